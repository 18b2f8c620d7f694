/*
 * Tests CachedFile through a subclass whose applyDefaults adds an absolute "defaults" source path
 * and keeps the settings it was handed. Calling getPath resolves the file. A missing file is
 * created with the defaults, which a JavaModelLoader then reads back. An existing file keeps the
 * default only where it has no source path, and otherwise its own value replaces it. Settings
 * resolved twice from one file compare equal.
 */
package com.miretra.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.miretra.lang.java.crossref.JavaModelLoader;
import com.miretra.lang.java.crossref.JavaProject;
import com.miretra.util.path.PathList;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A cached file's defaults: a missing file is created with them, an existing one is read over them.
 */
class CachedFileTest {

  @TempDir
  Path dir;

  /** Its default is the source path "defaults"; it keeps the settings the file was resolved into. */
  static class SourcesFile extends CachedFile {

    /**
     * Assigned only inside applyDefaults, so it stays null until getPath has run.
     */
    ModelSettings settings;

    SourcesFile(Project owner, File file) {
      super(owner, file);
    }

    @Override
    protected void applyDefaults(ModelSettings defaults) {
      // The path is made absolute so the asserts can compare it with new
      // File("defaults").getAbsolutePath() whatever the working folder is.
      defaults.getSourcePaths().addFile(new File("defaults").getAbsoluteFile());
      settings = defaults;
    }

    String sourcePath() {
      // Called only to resolve the file, which runs applyDefaults and fills settings. The result
      // is ignored.
      getPath();
      return settings.getSourcePaths().getEntry(0).getPath();
    }
  }

  @Test
  void missingFileIsCreatedWithTheDefaults() {
    File file = dir.resolve("demo.hsp").toFile();
    // Calling getPath alone is enough for the missing file to be written, as the loader below then
    // finds it.
    new SourcesFile(new JavaProject("demo", file), file).getPath();

    JavaProject read = new JavaModelLoader().loadProject(file);
    assertEquals("demo", read.getName());
    assertEquals(new File("defaults").getAbsolutePath(), read.getSettings().getSourcePaths().getEntry(0).getPath());
  }

  @Test
  void existingFileKeepsItsValuesOverTheDefaults() throws Exception {
    File file = dir.resolve("demo.hsp").toFile();
    JavaProject owner = new JavaProject("demo", file);
    Files.writeString(file.toPath(), "<project name=\"demo\"/>");
    // A project element with no sourcepath leaves the default entry in place.
    assertEquals(new File("defaults").getAbsolutePath(), new SourcesFile(owner, file).sourcePath());

    Files.writeString(file.toPath(), "<project name=\"demo\"><sourcepath><pathentry type=\"file\" path=\"src\"/></sourcepath></project>");
    // A sourcepath in the file replaces the default: entry 0 is src, kept relative as written.
    assertEquals("src", new SourcesFile(owner, file).sourcePath());
  }

  @Test
  void sourcePathsReadFromTheFile() throws Exception {
    File file = dir.resolve("demo.hsp").toFile();
    JavaProject owner = new JavaProject("demo", file);
    Files.writeString(file.toPath(), "<project name=\"demo\"><sourcepath><pathentry type=\"url\" path=\"http://localhost/src\"/>"
        + "<pathentry type=\"file\" path=\"missing\"/></sourcepath></project>");
    SourcesFile one = new SourcesFile(owner, file);
    SourcesFile two = new SourcesFile(owner, file);
    one.getPath();
    two.getPath();
    // The two instances resolve the same file separately, so their settings are distinct objects
    // to compare.
    PathList paths = one.settings.getSourcePaths();

    // the same paths, a url among them, compare equal
    assertEquals(paths, paths);
    // Equality is by content, across a url entry and a file entry alike.
    assertEquals(paths, two.settings.getSourcePaths());
    // a source file that isn't there opens no reader
    assertNull(paths.getEntry(1).openReader());
  }
}
