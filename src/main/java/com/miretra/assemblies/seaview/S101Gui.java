/*
 * Starts the interactive desktop client. The constructor migrates settings files, enforces the
 * license, sets Swing defaults, loads the options and the application configuration, builds the
 * browser window and queues a startup task. License and configuration failures end the process
 * with exit code 1 after showing a form or an error. show hands construction to the Swing event
 * thread through GuiLauncher, and getDescription maps the current mode to the window title.
 */
package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.OSXAdapter;
import com.miretra.seaview.browser.QuitHandler;
import com.miretra.seaview.browser.windowlets.LicenseForm;
import com.miretra.util.Constants;
import com.miretra.util.HostUtils;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.io.CopyFile;

import java.awt.Insets;
import java.io.File;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import org.jdom.Document;

public class S101Gui extends HeadwayApplication {

  final ArgList arguments;

  /**
   * Set from the backdoor option; when true, an extra menu holding one dialog item is added to the
   * menu bar.
   */
  private final boolean backDoor;

  /**
   * Creates a S101GUI with all of the specified command-line arguments.
   */
  public S101Gui(ArgList args) {

    super(args);
    arguments = args;

    // look backdoor mode
    //
    backDoor = args.hasOption("backdoor");

    // update/migrate any INI files
    //
    final String iniFilePrefix = Branding.getBrand().getINIFilePrefix();
    // Older files used the prefix plus "_v3": for prefix P and language en, P_v3.en.ini moves to
    // P.en.ini and P_v3.en.xml moves to the default log name, both inside logDirectory.
    final String v3IniFilePrefix = iniFilePrefix + "_v3";
    String iniFile = iniFilePrefix + "." + languagePack.getLanguageId() + ".ini";

    migrateIniFile(v3IniFilePrefix + "." + languagePack.getLanguageId() + ".ini", iniFile, logDirectory);
    migrateIniFile(v3IniFilePrefix + "." + languagePack.getLanguageId() + ".xml", getDefaultLogName(), logDirectory);

    // Runs after migration so it sees the new file names; in this class the method does nothing.
    applyIniSettings(logDirectory, iniFile, getDefaultLogName());

    // license
    //
    if (Branding.getBrand().getTrialGuideResources() == null) {
      // Brands without trial guide resources accept only a held feature. Each branch shows the
      // license form, reloads and refreshes the license space, checks again, and exits with 1 if
      // the check still fails.
      if (!licenseSpace.hasFeature(getFeature())) {
        LicenseForm form = new LicenseForm(this, languagePack);
        form.showLicense(licenseSpace, getFeature(), false);
        initLicenseSpace(false);
        licenseSpace.refresh();
        if (!licenseSpace.hasFeature(getFeature())) {
          form = new LicenseForm(this, languagePack);
          form.showLicense(licenseSpace, getFeature(), true);
          System.exit(1);
        }
      }
    } else {
      if (!licenseSpace.isLicensed(getFeature()) && !licenseSpace.isTrial(getFeature())) {
        // An expired feature gets the expiry form and exits, with no chance to enter a new
        // license.
        if (licenseSpace.isExpired(getFeature())) {
          LicenseForm form = new LicenseForm(this, languagePack);
          form.showExpired(licenseSpace, getFeature(), true);
          System.exit(1);
        } else {
          LicenseForm form = new LicenseForm(this, languagePack);
          form.showLicense(licenseSpace, getFeature(), false);
          initLicenseSpace(false);
          licenseSpace.refresh();
          if (!licenseSpace.isLicensed(getFeature()) && !licenseSpace.isTrial(getFeature())) {
            form = new LicenseForm(this, languagePack);
            form.showLicense(licenseSpace, getFeature(), true);
            System.exit(1);
          }
        }
      }
    }

    // global UI properties
    //
    UIManager.getDefaults().put("TabbedPane.contentBorderInsets", new Insets(1, 0, 0, 1));
    UIManager.getDefaults().put("TabbedPane.tabsOverlapBorder", true);
    UIManager.getDefaults().put("TabbedPane.tabAreaInsets", new Insets(4, 0, 0, 4));

    // Tooltips stay visible for 10000 ms, that is ten seconds.
    ToolTipManager.sharedInstance().setDismissDelay(10000);

    // primary ini file
    //
    File options = new File(logDirectory, iniFile);
    // When the main options file is absent from logDirectory, it is copied from the older
    // per-application directory; if that copy fails, the old file is read in place.
    if (!options.exists()) {
      File oldDir = com.miretra.seaview.Directories.getDirectory(getApplicationKey());
      if ((oldDir.exists()) && (!oldDir.getAbsolutePath().equals(logDirectory.getAbsolutePath()))) {

        File oldOptions = new File(oldDir, iniFile);
        if (oldOptions.exists()) {
          try {
            new CopyFile(oldOptions, options);
          } catch (Exception ex) {
            HeadwayLogger.info("Failed to migrate old options to " + options.getAbsolutePath() + ". Using old options " + oldOptions.getAbsolutePath());
            options = oldOptions;
          }
        }

      }
    }

    final com.miretra.util.properties.OptionSet mainOptions = new com.miretra.util.properties.OptionsFile(options).load();

    setOptions(mainOptions);

    // file pickers
    //
    com.miretra.widgets.common.FilePickers.getInstance().configure(mainOptions.getSection("file-pickers"));

    // icon finder
    //
    setIconFinder(new com.miretra.widgets.icons.IconFinder(com.miretra.util.ResourceLocator.fromClasspath("/images/")), true);

    // load the HGX colors
    //
    com.miretra.widgets.colors.HgxColors.load(mainOptions.getSection("HGXColors"));

    // Load the application configuration file
    //
    Document cfgDoc = null;
    try {

      // Outside the "default" mode a failure to read the configuration is rethrown; in that mode
      // it is only reported and construction goes on.
      cfgDoc = readXml(Constants.getConfigResource(Constants.getMode()), "application configuration data");

    } catch (Exception ex) {
      if (!"default".equals(Constants.getMode())) {
        throw ex;
      }
      getErrorReporter().report("A critical error has occurred loading the application configuration file", ex);
    }

    // Create the Gui using the UIConfig
    //
    BrowserController controller = null;

    try {
      // The tabbed layout is tried first. The standard layout is the fallback for any failure
      // other than a license error or an error naming javafx.
      TabbedFabric fabric = new TabbedFabric(cfgDoc.getRootElement(), this, false);
      fabric.build(null);
      controller = fabric.controller;
    } catch (LicenseException ex) {
      new LicenseForm(this, languagePack).showLicense(licenseSpace, getFeature(), true);
      System.exit(1);
    } catch (Exception ex) {

      // Errors whose message mentions javafx end with exit code 1 instead of trying the standard
      // layout.
      if (ex.getMessage() != null && ex.getMessage().contains("javafx")) {
        // perhaps not Java8 or doesn't have JavaFX installed
        HeadwayLogger.logStackTrace(ex);
        StringBuilder sb = new StringBuilder();
        sb.append("It looks like your JRE (Java Runtime Environment) does not support JavaFX.\n");
        sb.append("Please ensure you are using at least Java 8 with JavaFX support.\n");
        sb.append("Currently using " + System.getProperty("java.version") + ".");
        sb.append("\n\n");
        sb.append("If you need assistance please contact support.");

        String message = sb.toString();
        getErrorReporter().report(message, ex);
        System.exit(1);
      }

      HeadwayLogger.info("Failed to load gui in  tabbed format. Trying standard format. " + ex.getMessage());
      try {

        StandardFabric fabric = new StandardFabric(cfgDoc.getRootElement(), this, false);
        fabric.build(null);
        controller = fabric.controller;
      } catch (Exception e) {
        HeadwayLogger.logStackTrace(e);
        getErrorReporter().report("A critical error has occurred reading the application configuration file", e);
        System.exit(1);
      }
    }

    // OSX?
    if (HostUtils.getInstance().isMACosx()) {
      try {
        QuitHandler handler = new QuitHandler(controller);
        // Registers quitWithoutCancel, a no-argument method looked up by reflection, as the macOS
        // quit handler; a failure is only logged and skipped.
        OSXAdapter.setQuitHandler(handler, handler.getClass().getDeclaredMethod("quitWithoutCancel", (Class[]) null));
      } catch (Exception ex) {
        HeadwayLogger.info("[INFO] Cannot load OSXAdapter. Skipping.");
      }
    }

    // Back door
    //
    if (backDoor) {
      JMenu menu = new JMenu("Back door");

      JMenuBar bar = controller.getBrowser().getFrame().getJMenuBar();
      // The horizontal glue added first pushes the back door menu to the far right of the menu
      // bar.
      bar.add(Box.createHorizontalGlue());

      controller.getBrowser().getFrame().getJMenuBar().add(menu);

      menu.add(createMenuItem(new BackDoorDialog(controller)));
    }

    // The startup task is queued only after the window and menus are in place.
    com.miretra.widgets.GuiTasks.run(new StartupTask(this, controller), true);

  }// constructor

  private void migrateIniFile(String oldName, String newName, File directory) {
    File old = new File(directory, oldName);
    File replacement = new File(directory, newName);
    // Migrates only when the old file exists and the new one does not, so an existing new file is
    // never overwritten; the old file is deleted only after a successful copy.
    if (old.exists() && !replacement.exists()) {
      try {
        new CopyFile(old, replacement);
        old.delete();
      } catch (Exception ex) {
        HeadwayLogger.info("Could not migrate log or ini file to new filename. Skipping.");
      }

    }
  }

  /**
   * Gets the application name for placement within the window frame.
   */
  @Override
  protected String getDescription() {

    final String mode = Constants.getMode();

    // For example, mode "rules" gives the brand's app name plus " (multiple diagrams editor)"; any
    // mode outside the five listed throws.
    if ("actions".equals(mode)) {
      return Branding.getBrand().getAppName() + " (actions editor)";
    }
    if ("rules".equals(mode)) {
      return Branding.getBrand().getAppName() + " (multiple diagrams editor)";
    }
    if ("rules-physical".equals(mode)) {
      return Branding.getBrand().getAppName() + " (physical diagram editor)";
    }
    if ("actions-rules".equals(mode)) {
      return Branding.getBrand().getAppName() + " (actions and diagram editor)";
    }
    if ("default".equals(mode)) {
      return Branding.getBrand().getAppName();
    }

    throw new RuntimeException("Cannot determine app name from mode: " + mode);

  }// getDescription

  @Override
  protected boolean isBatchMode() {

    return false;

  }// isBatchMode

  @Override
  protected com.miretra.widgets.common.Version getMinJavaVersion() {
    return new com.miretra.widgets.common.Version(1, 8, 0);
  }

  @Override
  protected String getFeature() {
    return Branding.getBrand().getBrandedFeature(Branding.getBrand().getClientFeature());
  }

  protected void applyIniSettings(File logDir, String iniFile, String logFile) {

  }

  private JMenuItem createMenuItem(JDialog dialog) {

    // Hiding rather than disposing lets the same menu item show the dialog again.
    dialog.setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

    JMenuItem item = new JMenuItem(dialog.getTitle() + "...");
    item.addActionListener(new ShowDialogAction(this, dialog));

    return item;

  }// createMenuItem

  public static void main(final String args[]) {
    show(args);
  }

  public static void show(final String args[]) {
    // Swing components must be created on the event dispatch thread, so all construction is
    // deferred there.
    SwingUtilities.invokeLater(new GuiLauncher(args));
  }

} // class S101Gui
