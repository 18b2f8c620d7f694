/*
 * Provides the shared start-up sequence for these applications. The main constructor sets the run
 * mode, app info and options/log directory, runs any startup script, and builds the license space
 * and checks the feature. It then installs the classpath and options-directory resource locators,
 * checks the Java version, loads the metrics configuration and records the first argument as the
 * input file. Subclasses supply getFeature and getDescription and may override isBatchMode,
 * allowsUnlicensed and getMinJavaVersion. Resource and XML reads go through openResource and
 * getResource, which try the options directory before the superclass lookup. initLicenseSpace
 * replaces licenseSpace, which checkLicense and releaseLicense then use.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Directories;
import com.miretra.seaview.LanguagePackRegistry;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.metrics.config.MetricsConfig;
import com.miretra.util.Constants;
import com.miretra.util.ResourceLocator;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.CopyFile;
import com.miretra.util.io.StreamGobbler;
import com.miretra.util.license.LicenseSpace;
import com.miretra.widgets.app.AppInfo;
import com.miretra.widgets.app.Application;
import com.miretra.widgets.app.Version;
import com.miretra.widgets.images.ImageLoader;
import com.mibefen.nalplibrary.Platform;
import com.mibefen.nalplibrary.RegistrationStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import lombok.SneakyThrows;
import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public abstract class HeadwayApplication extends Application
  {
    /**
     * Static, so every subclass reports the same version; it feeds AppInfo, the start-up summary
     * log and the version label and number that NalpLicenseSpace receives.
     */
    public static final Version appVersion = new Version(4, 2, 10510, null);


/**
 * Takes whichever language pack LanguagePackRegistry reports as current and reloads metrics config
 * through the next constructor.
 */
protected HeadwayApplication(ArgList argList)
{
  this((ClientLanguagePack) LanguagePackRegistry.getCurrent(), argList);
}

/**
 * Delegates with reloadMetricsConfig true, so metrics load whenever the mode ends up as default.
 */
protected HeadwayApplication(ClientLanguagePack languagePack, ArgList argList)
{
  this(languagePack, argList, true);
}


/**
 * Each step relies on earlier ones: the log file handler needs logDirectory, initLicenseSpace
 * needs languagePack and the app info, and loadMetricsConfig runs after localOverrides is
 * assigned. That last order is what lets a conf/xs.xml in the options directory replace the
 * classpath copy. batchMode is already fixed when this body starts, because field initialisers run
 * before it.
 */
protected HeadwayApplication(ClientLanguagePack languagePack, ArgList argList, boolean reloadMetricsConfig)
{
  this.languagePack = languagePack;

  setDefaults(Application.createDefaults(), true);

  //initialise options
  if (argList.hasOption("mode"))
    Constants.setMode(argList.getValue("mode").toLowerCase());
  else
    Constants.setMode("default");
  // The mode is lower-cased, so a value of Batch is stored as batch; with no mode option it is
  // default.
  HeadwayLogger.info("Mode: " + Constants.getMode());

  // With -noicon, iconPath stays null; otherwise the brand's small logo for the pack's language is
  // used. The translated description is passed as both of the first two AppInfo arguments.
  String iconPath = argList.hasOption("noicon") ? null : Branding.getBrand().getSmallLogoPath(languagePack.getLanguage());
  AppInfo appInfo = new AppInfo(languagePack.translate(getDescription()), languagePack.translate(getDescription()), appVersion, iconPath);
  setImageLoader(new ImageLoader(ResourceLocator.fromClasspath("/images/")), true);
  setAppInfo(appInfo, !batchMode);


  // The options directory depends on the application file, batch mode and UI profile name; it
  // receives the log file and the startup script and backs localOverrides. The same lookup is
  // repeated below for localOverrides and in loadMetricsConfig.
  logDirectory = Directories.getOptionsDirectory(getApplicationFile(), batchMode, getUserInterface().getProfileName());
  HeadwayLogger.addFileHandler(logDirectory.getAbsolutePath(), getDefaultLogName());

  HeadwayLogger.info("Starting up " + appInfo.toString());

  HeadwayLogger.summary(getClass().getName(), appVersion.toString(),
              Branding.getBrand().getClass().getName(),
              LanguagePackRegistry.getCurrent().getClass().getName());
  HeadwayLogger.info("Options and logs directory: " + logDirectory);





  //metrics

  if (reloadMetricsConfig)
    reloadMetricsConfig = "default".equals(Constants.getMode()) ? true : false;
  // The flag was narrowed just above. For example, with the default true and -mode=test it becomes
  // false and no metrics load, while a false from a subclass stays false in every mode.
  HeadwayLogger.info("Load metrics: " + reloadMetricsConfig);


  //license space setup

  if (argList.hasOption("licensedirectory"))
  {
    // An explicit directory makes initLicenseSpace skip the default and legacy directory lookup.
    licenseDirectory = argList.getValue("licensedirectory");
    HeadwayLogger.info("licensedirectory set to: " + licenseDirectory);
  }

  // -licenseInfo only turns on setShowLicenseInfo for the chosen space; in batch mode an
  // unlicensed feature throws out of this constructor from checkLicense.
  initLicenseSpace(argList.hasOption("licenseInfo"));


  //misc

  runStartupScripts(logDirectory);

  // The classpath root becomes the general resource locator; localOverrides, assigned next, points
  // at the options directory and is tried first by openResource and getResource.
  setResourceLocator(ResourceLocator.fromClasspath("/"), false);
  //local overrides are read from the options directory
  localOverrides = ResourceLocator.fromDirectory(Directories.getOptionsDirectory(
       getApplicationFile(), batchMode, getUserInterface().getProfileName()));

  if (argList.hasOption("licensedirectory"))
    licenseDirectory = argList.getValue("licensedirectory");

  // Runs after license setup; a too-old Java exits with status 1, and nothing is checked when
  // getMinJavaVersion returns null.
  checkJavaVersion();
  if (reloadMetricsConfig)
    loadMetricsConfig(null);

  //add input file parms
  inputPath = argList.size() > 0 ? argList.getArgument(0).value : null;
  // inputPath is the first positional argument or null; inputFile stays null when there is none or
  // when building the File throws.
  File f = null;
  if (inputPath != null)
    try {
      f = new File(inputPath);
    } catch (Exception ignore) {}
  inputFile = f;
    
    
  // Exposes the S101Publisher class under the publisher attribute.
  setAttribute("publisher", S101Publisher.class);

}


/**
 * Feature checked by initLicenseSpace; null skips its final checkLicense call.
 */
protected abstract String getFeature();

/**
 * Passed through languagePack.translate to build the AppInfo strings.
 */
protected abstract String getDescription();


/**
 * Sets up the license space and checks the license for this application's feature.
 */
protected void initLicenseSpace(boolean refreshLicense)
{
  // An explicit licenseDirectory wins. Otherwise the default license directory is used, and if it
  // holds no files accepted by LicenseFileFilter, each accepted file in the legacy directory is
  // copied across. If any copy fails, the legacy directory is used instead.
  File licenseDirectory = null;

  if (this.licenseDirectory != null)
   licenseDirectory = new File(this.licenseDirectory);
  else
  {
    licenseDirectory = Directories.getLicenseDirectory(getApplicationFile(), batchMode, getUserInterface().getProfileName());

    if (licenseDirectory.list(new LicenseFileFilter(this)).length==0)
    {
      File oldFolder = Directories.getLegacyLicenseDirectory(getApplicationFile());//old default folder
      //copy license files from the old folder
      if (oldFolder != null && oldFolder.exists() && oldFolder.list(new LicenseFileFilter(this)).length>0)
      {
        try
        {
          File oldLicenseFiles[] = oldFolder.listFiles(new LicenseFileFilter(this));
          for (int i=0; i<oldLicenseFiles.length; i++)
          {
            File newFile = new File(licenseDirectory, oldLicenseFiles[i].getName());
            new CopyFile(oldLicenseFiles[i], newFile);
          }
        }
        catch (Exception e)
        {
          HeadwayLogger.info("Could not migrate some license files to new location " +
              licenseDirectory.getAbsolutePath() + ". Using old location " +
              oldFolder.getAbsolutePath());
          licenseDirectory = oldFolder;
        }
      }
    }

  }

  String feature = getFeature();
  // A brand may supply its own license space; null means the fallback choice below.
  licenseSpace = Branding.getBrand().getPrimaryLicenseSpace(licenseDirectory, languagePack.getLanguage(), feature);
  
  HeadwayLogger.info("Checking license spaces... ");
  if (licenseSpace != null)
    HeadwayLogger.info("currentLicenseSpace " + licenseSpace);
  if (licenseSpace == null)
  {
    // S101LicenseSpace is built and refreshed first, and it is kept when native libraries are
    // missing, when the brand is not configured on NALP, or when it already licenses the feature.
    // Only otherwise is a NalpLicenseSpace tried.
    licenseSpace = new S101LicenseSpace(licenseDirectory, languagePack.getLanguage(), feature);
    licenseSpace.refresh();
    HeadwayLogger.info("Reloading license spaces...");
    if (!Platform.hasNativeLibraries() ||
        !Branding.getBrand().isConfiguredOnNALP() ||
        licenseSpace.isLicensed(feature) )
    {
      HeadwayLogger.info("Using S101LicenseSpace ...");
      HeadwayLogger.info("DEBUG: weHaveNALPLibraries ... " + Platform.hasNativeLibraries());
      HeadwayLogger.info("DEBUG: isConfiguredOnNALP ... " + Branding.getBrand().isConfiguredOnNALP());
      if (Branding.getBrand().isConfiguredOnNALP())
        HeadwayLogger.info(Platform.getLibraryInfo());
    } else {
      try
      {
        // RegistrationStore.enabled comes from calling isBatchMode() again, not from the batchMode
        // field.
        RegistrationStore.enabled = isBatchMode();
        HeadwayLogger.info("Using NALPLicenseSpace ... (batch mode is " + RegistrationStore.enabled + ")");

        // The version label and number, a name-plus-build string and the application file describe
        // the product to the shared LicenseManager; allowsUnlicensed() fills the loadPluginInfo
        // position.
        NalpLicenseSpace nalpSpace =
          new NalpLicenseSpace(licenseDirectory,
                                languagePack.getLanguage(),
                                feature,
                                getAppInfo().getVersion().getLabel(),
                                getAppInfo().getVersion().getNumber() + "",
                                getAppInfo().getName() + " - Build " + getAppInfo().getVersion().toString(),
                                getApplicationFile(),
                                HeadwayLogger.logger,
                                allowsUnlicensed());
        // The native space is adopted if it licenses the feature or is merely active. Otherwise
        // release shuts down and clears the shared LicenseManager, and S101LicenseSpace stays.
        if (nalpSpace.isLicensed(feature) || nalpSpace.isActive()) {
          licenseSpace = nalpSpace;
        }else{
          nalpSpace.release();
        }
      }catch (Error e)
      {
        // Errors and exceptions are handled alike: batch mode rethrows them wrapped in
        // RuntimeException, while interactive mode logs them with library info and keeps
        // S101LicenseSpace.
        if (batchMode)
          throw(new RuntimeException(e));
        HeadwayLogger.logStackTrace(e);
        HeadwayLogger.info(Platform.getLibraryInfo());
      }
      catch (Exception e1)
      {
        if (batchMode)
          throw(new RuntimeException(e1));
        HeadwayLogger.logStackTrace(e1);
        HeadwayLogger.info(Platform.getLibraryInfo());
      }
    }
  }

  // licenseSpace is non-null here, since each path above leaves the brand space, S101LicenseSpace
  // or the adopted native space.
  if (refreshLicense)
    licenseSpace.setShowLicenseInfo(true);

  setAttribute("licenses", licenseSpace);
  if (feature != null)
    checkLicense(feature);
}



/**
 * Releases any license in use by the app.
 */

protected void releaseLicense()
{
  // Goes through getLicenseSpace, so a subclass override decides what is released; nothing happens
  // when it returns null.
  LicenseSpace licenseSpace = this.getLicenseSpace();
    if (licenseSpace != null)
      licenseSpace.release();
}

/**
 * Default false; a subclass returning true changes the last argument NalpLicenseSpace receives.
 */
protected boolean allowsUnlicensed()
{
  return false;
}


/**
 * Checks that the given feature is licensed; in batch mode a missing license throws.
 */
public boolean checkLicense(String feature)
{
  // Refreshes before hasFeature so the answer reflects the current license state. A missing
  // feature builds a message from the brand's error text, buy text and computer id; batch mode
  // throws it, and interactive mode logs it and returns false.
  licenseSpace.refresh();
  if (!licenseSpace.hasFeature(feature))
  {
    // there is a problem with this license
    String errorMessage = licenseSpace.getErrorMessage(feature);

    String message = Branding.getBrand(). getLicenseErrorMessage(licenseSpace.getLicenseDirectory(),
                                    Branding.getBrand().getBuyText(false), errorMessage, licenseSpace.getComputerId());
    if (batchMode)
      throw new RuntimeException(message);
    HeadwayLogger.warning(message);
    return false;
  }


  // the feature is here, carry on
  licenseSpace.getFeatureLicenseInfo(feature);
  // The value from getFeatureLicenseInfo above is dropped; the attribute is set again with the
  // same space.
  setAttribute("licenses", licenseSpace);
  return true;

}
public void loadMetricsConfig(String fName)
{
  try {
    // A non-null fName that exists on disk replaces conf/xs.xml. Otherwise conf/xs.xml is read
    // through openResource, so an options-directory copy still wins over the superclass lookup.
    // Any failure, parse errors included, is rethrown as RuntimeException, which aborts the
    // constructor.
    Document xsConfig = readXmlConfig(fName, "conf/xs.xml", "XS configuration data");
    metricsConfig =
                    new MetricsConfig(languagePack.getMetricsLanguage(),
                    languagePack.getMetricsDescriptions(),
                    xsConfig.getRootElement());

    // Always points at conf/xs.xml under the options directory, whichever file was actually read
    // and whether or not that file exists.
    metricsConfig.setFile(new File(
        Directories.getOptionsDirectory(getApplicationFile(), batchMode, getUserInterface().getProfileName()),
        "conf/xs.xml"));

    // Registered under the MetricsConfig class key; getMetricsConfig returns the same object.
    register(MetricsConfig.class, metricsConfig);

  } catch (Exception e) { throw new RuntimeException(e); }
}
/**
 * Reads an XML file and returns it as a <code>Document</code>.
 */
public Document readXml(String fName, String desc)
{
  // With no local path, only openResource's options-directory override can apply.
  return readXmlConfig(null, fName, desc);
}
/**
 * Reads an XML configuration file and returns it as a <code>Document</code>.
 * Will attempt to override with local file as needed.
 */
@SneakyThrows
public Document readXmlConfig(String localFName, String systemFName,
                                     String desc)
{
  // A missing local file is not an error and falls through to systemFName. Any failure from either
  // source becomes an Exception naming desc and systemFName plus the cause's toString, and
  // @SneakyThrows lets it escape without a throws clause.
  try
  {
    if (localFName != null) {
      File f = new File(localFName);
      if (f.exists()) {
        HeadwayLogger.info("Using local override on XML config file " + localFName);
        return xmlBuilder.build(new FileInputStream(f));
      }
    }
    return xmlBuilder.build(openResource(systemFName));
  }
  catch (Exception e)
  {
    throw new Exception("Error reading " + desc + " (" + systemFName + ")\n" + e);
  }
}

@Override
public InputStream openResource(String path) throws FileNotFoundException
{
  try {
    // Any exception from the override locator, for example a missing file, falls back to the
    // superclass; the log line is written only when the override opened.
    InputStream stream = localOverrides.openStream(path);
    HeadwayLogger.info("Local override on config file " + path + " in " +
                localOverrides.getLocation());
    return stream;
  } catch (Exception e) {
    return super.openResource(path);
  }
}

@Override
public URL getResource(String path) throws FileNotFoundException, MalformedURLException
  {
    try
      {
        // Same precedence as openResource, applied to URLs.
        URL url = localOverrides.getUrl(path);
        HeadwayLogger.info("Local override on config URL " + path + " in " + localOverrides.getLocation());
        return url;
      } catch (Exception e)
      {
        return super.getResource(path);
      }
  }

public String getLogFileName(String fileNameForMode)
{
    // Example: with brand prefix P and language en, getLogFileName("-batch") gives P.en-batch.log.
    return Branding.getBrand().getINIFilePrefix() + "." + languagePack.getLanguage() +
          fileNameForMode + ".log";
}
/**
 * The name of the log file.  Use getLogFileName(String) to create subclass specific ones.
 */
public String getDefaultLogName()
{
  // With the same prefix and language this gives P.en.log.
  return getLogFileName("");
}

/**
 * Subclasses override if they have individual min Java versions.  If the min version
 * is null then no Java version checking takes place.
 */
protected Version getMinJavaVersion()
{
  return new Version(1, 5, 0);
}

/**
 * Called during field initialisation to set batchMode, and again in initLicenseSpace; subclass
 * fields are still unset at the first call.
 */
protected boolean isBatchMode()
{
  return false;
}

public MetricsConfig getMetricsConfig()
{
  return metricsConfig;
}

public ClientLanguagePack getLanguagePack()
{
  return languagePack;
}

public LicenseSpace getLicenseSpace()
{
  return licenseSpace;
}

/**
 * Exits if the current Java version is lower than the minimum version.
 */
private void checkJavaVersion()
{
  // java.version is parsed with the second argument false, and only a strictly lower version than
  // the minimum fails.
  String version = System.getProperty("java.version");
  Version currentVersion = Version.parse(version, false);

  Version minVersion = getMinJavaVersion();

  if (minVersion != null && currentVersion.compareTo(minVersion) < 0)
  {
    String message = "Sorry - this application requires at least Java " + minVersion +
                ". Actual is " + currentVersion + " (" + version + ")";

    // Batch mode only logs the message; interactive mode shows an error first. Both then end the
    // JVM with status 1.
    if (batchMode)
      HeadwayLogger.warning(message);
    else
      getUserInterface().showError(message);

    HeadwayLogger.warning("Exiting with value 1");
    System.exit(1);
  }
}

/**
 * Runs each line of a file called "startup" in the given (options) directory as a command.
 */
static void runStartupScripts(File directory)
{
  try
  {
    //main file

    File currentScriptFile = new File(directory, "startup");
    // A missing startup file, or a directory with that name, means nothing runs.
    if (!currentScriptFile.exists() || !currentScriptFile.isFile())
      return;

    HeadwayLogger.info("[Startup script] file=" + currentScriptFile.getAbsolutePath());

    //generate command


    try (BufferedReader r = new BufferedReader(new FileReader(currentScriptFile))) {

    String command = null;
    while ((command = r.readLine()) != null)
    {
      //run command

      Process p = Runtime.getRuntime().exec(command);

      // Each line goes to Runtime.exec(String), which splits on whitespace without honouring
      // quotes, and a blank line makes exec throw. Both output streams are drained on their own
      // gobbler threads, each line prefixed with the command, so the child cannot block on a full
      // pipe.
      StreamGobbler[] g = {new StreamGobbler(p.getErrorStream(), System.err),
                           new StreamGobbler(p.getInputStream(), System.out)};
      for (int i = 0; i < g.length; i++)
      {
        g[i].setPrefix("[Startup script] " + command + "   ");
        g[i].start();
      }

      // Commands run one at a time in file order; the next line is read only after this process
      // ends.
      p.waitFor();
    }
    }
  }
  catch (Exception e)
  {
    // Any failure is logged and swallowed, so start-up continues but the remaining script lines
    // are skipped.
    HeadwayLogger.logStackTrace(e);
  }
}


/**
 * Locator over the options directory; openResource and getResource try it before the superclass.
 */
protected final ResourceLocator localOverrides;
/**
 * The path used to launch the app from the command line.
 */
protected final String inputPath;
/**
 * The file the app was launched on, or null if none was given.
 */
public final File inputFile;
/**
 * If true the app is being run in a non-interactive batch mode.
 */
protected final boolean batchMode = isBatchMode();

/**
 * Allows the user to override where the license key/file is.
 * This is set in the constructor.
 */
private String licenseDirectory;

/**
 * Set only by loadMetricsConfig, so it stays null when metrics are not loaded.
 */
MetricsConfig metricsConfig;
public final ClientLanguagePack languagePack;
/**
 * Replaced during initLicenseSpace; read by checkLicense, getLicenseSpace and releaseLicense.
 */
public LicenseSpace licenseSpace;

/**
 * An output directory for option and log data.
 */
protected final File logDirectory;



/**
 * One builder shared by all instances; the static block below sets its features once at class
 * load.
 */
private final static SAXBuilder xmlBuilder = new SAXBuilder();

static
{
  //do not resolve external entities in configuration files
  xmlBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
  xmlBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
}


}
