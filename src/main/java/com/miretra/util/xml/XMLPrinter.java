/*
 * Writes XML text straight to a stream through a UTF-8 writer and keeps a stack of open element
 * names. That stack sets the indent and checks that each end matches its start. After startElement
 * the start tag is left open so that attribute calls can add to it, which means attributes must
 * come before any child or text. The next startElement closes the open tag with ">", while an
 * element ended with no children closes as "/>". Write failures surface as UncheckedIOException.
 */
package com.miretra.util.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Writes an XML document element by element (UTF-8); the stream is flushed when the outermost
 * element ends.
 */
public class XMLPrinter {

  private final Writer out;

  /**
   * Names of elements started but not yet ended, innermost last; its size is the indent depth.
   */
  private final List<String> open = new ArrayList<String>();

  /** Whether the start tag of the innermost open element still takes attributes. */
  private boolean inTag;

  public XMLPrinter(OutputStream stream) {
    out = new OutputStreamWriter(stream, StandardCharsets.UTF_8);
    write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
  }

  public void startElement(String name) {
    closeTag();
    // Indenting before the name is pushed gives the parent's depth, so an element nested two deep
    // gets four spaces.
    indent();
    write("<" + name);
    open.add(name);
    inTag = true;
  }

  public void attribute(String name, String value) {
    write(" " + name + "=\"" + escape(value) + "\"");
  }

  public void attribute(String name, double value) {
    attribute(name, String.valueOf(value));
  }

  /** Writes the date as <code>yyyy-MM-dd'T'HH:mm:ss</code>. */
  public void attribute(String name, Date value) {
    attribute(name, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(value));
  }

  /**
   * @throws IllegalStateException if the element is not the innermost open one
   */
  public void endElement(String name) {
    // The name is popped before the check, so a mismatch still removes the innermost element; with
    // nothing open, remove throws IndexOutOfBoundsException.
    String last = open.remove(open.size() - 1);
    if (!last.equals(name)) {
      throw new IllegalStateException("End of " + name + " inside " + last);
    }
    // An element with no children ends as an empty tag; startElement("a") then endElement("a")
    // writes <a/>.
    if (inTag) {
      write("/>\n");
      inTag = false;
    } else {
      // Indenting after the pop aligns the end tag with its own start tag.
      indent();
      write("</" + name + ">\n");
    }
    // Only the outermost end flushes, so output before that may still sit in the writer's buffer.
    if (open.isEmpty()) {
      try {
        out.flush();
      } catch (IOException e) {
        throw new UncheckedIOException(e);
      }
    }
  }

  private void closeTag() {
    if (inTag) {
      write(">\n");
      inTag = false;
    }
  }

  private void indent() {
    for (int i = 0; i < open.size(); i++) {
      write("  ");
    }
  }

  private void write(String s) {
    try {
      out.write(s);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  /**
   * Escapes the four characters that would break a double-quoted value; apostrophes, newlines and
   * all others pass through unchanged.
   */
  private static String escape(String s) {
    StringBuilder b = new StringBuilder();
    for (char c : s.toCharArray()) {
      switch (c) {
        case '<': b.append("&lt;"); break;
        case '>': b.append("&gt;"); break;
        case '&': b.append("&amp;"); break;
        case '"': b.append("&quot;"); break;
        default: b.append(c);
      }
    }
    return b.toString();
  }
}
