/*
 * Runs each command class's main with no arguments while System.out points at a buffer. It parses
 * the printed text as one JSON object and checks that its commandName equals the map key. The
 * findByIds sample must also carry the ids "111" and "222".
 */
package com.miretra.assemblies.server.websockets.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.StringReader;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObject;

import org.junit.jupiter.api.Test;

/**
 * Each sample main prints its command as JSON.
 */
class CommandSamplesTest {

  /**
   * Lets static mains that throw checked exceptions be stored as method references, which Runnable
   * or Consumer cannot hold.
   */
  interface Main {
    void run(String[] args) throws Exception;
  }

  @Test
  void samplesPrintTheirCommands() throws Exception {
    Map<String, Main> samples = Map.of(
        "find", CommandFactory::main,
        "actions", ActionsCommand::main,
        "/force", CollaborationCommand::main,
        "getConfig", GetConfigCommand::main,
        "/loadSnapshot", LoadSnapshotCommand::main,
        "findByIds", FindByIdsCommand::main,
        "findByRealName", FindByRealNameCommand::main);
    PrintStream out = System.out;
    for (Map.Entry<String, Main> sample : samples.entrySet()) {
      ByteArrayOutputStream printed = new ByteArrayOutputStream();
      System.setOut(new PrintStream(printed, true));
      try {
        sample.getValue().run(new String[0]);
      } finally {
        // Restoring the original stream in finally means a failing main does not leave later
        // output captured.
        System.setOut(out);
      }
      JsonObject json = Json.createReader(new StringReader(printed.toString())).readObject();
      assertEquals(sample.getKey(), json.getString("commandName"), printed.toString());
      if (sample.getKey().equals("findByIds")) {
        assertEquals("[\"111\",\"222\"]", json.getJsonArray("ids").toString());
      }
    }
  }
}
