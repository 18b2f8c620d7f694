package com.miretra.testing;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a program as its users run it: its main class in a JVM of its own, on this class path,
 * with <code>home</code> as the user's home and the working folder.
 */
public final class Programs {

  private Programs() {
  }

  /**
   * The program's output and log; asserts its exit code.
   */
  public static String run(Path home, int expectedExit, Class<?> main, String... args) throws Exception {
    List<String> cmd = new ArrayList<>(List.of(
        new File(System.getProperty("java.home"), "bin/java").getPath(),
        "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), main.getName()));
    cmd.addAll(List.of(args));
    Process p = new ProcessBuilder(cmd).directory(home.toFile()).redirectErrorStream(true).start();
    String out = new String(p.getInputStream().readAllBytes());
    assertEquals(expectedExit, p.waitFor(), out);
    return out;
  }
}
