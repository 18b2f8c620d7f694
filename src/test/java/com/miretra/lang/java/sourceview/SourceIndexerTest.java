/*
 * Checks the lines a SourceIndexer reports for types and members parsed from source held in
 * memory: a top-level class, a nested class and a second top-level class, then enums with their
 * constants. findClass takes a slash-form name with $ for nesting. findMember on its result
 * matches a Signature of name, type and argument types, and gives null when nothing matches.
 */
package com.miretra.lang.java.sourceview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.miretra.lang.java.ClassName;
import com.miretra.util.Signature;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

/**
 * The source lines the viewer scrolls to.
 */
class SourceIndexerTest {

  /**
   * The number beside each line is the 1-based line the asserts expect. The lines are joined with
   * newlines, and the last line has none.
   */
  private static final String SOURCE = String.join("\n",
      "package p;",                         // 1
      "",                                   // 2
      "public class A {",                   // 3
      "  int count;",                       // 4
      "  A(int c) { count = c; }",          // 5
      "  static class Inner {",             // 6
      "    void run(java.util.Map.Entry e) {}", // 7
      "  }",                                // 8
      "  String name(String s, int n) { return s; }", // 9
      "}",                                  // 10
      "class B {",                          // 11
      "  void run() {}",                    // 12
      "  void all(java.util.List<String> l, String... s) {}", // 13
      "}");

  /**
   * JUnit builds a new test instance for each test, so each test gets its own indexer over SOURCE.
   */
  private final SourceIndexer indexer = new SourceIndexer(new String[0], "A.java",
      new ByteArrayInputStream(SOURCE.getBytes(StandardCharsets.UTF_8)));

  @Test
  void typesAndMembersAreFoundAtTheirOwnLines() {
    IndexedClass a = indexer.findClass(ClassName.valueOf("p/A"));
    assertEquals(3, a.line);
    assertEquals(4, a.findMember(new Signature("count", "int")).line);
    // A constructor is looked up by the name <init> with a null type, its argument written as the
    // source has it, int.
    assertEquals(5, a.findMember(new Signature("<init>", null, new String[] {"int"})).line);
    // Argument types are fully qualified: String in the source matches java.lang.String.
    assertEquals(9, a.findMember(new Signature("name", "String", new String[] {"java.lang.String", "int"})).line);
    // The same name with other argument types finds nothing, so overloads are told apart by their
    // arguments.
    assertNull(a.findMember(new Signature("name", "String", new String[] {"int", "int"})));
    // A null signature gives null rather than throwing.
    assertNull(a.findMember(null));

    IndexedClass inner = indexer.findClass(ClassName.valueOf("p/A$Inner"));
    assertEquals(6, inner.line);
    // A nested type in an argument is written with $, as java.util.Map$Entry, though the source
    // spells it Map.Entry.
    assertEquals(7, inner.findMember(new Signature("run", "void", new String[] {"java.util.Map$Entry"})).line);

    // a second top-level type in the same file is a type of its own, not nested in the first
    IndexedClass b = indexer.findClass(ClassName.valueOf("p/B"));
    assertEquals(11, b.line);
    // A null argument array matches a method declared with no arguments.
    assertEquals(12, b.findMember(new Signature("run", "void", null)).line);
    // as the model names a member's arguments: erased, and variable arity as an array
    assertEquals(13, b.findMember(new Signature("all", "void", new String[] {"java.util.List", "java.lang.String[]"})).line);
  }

  @Test
  void enumsAreTypesWithTheirConstantsAndMembers() {
    SourceIndexer enums = new SourceIndexer(new String[0], "Color.java", new ByteArrayInputStream(String.join("\n",
        "package p;",                         // 1
        "public enum Color {",                // 2
        "  RED(1),",                          // 3
        "  GREEN(2);",                        // 4
        "  Color(int rgb) {}",                // 5
        "  int rgb() { return 0; }",          // 6
        "}",                                  // 7
        "class Holder {",                     // 8
        "  enum Mode { ON, OFF;",             // 9
        "    Mode flip() { return ON; }",     // 10
        "  }",                                // 11
        "  int size;",                        // 12
        "  void run() {}",                    // 13
        "}").getBytes(StandardCharsets.UTF_8)));
    IndexedClass color = enums.findClass(ClassName.valueOf("p/Color"));
    assertEquals(2, color.line);
    assertEquals(4, color.findMember(new Signature("GREEN", "Color")).line);
    // The enum's constructor is <init> with only its declared int argument.
    assertEquals(5, color.findMember(new Signature("<init>", null, new String[] {"int"})).line);
    assertEquals(6, color.findMember(new Signature("rgb", "int", null)).line);

    IndexedClass mode = enums.findClass(ClassName.valueOf("p/Holder$Mode"));
    assertEquals(9, mode.line);
    assertEquals(10, mode.findMember(new Signature("flip", "Mode", null)).line);
    // the members after the nested enum are the outer class's
    IndexedClass holder = enums.findClass(ClassName.valueOf("p/Holder"));
    assertEquals(12, holder.findMember(new Signature("size", "int")).line);
    assertEquals(13, holder.findMember(new Signature("run", "void", null)).line);
  }
}
