package com.miretra.seaview.pages;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request for a page, given as a relative URL such as
 * <code>summary.html?project=demo&amp;snapshot=2</code>: the page it names and the parameters of
 * its query.
 */
public class PageContext {

  private final String page;

  private final Map<String, String> parameters = new LinkedHashMap<String, String>();

  public PageContext(String url) {
    String path = url.split("\\?", 2)[0];
    page = path.startsWith("/") ? path.substring(1) : path;
  }

  /**
   * The request served; the parameters are read from the query of its URL.
   */
  public void setRequest(Object request) {
    parameters.clear();
    String[] url = String.valueOf(request).split("\\?", 2);
    if (url.length < 2)
      return;
    for (String pair : url[1].split("&")) {
      String[] p = pair.split("=", 2);
      if (p[0].length() > 0)
        parameters.put(decode(p[0]), p.length > 1 ? decode(p[1]) : "");
    }
  }

  /** The page requested, such as <code>index.html</code>. */
  public String getPage() {
    return page;
  }

  /** The value of the parameter, or null. */
  public String getParameter(String name) {
    return parameters.get(name);
  }

  public Map<String, String> getParameters() {
    return parameters;
  }

  private static String decode(String s) {
    try {
      return URLDecoder.decode(s, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      throw new IllegalStateException(e);
    }
  }
}
