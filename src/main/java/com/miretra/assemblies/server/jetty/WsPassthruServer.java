/*
 * Wraps a PassthruServer created on the given port, and stop delegates to its shutdown. The
 * constructor never falls back to DEFAULT_PASSTHRU_PORT.
 */
package com.miretra.assemblies.server.jetty;

import com.miretra.logging.HeadwayLogger;

public class WsPassthruServer
{
  public static int DEFAULT_PASSTHRU_PORT = 57778;
  public final PassthruServer passthruServer;

  public WsPassthruServer(int aPort)
  {
    HeadwayLogger.info("....................Creating S101WsPassthruServer");

    passthruServer = new PassthruServer(aPort);
  }

  public void stop()
  {
    passthruServer.shutdown();
  }

}
