/*
 * Runs the licence test program in a JVM of its own whose home is a temporary folder. It checks
 * the exit code and the messages for two cases: no licence file at all, and a licence file in a
 * chosen directory that does not grant the tested feature.
 */
package com.miretra.assemblies.seaview;

import com.miretra.testing.Programs;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The licence test program, run as its users run it, in a JVM of its own.
 */
class LicenseTestProgramTest {

  @TempDir
  Path home;

  private String run(int expectedExit, String... args) throws Exception {
    // Home is passed on so that the default licence directory lies under the temporary folder, as
    // the first test's expected path shows.
    return Programs.run(home, expectedExit, S101LicenseTest.class, args);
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
    // The file claims the client feature, yet the run must still end with client reported as
    // unlicensed and exit 1.
    Files.writeString(dir.resolve("site.java.lic"), "features=client\nexpires=2099-01-01\n");
    // Without a feature argument, the program tests the client feature.
    String out = run(1, "-licensedirectory=" + dir);
    assertTrue(out.contains("[INFO] Testing for licensed feature: client"), out);
    assertTrue(out.contains("licensedirectory set to: " + dir), out);
    assertTrue(out.contains("Checking licence file site.java.lic for feature client"), out);
    assertTrue(out.contains("Unlicensed feature: client."), out);
    assertTrue(out.contains("Licence directory: " + dir), out);
  }
}
