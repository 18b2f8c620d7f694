package com.miretra.seaview;

import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.StreamUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * A repository in a folder of the file system, which holds <code>repository.xml</code>. A folder
 * without one is a repository not yet initialized: it has no projects.
 */
public class LocalRepository extends Repository {

  private final File directory;

  /** The thresholds {@link #initialize()} writes, or null for those of conf/xs.xml. */
  private Element xsConfiguration;

  /**
   * Opens the repository in the folder, loading it if it has a repository.xml.
   */
  public LocalRepository(ClientLanguagePack languagePack, File directory) {
    super(languagePack);
    this.directory = directory.getAbsoluteFile();
    if (isRepository(directory))
      load();
  }

  /** Whether the folder holds a repository.xml. */
  public static boolean isRepository(File directory) {
    return new File(directory, "repository.xml").isFile();
  }

  /**
   * A repository in the folder, made if missing; {@link #initialize()} writes its repository.xml.
   *
   * @param xsConfiguration the <code>&lt;xs-configuration&gt;</code> of thresholds, or null for
   *          the entries of the first view of conf/xs.xml
   */
  public static LocalRepository create(ClientLanguagePack languagePack, File directory, Element xsConfiguration) {
    directory.mkdirs();
    LocalRepository repository = new LocalRepository(languagePack, directory);
    repository.xsConfiguration = xsConfiguration;
    return repository;
  }

  /**
   * Writes a repository.xml with the thresholds and no project, and loads it.
   */
  public void initialize() {
    Element xs = xsConfiguration;
    if (xs == null) {
      InputStream in = getClass().getResourceAsStream("/conf/xs.xml");
      try {
        Element view = new SAXBuilder().build(in).getRootElement().getChild("view");
        xs = new Element("xs-configuration");
        for (Object entry : view.getChildren("entry")) {
          xs.addContent((Element) ((Element) entry).clone());
        }
      } catch (Exception e) {
        throw new IllegalStateException("conf/xs.xml could not be read", e);
      } finally {
        StreamUtil.closeQuietly(in);
      }
    }
    document = new Document(new Element("repository").addContent((Element) xs.clone()));
    save();
    load();
  }

  public File getDirectory() {
    return directory;
  }

  @Override
  public URL getBaseUrl() {
    try {
      return new URL(directory.toURI().toString().replaceAll("/$", ""));
    } catch (MalformedURLException e) {
      throw new IllegalStateException(e);
    }
  }

  /**
   * @param checkCompatibility not checked: the files are read as they are
   */
  @Override
  protected InputStream openInputStream(String path, boolean checkCompatibility) {
    try {
      return new FileInputStream(new File(directory, path));
    } catch (FileNotFoundException e) {
      throw new IllegalArgumentException("No file " + path + " in repository " + directory, e);
    }
  }

  @Override
  protected OutputStream openOutputStream(String path) {
    File file = new File(directory, path);
    file.getParentFile().mkdirs();
    try {
      return new FileOutputStream(file);
    } catch (FileNotFoundException e) {
      throw new IllegalArgumentException("Cannot write " + path + " in repository " + directory, e);
    }
  }
}
