/*
 * Records one class, interface or enum found while indexing a source file: its kind, simple name,
 * enclosing type, start line and a members list that holds both nested IndexedClass entries and
 * IndexedMember entries. toKey turns the outer chain and the indexer's package name into a lookup
 * key, and findMember searches the members list for a field by name or for a method by name and
 * argument types.
 */
package com.miretra.lang.java.sourceview;

import com.miretra.lang.java.ClassName;
import com.miretra.util.Signature;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexedClass {

   public final boolean isInterface;
   public final String name;
   public final IndexedClass outer;
   public final int line;
   /**
    * Holds nested IndexedClass and IndexedMember objects in the order the visitor meets them;
    * findMember skips the nested classes.
    */
   public final List members;
   final SourceIndexer owner;

   IndexedClass(SourceIndexer owner, boolean isInterface, String name, IndexedClass outer, int line) {
      this.owner = owner;
      members = new ArrayList();
      this.isInterface = isInterface;
      this.name = name;
      this.outer = outer;
      this.line = line;
   }
   
   @Override
   public String toString() {
      return (isInterface ? "interface " : "class ") + name;
   }

   /**
    * Reads the package name at call time, so the package declaration must already have been
    * visited. Example: package "a.b" with Outer containing Inner gives "a/b/Outer$Inner".
    */
   public ClassName toKey() {
      StringBuffer buf = new StringBuffer();
      buf.append(name);
      IndexedClass cur = outer;
      while (cur != null) {
         buf.insert(0, "$");
         buf.insert(0, cur.name);
         cur = cur.outer;
      }
      if (owner.packageName != null) {
         buf.insert(0, '/');
         buf.insert(0, owner.packageName.replace('.', '/'));
      }
      return ClassName.valueOf(buf.toString());
   }

   public IndexedMember findMember(Signature sig) {
      if (sig == null) {
         return null;
      }
      Iterator i = members.iterator();
      // Constructors and initializers are matched under the name of this type.
      if (sig.getName().equals("<init>") || sig.getName().equals("<clinit>")) {
         sig = new Signature(name, sig.getReturnType(), sig.getArgumentTypes());
      }
      while (i.hasNext()) {

         Object o = i.next();
         if (!(o instanceof IndexedMember))
            continue;
         IndexedMember mLocal = (IndexedMember)o;
         Signature local = mLocal.signature;
         // Fields match by name alone and their types are ignored; the first field in list order
         // wins.
         if (sig.isField() && local.isField()) {
            if (sig.getName().equals(local.getName())) {
               return mLocal;
            }
            continue;
         }

         // A field signature never matches a method, and a method signature never matches a field.
         if (!sig.isMethod() || !local.isMethod()) {
            continue;
         }

         // Only the name and the argument types decide a method match. Return types are not
         // compared, and the first match in list order wins.
         if (sig.getName().equals(local.getName())) {
            // The argument count must match exactly. Each type then compares by suffix, at a "."
            // boundary, after "$" becomes ".", so "java.util.Map$Entry" matches "Map.Entry" but
            // "p.MyList" does not match "List".
            if (sig.getArgumentCount() == local.getArgumentCount()) {
               boolean isGood = true;
               for (int j = 0; j < local.getArgumentCount(); j++) {
                  String localSig = local.getArgumentType(j);
                  String targetSig = sig.getArgumentType(j).replace("$", ".");
                  if (!targetSig.equals(localSig) && !targetSig.endsWith("." + localSig)) {
                     isGood = false;
                     break;
                  }

               }
               if (isGood)
                  return mLocal;
            }
         }
      }
      return null;

   }

}
