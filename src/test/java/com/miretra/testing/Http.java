package com.miretra.testing;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

/**
 * A client of the controller: a request answered "Busy" (the previous one not yet finished on the
 * server) is sent again, as the controller asks.
 */
public final class Http {

  private static final String BUSY = "{\"Status\":\"Busy\"}";

  private Http() {
  }

  public static HttpResponse<byte[]> send(String url) throws Exception {
    for (int i = 0;; i++) {
      HttpResponse<byte[]> response = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).build(),
          HttpResponse.BodyHandlers.ofByteArray());
      if (i == 50 || !new String(response.body(), StandardCharsets.UTF_8).trim().equals(BUSY))
        return response;
      Thread.sleep(100);
    }
  }

  public static String get(String url) throws Exception {
    return new String(send(url).body(), StandardCharsets.UTF_8);
  }
}
