/*
 * Holds what a program shares: defaults, its description, image and resource locations, icons,
 * options, the main window, menu and toggle factories, an error reporter, and maps of objects
 * shared by name or by type. Setters with a replace flag let calls with false fill in only what is
 * still unset, while true overwrites. openResource and getResource go through the resource
 * locator.
 */
package com.miretra.widgets.app;

import com.miretra.util.ResourceLocator;
import com.miretra.util.properties.OptionSet;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.actions.ToggleFactory;
import com.miretra.widgets.icons.IconFinder;
import com.miretra.widgets.images.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.JFrame;

/**
 * The base of a program: its description, where its resources and images come from, and the
 * objects it shares by name or by type.
 */
public abstract class Application {

  private Properties defaults;
  private AppInfo appInfo;
  private ImageLoader imageLoader;
  private ResourceLocator resourceLocator;
  private final Map<String, Object> attributes = new HashMap<>();
  private final Map<Class<?>, Object> services = new HashMap<>();
  /**
   * The profile comes from the system property "profile" when the application is made; it is null
   * when that property is unset.
   */
  private final UserInterface userInterface = new UserInterface(System.getProperty("profile"));
  /**
   * Starts as an empty set, so getToggleFactory works before setOptions is called.
   */
  private OptionSet options = new OptionSet();
  private IconFinder iconFinder;
  private JFrame frame;
  private final MenuFactory menuFactory = new MenuFactory();
  private final ErrorReporter errorReporter = new ErrorReporter();

  /**
   * The default settings, read from the system properties.
   */
  public static Properties createDefaults() {
    Properties defaults = new Properties();
    // A copy taken at call time; later changes to the system properties do not reach it.
    defaults.putAll(System.getProperties());
    return defaults;
  }

  /**
   * @param replace false keeps settings already set
   */
  public void setDefaults(Properties defaults, boolean replace) {
    if (replace || this.defaults == null)
      this.defaults = defaults;
  }

  public void setAppInfo(AppInfo appInfo, boolean replace) {
    if (replace || this.appInfo == null)
      this.appInfo = appInfo;
  }

  public AppInfo getAppInfo() {
    return appInfo;
  }

  public void setImageLoader(ImageLoader imageLoader, boolean replace) {
    if (replace || this.imageLoader == null)
      this.imageLoader = imageLoader;
  }

  public void setResourceLocator(ResourceLocator resourceLocator, boolean replace) {
    if (replace || this.resourceLocator == null)
      this.resourceLocator = resourceLocator;
  }

  public void setAttribute(String name, Object value) {
    attributes.put(name, value);
  }

  /**
   * Shares an object under its type.
   */
  public <T> void register(Class<T> type, T service) {
    services.put(type, service);
  }

  public void setOptions(OptionSet options) {
    this.options = options;
  }

  public OptionSet getOptions() {
    return options;
  }

  public void setIconFinder(IconFinder iconFinder, boolean replace) {
    if (replace || this.iconFinder == null)
      this.iconFinder = iconFinder;
  }

  public IconFinder getIcons() {
    return iconFinder;
  }

  /**
   * The program's main window, made on first use.
   */
  public JFrame getFrame() {
    if (frame == null)
      frame = new JFrame(appInfo == null ? "" : appInfo.getTitle());
    return frame;
  }

  public AppInfo getProductInfo() {
    return appInfo;
  }

  public MenuFactory getMenuFactory() {
    return menuFactory;
  }

  public ToggleFactory getToggleFactory() {
    // A new factory on each call, over the "toggles" section of the options current at that
    // moment.
    return new ToggleFactory(options.getSection("toggles"));
  }

  public ErrorReporter getErrorReporter() {
    return errorReporter;
  }

  /**
   * The application's short name in the user's folders.
   */
  public String getApplicationKey() {
    // Comes from the runtime class, so a subclass named MyApp gives "myapp".
    return getClass().getSimpleName().toLowerCase();
  }

  public UserInterface getUserInterface() {
    return userInterface;
  }

  /**
   * The jar or folder the program's classes are loaded from.
   */
  public File getApplicationFile() {
    try {
      // If the location cannot become a URI, or the code source is absent and a runtime exception
      // follows, the working directory is used instead.
      return new File(getClass().getProtectionDomain().getCodeSource().getLocation().toURI());
    } catch (URISyntaxException | RuntimeException e) {
      return new File(System.getProperty("user.dir"));
    }
  }

  public InputStream openResource(String path) throws FileNotFoundException {
    try {
      // Any failure other than FileNotFoundException, including an unset locator, becomes a
      // FileNotFoundException naming the path.
      return resourceLocator.openStream(path);
    } catch (FileNotFoundException e) {
      throw e;
    } catch (Exception e) {
      throw new FileNotFoundException(path + ": " + e);
    }
  }

  public URL getResource(String path) throws FileNotFoundException, MalformedURLException {
    return resourceLocator.getUrl(path);
  }
}
