package com.miretra.seaview;

import com.miretra.seaview.browser.ClientLanguagePack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * A repository read over HTTP, as a data servlet serves it; it is read only.
 */
public class RemoteRepository extends Repository {

  private final URL baseUrl;

  /**
   * Opens and loads the repository at the URL.
   */
  public RemoteRepository(ClientLanguagePack languagePack, URL baseUrl) throws MalformedURLException {
    super(languagePack);
    this.baseUrl = new URL(baseUrl.toString().replaceAll("/$", ""));
    load();
  }

  @Override
  public URL getBaseUrl() {
    return baseUrl;
  }

  /**
   * @param checkCompatibility not checked: the files are read as they are
   */
  @Override
  protected InputStream openInputStream(String path, boolean checkCompatibility) {
    try {
      return new URL(baseUrl + "/" + path).openStream();
    } catch (IOException e) {
      throw new IllegalArgumentException("Cannot read " + path + " from repository " + baseUrl, e);
    }
  }

  /**
   * @throws UnsupportedOperationException always: nothing is written over HTTP
   */
  @Override
  protected OutputStream openOutputStream(String path) {
    throw new UnsupportedOperationException("The repository " + baseUrl + " is read only");
  }
}
