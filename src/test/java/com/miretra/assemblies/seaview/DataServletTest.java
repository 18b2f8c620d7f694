/*
 * Serves a local repository folder holding two projects through the data servlet in an embedded
 * Jetty server on a free port. Over HTTP it checks the listing's media type and content, that
 * repository.xml is served and that an unknown file gives 404. It calls the servlet directly with
 * a path that climbs out of the base folder and expects 403. A remote repository on the same URL
 * must list the same projects, in the same order, as the local one.
 */
package com.miretra.assemblies.seaview;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.LocalRepository;
import com.miretra.seaview.RemoteRepository;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A repository folder served over HTTP by the data servlet in Jetty, and read back through
 * a remote repository.
 */
class DataServletTest {

  @TempDir
  Path dir;

  /**
   * Names are taken in the repository's own index order, so comparing two lists also compares
   * their order.
   */
  private static List<String> names(Repository rep) {
    List<String> names = new ArrayList<>();
    for (int i = 0; i < rep.getProjectCount(); i++)
      names.add(rep.getProject(i).getName());
    return names;
  }

  /**
   * Only the status code is read; the body is left unread.
   */
  private static int status(String url) throws IOException {
    return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
  }

  @Test
  void servesTheRepositoryFilesAndNothingElse() throws Exception {
    ClientLanguagePack lp = (ClientLanguagePack) LanguagePackRegistry.getCurrent();
    Path repDir = dir.resolve("rep");
    LocalRepository local = LocalRepository.create(lp, repDir.toFile(), null);
    local.initialize();
    local.addProject("beta");
    // beta is added before alpha, and the final assertion expects alpha first, so the listing does
    // not follow the order in which projects were added.
    local.addProject("alpha");
    // outside.xml lies beside the repository folder, not inside it, and is the target of the
    // climbing path below.
    Files.writeString(dir.resolve("outside.xml"), "<secret/>");

    // Port 0 lets the server choose a free port, which is read back from the first connector after
    // start.
    Server server = new Server(0);
    ServletContextHandler context = new ServletContextHandler();
    ServletHolder holder = new ServletHolder(new S101DataServlet());
    holder.setInitParameter("baseDir", repDir.toString());
    context.addServlet(holder, "/data/*");
    server.setHandler(context);
    server.start();
    try {
      int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
      String base = "http://localhost:" + port + "/data";
      HttpURLConnection c = (HttpURLConnection) new URL(base + "/").openConnection();
      // Any charset parameter is cut off so that only the media type is compared.
      assertEquals("text/xml", c.getContentType().replaceAll(";.*", ""));
      assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("name=\"alpha\""));
      assertEquals(200, status(base + "/repository.xml"));
      assertEquals(404, status(base + "/alpha/s1/summary.hsx"));

      // Jetty resolves ".." before the servlet sees a path, so the servlet's own check is called
      // directly with one
      int[] error = new int[1];
      // The proxy answers every call with the same path string, so the servlet's path lookups see
      // the climbing path without a container.
      HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> "/../outside.xml");
      HttpServletResponse res = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
          new Class<?>[] {HttpServletResponse.class}, (p, m, a) -> {
            // Keeps the status passed to sendError and ignores every other call, so the value
            // stays 0 if sendError never runs.
            error[0] = m.getName().equals("sendError") ? (Integer) a[0] : error[0];
            return null;
          });
      ((S101DataServlet) holder.getServlet()).doGet(req, res);
      assertEquals(403, error[0]);

      assertEquals(names(local), names(new RemoteRepository(lp, new URL(base))));
      assertEquals(List.of("alpha", "beta"), names(local));
    } finally {
      server.stop();
    }
  }
}
