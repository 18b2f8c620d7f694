package com.miretra.assemblies.base;

import com.miretra.testing.Programs;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The publisher, run as its users run it. The licence is checked before the options are
 * read, so unlicensed even a refused option ends with the licence message.
 */
class PublisherProgramTest {

  @TempDir
  Path home;

  private String run(int expectedExit, String... args) throws Exception {
    return Programs.run(home, expectedExit, S101Publisher.class, args);
  }

  @Test
  void endsWithTheLicenceMessageOrTheUsage() throws Exception {
    Files.writeString(home.resolve("demo.hsp"),
        "<project name=\"demo\" type=\"classpath\"><classpath><entry path=\"classes\"/></classpath></project>");
    for (String option : new String[] {"-label=1.0", "-enforce", "-onlyNew"}) {
      String out = run(2, "rep", "demo", "demo.hsp", option);
      assertTrue(out.contains("No valid Security licence"), out);
      assertTrue(out.contains("Licence directory: " + home.resolve(".security/licenses")), out);
    }
    assertFalse(Files.exists(home.resolve("rep")));
    assertTrue(run(1, "rep").contains("<rep-path> <rep-project> <project-spec>"));
  }
}
