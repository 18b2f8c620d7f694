/*
 * Parses one Java source with JDT, resolving bindings against the given entries, and builds from
 * it a tree of IndexedClass and IndexedMember entries during construction through an
 * IndexingVisitor. Top-level types go into classes, and every type goes into classesByKey under
 * its toKey. current is the cursor for the innermost open type. It is moved by addClass, by the
 * visitor's endVisit calls, and by addField and addMethod when a member's declaring type differs.
 * packageName is set by the visitor before any key is built. Afterwards, lookups go by exact key
 * or by key suffix.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.lang.java.ClassName;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.Signature;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTParser;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.FieldDeclaration;
import org.eclipse.jdt.core.dom.ITypeBinding;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jdt.core.dom.VariableDeclarationFragment;

public class SourceIndexer {

   private final List classes = new ArrayList();
   IndexedClass current = null;
   String packageName = null;
   private Map classesByKey = new HashMap();
   private int index = 0;

   @SuppressWarnings("unchecked")
   public SourceIndexer(String classPathEntries[], String unitName, InputStream fileContents) {

      ASTParser parser = null;
      try {
         parser = ASTParser.newParser(AST.JLS8);
      } catch (Exception exc) {
         HeadwayLogger.info(" Exception for AST: " + exc.getMessage());
      }
      // The given entries become source path entries, with no class path and without the running
      // VM's boot class path.
      parser.setEnvironment(null, classPathEntries, null, false);
      // Reads the source at the Java level of the AST level (Java 8), not JDT's default 1.3.
      Map options = JavaCore.getOptions();
      JavaCore.setComplianceOptions(JavaCore.VERSION_1_8, options);
      parser.setCompilerOptions(options);
      parser.setUnitName(unitName);
      parser.setSource(readStream(fileContents));
      parser.setKind(ASTParser.K_COMPILATION_UNIT);
      // Bindings are needed because the visitor, addField and addMethod take names and types from
      // them.
      parser.setResolveBindings(true);
      final CompilationUnit cu = (CompilationUnit)parser.createAST(null);
      // Indexing finishes inside the constructor, so lookups are valid as soon as it returns.
      cu.accept(new IndexingVisitor(this, cu));

   }

   /**
    * Decodes the stream as UTF-8 in 1024-char chunks and closes it even when reading fails; a null
    * stream gives null.
    */
   public static char[] readStream(InputStream in) {
      try {
         if (in != null) {
            StringWriter writer = new StringWriter();
            char buffer[] = new char[1024];
            try {
               Reader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
               for (int n; (n = reader.read(buffer)) != -1;) {
                  writer.write(buffer, 0, n);
               }
            } finally {
               in.close();
            }
            return writer.toString().toCharArray();
         }
         return null;
      } catch (Throwable t) {
         // rethrows I/O errors without declaring them
         throw sneakyThrow(t);
      }
   }

   /**
    * The new type nests inside current and then becomes current itself, until its end is visited.
    */
   final void addClass(String type, boolean isInterface, int line) {

      IndexedClass cls = new IndexedClass(this, isInterface, type, current, line);
      if (current != null) {
         current.members.add(cls);
      } else {
         classes.add(cls);
      }
      current = cls;

      // The key is built now, from packageName and the outer chain. A second type with the same
      // key replaces the first in the map, but both stay in the tree.
      classesByKey.put(cls.toKey(), cls);
   }

   /**
    * Adds one member per declarator, so "int a, b;" gives two members that share the line and the
    * declaration node.
    */
   void addField(FieldDeclaration fd, int line) {
      String returnType = null;
      List fragments = fd.fragments();
      Iterator fIterator = fragments.iterator();
      while (fIterator.hasNext()) {
         VariableDeclarationFragment vdf = (VariableDeclarationFragment)fIterator.next();
         final String fieldName = vdf.getName().toString();

         Signature sig = null;
         // The type name comes from the binding; if resolving it throws, the type as written in
         // the source is used instead.
         try {
            returnType = fd.getType().resolveBinding().getName();
         } catch (Exception e) {
            returnType = fd.getType().toString();
         }
         sig = new Signature(fieldName, returnType);
         TypeDeclaration td = null;
         // When the field's declaring type is a class or interface other than current, current
         // moves to the last class whose key ends with that name. Other parents leave current as
         // it is.
         if (fd.getParent().getNodeType() == ASTNode.TYPE_DECLARATION) {
            td = (TypeDeclaration)fd.getParent();
            final ITypeBinding b = td.resolveBinding();
            String newName = b.getName();
            if (!(newName.equals(current.name))) {
               IndexedClass myCurrent = findClassEndingWith(newName);
               if (myCurrent != null) {
                  current = myCurrent;
               }
            }
         }
         current.members.add(new IndexedMember(this, sig, line, fd));
      }

   }

   @SuppressWarnings("unchecked")
   void addMethod(org.eclipse.jdt.core.dom.MethodDeclaration md, int line) {
      String returnType = null;
      // Constructors have no return type here, so theirs stays null.
      if (md.getReturnType2() != null) {
         ITypeBinding iTypeBinding = md.getReturnType2().resolveBinding();
         if (iTypeBinding != null) {
            returnType = iTypeBinding.getName();
         } else {
            returnType = md.getReturnType2().toString();
         }
      }
      List args = new ArrayList();
      List argTypes = md.parameters();
      Iterator aIterator = argTypes.iterator();
      while (aIterator.hasNext()) {
         SingleVariableDeclaration svd = ((SingleVariableDeclaration)aIterator.next());
         // Parameter types are kept as written without type arguments, e.g. "Map.Entry", a
         // variable arity one as an array, and findMember compares them by suffix.
         final String type = svd.getType().toString().replaceAll("<.*>", "") + (svd.isVarargs() ? "[]" : "");
         args.add(type);
      }
      // A method without parameters gets a null argument list.
      String[] argList = null;
      if (args.size() != 0) {
         argList = (String[])args.toArray(new String[args.size()]);
      }
      Signature sig = null;
      // The binding's name is used; if resolving it throws, the name as written in the source is
      // used instead.
      try {
         sig = new Signature(md.resolveBinding().getName(), returnType, argList);
      } catch (Exception e) {
         sig = new Signature(md.getName().toString(), returnType, argList);
      }
      TypeDeclaration td = null;
      // Applies the same cursor correction as addField, so the method goes to its declaring type.
      if (md.getParent().getNodeType() == ASTNode.TYPE_DECLARATION) {
         td = (TypeDeclaration)md.getParent();
         final ITypeBinding b = td.resolveBinding();
         String newName = b.getName();
         if (!(newName.equals(current.name))) {
            IndexedClass myCurrent = findClassEndingWith(newName);
            if (myCurrent != null) {
               current = myCurrent;
            }
         }
      }
      current.members.add(new IndexedMember(this, sig, line, md));
   }

   public IndexedClass findClass(ClassName key) {
      return (IndexedClass)classesByKey.get(key);
   }

   /**
    * Scans every key; with several matches it returns the last one met in the map's iteration
    * order. For example, "Inner" matches the key "a/b/Outer$Inner". Returns null when nothing
    * matches.
    */
   public IndexedClass findClassEndingWith(String key) {
      IndexedClass cls = null;
      for (Iterator i = classesByKey.entrySet().iterator(); i.hasNext();) {
         Map.Entry e = (Map.Entry)i.next();
         ClassName name = (ClassName)e.getKey();
         if (name.toString().endsWith(key)) {
            cls = (IndexedClass)classesByKey.get(name);
         }
      }
      return cls;
   }

   /**
    * The unchecked cast to the inferred T lets a checked exception be thrown without a throws
    * clause. Returning RuntimeException lets callers write "throw sneakyThrow(t)".
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
