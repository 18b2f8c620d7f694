package com.miretra.assemblies.base;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J3: the publisher, run as its users run it. The licence is checked before the options are
 * read, so unlicensed even a refused option ends with the licence message.
 */
class PublisherProgramTest {

  @TempDir
  Path home;

  private String run(int expectedExit, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
        S101Publisher.class.getName()));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(expectedExit, p.waitFor(), out);
    return out;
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
