package com.miretra.lang.java;

import com.miretra.logging.HeadwayLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The name of a class in internal (slash) form, such as <code>a/b/C$D</code>.
 */
public final class ClassName {

  /** Shares one instance per name while enabled. */
  public static final Cache cache = new Cache();

  /** Renames classes as they are read, from a namemap file. */
  public static final NameMap nameMap = new NameMap();

  /** Gives the dotted form of a name in internal form: <code>a/b/C$D</code> becomes <code>a.b.C$D</code>. */
  public static final Normalizer NORMALIZER = new Normalizer();

  private final String name;

  private boolean bean;

  private ClassName(String name) {
    this.name = name;
  }

  /**
   * @param name a class name in internal form, renamed through the name map
   */
  public static ClassName valueOf(String name) {
    return cache.get(nameMap.map(name));
  }

  public boolean isNested() {
    return name.indexOf('$') > name.lastIndexOf('/');
  }

  /** The class this one is nested in, or null for a top-level class. */
  public ClassName getOuterClass() {
    if (!isNested()) {
      return null;
    }
    return valueOf(name.substring(0, name.lastIndexOf('$')));
  }

  public boolean isBean() {
    return bean;
  }

  public void setBean(boolean bean) {
    this.bean = bean;
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof ClassName && ((ClassName) o).name.equals(name);
  }

  @Override
  public int hashCode() {
    return name.hashCode();
  }

  @Override
  public String toString() {
    return name;
  }

  /**
   * Class name instances, shared while enabled.
   */
  public static final class Cache {
    private final Map<String, ClassName> names = new HashMap<String, ClassName>();
    private boolean enabled = false;

    public synchronized void reset() {
      names.clear();
    }

    public synchronized void setEnabled(boolean enabled) {
      this.enabled = enabled;
    }

    synchronized ClassName get(String name) {
      if (!enabled) {
        return new ClassName(name);
      }
      ClassName cn = names.get(name);
      if (cn == null) {
        cn = new ClassName(name);
        names.put(name, cn);
      }
      return cn;
    }
  }

  /**
   * Maps class names read from class files to other names. A namemap file is a properties file
   * of <code>old/Name=new/Name</code> lines, in internal or dotted form.
   */
  public static final class NameMap {
    private final Map<String, String> map = new HashMap<String, String>();

    /**
     * @param append whether to keep the mappings loaded before
     */
    public synchronized void load(File file, boolean append) {
      if (!append) {
        map.clear();
      }
      Properties p = new Properties();
      try (InputStream in = new FileInputStream(file)) {
        p.load(in);
      }
      catch (IOException e) {
        HeadwayLogger.warning("Cannot read namemap " + file + " (" + e.getMessage() + ")");
      }
      for (String key : p.stringPropertyNames()) {
        map.put(key.replace('.', '/'), p.getProperty(key).trim().replace('.', '/'));
      }
    }

    public synchronized void clear() {
      map.clear();
    }

    synchronized String map(String name) {
      String mapped = map.get(name);
      return mapped == null ? name : mapped;
    }
  }

  /**
   * Turns internal names into dotted ones.
   */
  public static final class Normalizer {

    public String normalize(String name) {
      return name.replace('/', '.');
    }
  }
}
