/*
 * Turns a class file into a ParsedClass in two passes over the same bytes. codeLengths first walks
 * the raw class file layout to map each method's name plus descriptor to the byte length of its
 * code. ASM's reader then visits the class: the anonymous visitor builds the ParsedClass in visit
 * and appends fields and methods. For each method with a code length, a CodeVisitor gathers
 * references, branch and handler counts and caught types, and stores them on the method when its
 * body ends. Debug information and stack map frames are skipped.
 */
package com.miretra.lang.java.parser.impl;

import com.miretra.lang.java.ClassName;
import com.miretra.lang.java.MethodDescriptor;
import com.miretra.lang.java.TypeReference;
import com.miretra.lang.java.classpath.ClassFile;
import com.miretra.lang.java.parser.ClassParser;
import com.miretra.lang.java.parser.ParsedClass;
import com.miretra.lang.java.parser.ParsedCodeAttribute;
import com.miretra.lang.java.parser.ParsedField;
import com.miretra.lang.java.parser.ParsedFieldRef;
import com.miretra.lang.java.parser.ParsedMember;
import com.miretra.lang.java.parser.ParsedMethod;
import com.miretra.lang.java.parser.ParsedMethodRef;
import com.miretra.lang.java.parser.ParsedReferences;
import com.miretra.lang.java.parser.ParsedThrows;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Handle;
import org.objectweb.asm.Label;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;

/**
 * Reads class files with ASM.
 */
class AsmClassParser implements ClassParser {

  @Override
  public ParsedClass parse(ClassFile classFile) throws IOException {
    ClassReader reader;
    try (InputStream in = classFile.openStream()) {
      reader = new ClassReader(in);
    }
    final Map<String, Integer> lengths = codeLengths(reader);
    // The one-element array lets the anonymous visitor hand back its result, since captured locals
    // must be effectively final. ASM calls visit before visitField and visitMethod, so result[0]
    // is already set when they add to it.
    final ParsedClass[] result = new ParsedClass[1];
    reader.accept(new ClassVisitor(Opcodes.ASM9) {
      @Override
      public void visit(int version, int access, String name, String signature,
          String superName, String[] interfaces) {
        // A null interfaces array yields an empty array, so getInterfaces does not return null.
        ClassName[] names = new ClassName[interfaces == null ? 0 : interfaces.length];
        for (int i = 0; i < names.length; i++) {
          names[i] = ClassName.valueOf(interfaces[i]);
        }
        result[0] = new ParsedClass(ClassName.valueOf(name), access,
            superName == null ? null : ClassName.valueOf(superName), names, signature);
      }

      @Override
      public FieldVisitor visitField(int access, String name, String descriptor,
          String signature, Object value) {
        result[0].addField(new ParsedField(name, new TypeReference(descriptor), signature, access));
        return null;
      }

      @Override
      public MethodVisitor visitMethod(int access, String name, String descriptor,
          String signature, String[] exceptions) {
        Type[] args = Type.getArgumentTypes(descriptor);
        TypeReference[] argTypes = new TypeReference[args.length];
        for (int i = 0; i < args.length; i++) {
          argTypes[i] = new TypeReference(args[i].getDescriptor());
        }
        ClassName[] exc = new ClassName[exceptions == null ? 0 : exceptions.length];
        ParsedThrows throwz = new ParsedThrows();
        for (int i = 0; i < exc.length; i++) {
          exc[i] = ClassName.valueOf(exceptions[i]);
          throwz.addDeclared(exc[i]);
        }
        ParsedMethod m = new ParsedMethod(name, new MethodDescriptor(descriptor), signature,
            access, new TypeReference(Type.getReturnType(descriptor).getDescriptor()), argTypes,
            exc, throwz);
        result[0].addMethod(m);
        // The key has the same form codeLengths builds, name followed by descriptor, such as
        // run()V. A method without a Code attribute has no entry, so ASM skips its body and its
        // code attribute stays null.
        Integer length = lengths.get(name + descriptor);
        return length == null ? null : new CodeVisitor(m, length);
      }
    }, ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
    return result[0];
  }

  /**
   * Collects the references, complexity and caught types of one method's code.
   */
  private static class CodeVisitor extends MethodVisitor {
    private final ParsedMethod method;
    private final int length;
    private final ParsedReferences refs = new ParsedReferences();
    private int branches = 0;
    private int handlers = 0;

    CodeVisitor(ParsedMethod method, int length) {
      super(Opcodes.ASM9);
      this.method = method;
      this.length = length;
    }

    /**
     * Array owners resolve to their element class; primitive arrays yield null and are not
     * recorded.
     */
    private void addClass(String internalName) {
      ClassName cn = owner(internalName);
      if (cn != null) {
        refs.add(new ParsedMember(cn));
      }
    }

    @Override
    public void visitTypeInsn(int opcode, String type) {
      addClass(type);
    }

    @Override
    public void visitMultiANewArrayInsn(String descriptor, int dims) {
      addClass(descriptor);
    }

    @Override
    public void visitLdcInsn(Object value) {
      if (value instanceof Type && ((Type) value).getSort() == Type.OBJECT) {
        addClass(((Type) value).getInternalName());
      }
    }

    @Override
    public void visitFieldInsn(int opcode, String owner, String name, String descriptor) {
      ClassName cn = owner(owner);
      if (cn != null) {
        refs.add(new ParsedFieldRef(cn, name, new TypeReference(descriptor)));
      }
    }

    @Override
    public void visitMethodInsn(int opcode, String owner, String name, String descriptor,
        boolean isInterface) {
      ClassName cn = owner(owner);
      if (cn != null) {
        refs.add(new ParsedMethodRef(cn, name, new MethodDescriptor(descriptor),
            opcode == Opcodes.INVOKESPECIAL));
      }
    }

    @Override
    public void visitInvokeDynamicInsn(String name, String descriptor, Handle bsm,
        Object... bsmArgs) {
      // lambdas and method references call the method their handle names
      for (Object arg : bsmArgs) {
        // Handle tags from H_INVOKEVIRTUAL upward are method handles, while lower tags (field
        // getters and setters) are skipped. H_INVOKESPECIAL and H_NEWINVOKESPECIAL become special
        // references. The bootstrap handle itself is not recorded.
        if (arg instanceof Handle && ((Handle) arg).getTag() >= Opcodes.H_INVOKEVIRTUAL) {
          Handle h = (Handle) arg;
          visitMethodInsn(h.getTag() == Opcodes.H_INVOKESPECIAL
              || h.getTag() == Opcodes.H_NEWINVOKESPECIAL ? Opcodes.INVOKESPECIAL
              : Opcodes.INVOKEVIRTUAL, h.getOwner(), h.getName(), h.getDesc(), h.isInterface());
        }
      }
    }

    @Override
    public void visitJumpInsn(int opcode, Label label) {
      if (opcode != Opcodes.GOTO && opcode != Opcodes.JSR) {
        branches++;
      }
    }

    @Override
    public void visitTableSwitchInsn(int min, int max, Label dflt, Label... labels) {
      // Each case label adds a branch and the default adds none, so a switch with three cases adds
      // three.
      branches += labels.length;
    }

    @Override
    public void visitLookupSwitchInsn(Label dflt, int[] keys, Label[] labels) {
      branches += labels.length;
    }

    @Override
    public void visitTryCatchBlock(Label start, Label end, Label handler, String type) {
      // A null type marks a finally block, which is counted neither as a handler nor as a caught
      // type.
      if (type != null) {
        handlers++;
        method.getThrows().addCaught(ClassName.valueOf(type));
      }
    }

    @Override
    public void visitEnd() {
      // For example, two conditional jumps and one typed catch give a complexity of 3 and an
      // extended complexity of 4.
      method.setCodeAttribute(new ParsedCodeAttribute(length, 1 + branches,
          1 + branches + handlers, refs));
    }
  }

  /** The class of an owner name, which may be an array descriptor; null for primitive arrays. */
  static ClassName owner(String internalName) {
    return internalName.startsWith("[") ? new TypeReference(internalName).getClassName()
        : ClassName.valueOf(internalName);
  }

  /**
   * The code length of each method with code, by name and descriptor, read from the class file.
   */
  static Map<String, Integer> codeLengths(ClassReader cr) {
    Map<String, Integer> lengths = new HashMap<String, Integer>();
    char[] buf = new char[cr.getMaxStringLength()];
    // header points at access_flags. Skipping access_flags, this_class and super_class (6 bytes)
    // reaches interfaces_count; the next step skips that count plus two bytes per interface.
    int u = cr.header + 6;
    u += 2 + 2 * cr.readUnsignedShort(u);
    int fields = cr.readUnsignedShort(u);
    u += 2;
    for (int i = 0; i < fields; i++) {
      u += 6;
      int attributes = cr.readUnsignedShort(u);
      u += 2;
      for (int j = 0; j < attributes; j++) {
        // An attribute is a 2-byte name index, a 4-byte length and then that many bytes, so the
        // skip is 6 plus the length read after the name.
        u += 6 + cr.readInt(u + 2);
      }
    }
    int methods = cr.readUnsignedShort(u);
    u += 2;
    for (int i = 0; i < methods; i++) {
      // name_index and descriptor_index follow the 2-byte access flags, which gives the same
      // name-plus-descriptor key that visitMethod looks up.
      String key = cr.readUTF8(u + 2, buf) + cr.readUTF8(u + 4, buf);
      u += 6;
      int attributes = cr.readUnsignedShort(u);
      u += 2;
      for (int j = 0; j < attributes; j++) {
        int length = cr.readInt(u + 2);
        if ("Code".equals(cr.readUTF8(u, buf))) {
          // Inside Code, the 6-byte attribute header is followed by max_stack and max_locals (2
          // bytes each), so code_length sits at offset 10.
          lengths.put(key, cr.readInt(u + 10));
        }
        u += 6 + length;
      }
    }
    return lengths;
  }
}
