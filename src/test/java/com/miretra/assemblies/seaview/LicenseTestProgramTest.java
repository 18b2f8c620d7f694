package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * J1: the licence test program, run as its users run it, in a JVM of its own.
 */
class LicenseTestProgramTest {

  @TempDir
  Path home;

  private String run(int expectedExit, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
        S101LicenseTest.class.getName()));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(expectedExit, p.waitFor(), out);
    return out;
  }

  @Test
  void refusesTheFeatureWhenNoLicenceFileIsThere() throws Exception {
    String out = run(1, "publisher");
    assertTrue(out.contains("[INFO] Testing for licensed feature: publisher"), out);
    assertTrue(out.contains("Using S101LicenseSpace"), out);
    assertTrue(out.contains("No license file(s) in directory " + home.resolve(".security/licenses")), out);
  }

  @Test
  void refusesALicenceFileInTheGivenDirectory() throws Exception {
    Path dir = Files.createDirectory(home.resolve("lic"));
    Files.writeString(dir.resolve("site.java.lic"), "features=client\nexpires=2099-01-01\n");
    String out = run(1, "-licensedirectory=" + dir);
    assertTrue(out.contains("[INFO] Testing for licensed feature: client"), out);
    assertTrue(out.contains("licensedirectory set to: " + dir), out);
    assertTrue(out.contains("Checking licence file site.java.lic for feature client"), out);
    assertTrue(out.contains("Unlicensed feature: client."), out);
    assertTrue(out.contains("Licence directory: " + dir), out);
  }
}
