/*
 * Reads an INI file into an OptionSet tree and writes it back. load builds a fresh OptionSet
 * linked to this file, so calling save on that set rewrites the file. save does nothing until load
 * has run, and it regenerates the file from the values alone, so comments and blank lines are not
 * kept.
 */
package com.miretra.util.properties;

import com.miretra.logging.HeadwayLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * An options file in INI form: <code>[section]</code> lines start a section, <code>key=value</code>
 * lines set values, lines starting with <code>;</code> or <code>#</code> are comments.
 */
public class OptionsFile {

  private final File file;
  private OptionSet options;

  public OptionsFile(File file) {
    this.file = file;
  }

  /**
   * Reads the file; a missing or unreadable file gives empty options.
   */
  public OptionSet load() {
    options = new OptionSet();
    options.setFile(this);
    if (!file.isFile())
      return options;
    // Values that come before the first header go into the top-level set.
    OptionSet section = options;
    try (BufferedReader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
      String line;
      while ((line = r.readLine()) != null) {
        line = line.trim();
        if (line.isEmpty() || line.startsWith(";") || line.startsWith("#"))
          continue;
        if (line.startsWith("[") && line.endsWith("]")) {
          // A repeated header reopens the same section, so the values merge and a later key
          // overrides an earlier one.
          section = options.getSection(line.substring(1, line.length() - 1).trim());
        } else {
          int eq = line.indexOf('=');
          // Lines without '=' or with an empty key, such as =x, are skipped.
          if (eq > 0)
            section.set(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
        }
      }
    } catch (IOException e) {
      HeadwayLogger.warning("Cannot read options file " + file + ": " + e);
    }
    return options;
  }

  /**
   * Writes the options back to the file.
   */
  public void save() throws IOException {
    if (options == null)
      return;
    file.getAbsoluteFile().getParentFile().mkdirs();
    try (PrintWriter w = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
      // Top-level values are written first because no header comes before them; written after a
      // section, they would be read back into that section.
      write(w, options.getValues());
      for (Map.Entry<String, OptionSet> e : options.getSections().entrySet()) {
        w.println("[" + e.getKey() + "]");
        write(w, e.getValue().getValues());
      }
    }
  }

  private static void write(PrintWriter w, Map<String, String> values) {
    for (Map.Entry<String, String> e : values.entrySet())
      w.println(e.getKey() + "=" + e.getValue());
  }
}
