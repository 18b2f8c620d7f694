/*
 * Serves a file from under the repository base directory, chosen by the request path, and streams
 * its bytes to the response. The path sets the content type and whether the file is inflated
 * first. The resolved file must sit below baseDir and be an existing regular file; otherwise 400,
 * 403 or 404 is sent. POST is handled exactly like GET.
 */
package com.miretra.assemblies.seaview;

import com.miretra.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.zip.InflaterInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class S101DataServlet extends RepositoryServlet {

  @SneakyThrows
  public void doGet(HttpServletRequest req, HttpServletResponse res) {

    // PathInfo
    //
    boolean unzip = false;
    String contentType = "application/hsx";
    String pathInfo = req.getPathInfo();
    // An empty path or a bare "/" serves repository.xml as XML.
    if (pathInfo == null || pathInfo.length() < 2) {
      pathInfo = "repository.xml";
      contentType = "text/xml";
    } else if (pathInfo.endsWith(".unzip")) {
      unzip = true;
      contentType = "text/xml";
      // Strips the 6-character suffix, so "/a/b.xml.unzip" reads "/a/b.xml", inflates it and sends
      // it as XML.
      pathInfo = pathInfo.substring(0, pathInfo.length() - 6);
    } else if (pathInfo.endsWith(".xml")) {
      contentType = "text/xml";
    }

    // map to file
    //
    File file = null;
    try {
      // Normalizing removes "." and ".." segments before the containment check below.
      file = new File(baseDir, pathInfo).toPath().normalize().toFile();
    } catch (Exception ex) {
      res.sendError(HttpServletResponse.SC_BAD_REQUEST);
      return;
    }

    // in /base?
    //
    File base = baseDir == null ? null : baseDir.toPath().normalize().toFile();
    // Walks up from the file's parent; only an ancestor equal to the normalized base clears it, so
    // the base itself is refused, and every path is refused when baseDir is null.
    boolean outside = true;
    File f = file.getParentFile();
    while (f != null) {
      if (f.equals(base)) {
        outside = false;
        break;
      }
      f = f.getParentFile();
    }
    if (outside) {
      res.sendError(HttpServletResponse.SC_FORBIDDEN);
      return;
    }

    // File okay?
    //
    if (!file.exists() || !file.isFile()) {
      res.sendError(HttpServletResponse.SC_NOT_FOUND);
      return;
    }

    // Set response
    //
    res.setDateHeader("last-modified", file.lastModified());
    res.setContentType(contentType);

    // Data?
    //
    InputStream in = new BufferedInputStream(new FileInputStream(file));
    if (unzip) {
      in = new InflaterInputStream(in);
    }

    // Copies in 128-byte chunks until read returns -1, closing the stream in every case.
    byte[] b = new byte[128];
    int i = 0;

    // to response
    //
    try {
      while ((i = in.read(b)) != -1) {
        res.getOutputStream().write(b, 0, i);
      }
    } finally {
      StreamUtil.closeQuietly(in);
    }

  }// doGet

  public void doPost(HttpServletRequest req, HttpServletResponse res) {

    doGet(req, res);

  }// doPost

}// class S101DataServlet
