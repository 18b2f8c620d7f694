package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The desktop program without a licence, run in a JVM of its own on the test's display. The
 * licence form is closed as a user would, with Enter, from this JVM: the first form offers to
 * install a licence, the second check fails, the final form is shown and the program exits 1.
 */
class LicenceGateTest {

  @TempDir
  Path home;

  @Test
  void showsTheLicenceFormAndExitsOneWhenItIsClosed() throws Exception {
    assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (run under xvfb-run)");
    // The actions mode reads no metrics configuration; the gate is the same in every mode.
    Process p = new ProcessBuilder(List.of(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
        S101Gui.class.getName(), "-mode=actions"))
        .redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
    Robot robot = new Robot();
    for (int i = 0; i < 60 && p.isAlive(); i++) {
      p.waitFor(1, TimeUnit.SECONDS);
      robot.keyPress(KeyEvent.VK_ENTER);
      robot.keyRelease(KeyEvent.VK_ENTER);
    }
    p.destroyForcibly();
    String out = java.nio.file.Files.readString(home.resolve("out.txt"));
    assertEquals(1, p.waitFor(), out);
    assertTrue(out.contains("Licence form (install): No valid Security licence"), out);
    assertTrue(out.contains("Licence directory: " + home.resolve(".security/licenses")), out);
    assertTrue(out.contains("Licence form (final)"), out);
  }
}
