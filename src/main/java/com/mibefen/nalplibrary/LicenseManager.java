/*
 * Runs an application's licensing lifecycle on top of LicenseLibrary. The constructor loads the
 * stored settings, copies any http proxy system properties into them, then opens and validates the
 * native library. startLicensing reads the status, refreshes it and starts a Swing timer whose
 * ticks re-check the status and the product feature. exitApplication stops the timer, returns a
 * concurrent license and closes the library. All of these share the int status, which also picks
 * the wording of buildErrorMessage, while refreshLicense holds the retry logic behind every
 * refresh.
 */
package com.mibefen.nalplibrary;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.Timer;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The library file cache is static here and LicenseLibrary's wrappers are static too, so instances
 * within one process share that native state.
 */
public class LicenseManager {
    
    /**
     * Resolved against dataDir by both getLicenseFile and saveLicense, so loading and saving
     * always use the same path.
     */
    public static String licenseFileName = ".structure101license.properties";
    
    public LicenseLibrary library;
    
    
    /*** feature usage counters ***/
    long[] featureUsageCounter;
    /**
     * Used only by checkFeature's start and stop pair, kept apart from featureUsageCounter, which
     * goes to startApp and stopApp.
     */
    long[] featureUsageBuffer;
    
    /**
     * Positive values (1 authorized, 2 trial, 3 concurrent) count as licensed, 0 is undetermined,
     * and negatives are LicenseStatus error codes. Refreshes, ticks and error messages all read
     * and overwrite it.
     */
    public int status;

    /**
     * Stays null unless startLicensing reaches a positive status, which is why exitApplication
     * checks it before stopping.
     */
    public Timer refreshTimer;
    
    /**
     * libraryLoaded becomes true only when validateLibrary returns 0, and exitApplication closes
     * the library only then. authorized is set at exit when the status is 1; returnLicense skips
     * the server return on exit while it is true.
     */
    public boolean libraryLoaded, authorized;
    /**
     * Kept for validateLibrary, which activateLibrary calls again whenever the library is reopened
     * after a proxy change.
     */
    int libraryCodeA, libraryCodeB;
    int baseValue, multiplier, divisor;
    
    /**
     * activateLibrary sets it to TriState.OFF's value and passes it to setPrivacy, but only when
     * online use is allowed.
     */
    public int licenseMode;
    
    private final Logger logger;
    final File dataDir;
    private final File libraryDir;
    final String productKey, productTitle, featureName;
    /**
     * Read only in refreshLicense's non-interactive branch: when true, a mandatory refresh that
     * cannot connect throws a RuntimeException instead of waiting 3 seconds and retrying.
     */
    final boolean throwOnFailure;
    
    /**
     * Static, so the library file is resolved once per JVM and later instances reuse it whatever
     * their libraryDir.
     */
    private static File cachedLibraryFile = null;
    
    /**
     * Its inner settings properties are read and written directly throughout this class, and
     * getClientInfo serialises its report map.
     */
    public final RegistrationStore settings;
    
    
    /*
     * Number of failed refresh attempts after which the current status
     * is no longer returned on a failed connection
     */
    final int MAX_REFRESH_ATTEMPTS = 72; 
    
    
    /*
     * Refresh interval - every 60 minutes (millis)
     */
    int refreshIntervalMs = 60*60*1000;

    /*
     * Refresh attempts counter, cumulative over refreshes until one succeeds
     */
    int refreshAttempts = 0;
    
    /**
     * Steps run in a fixed order. Settings are created, then loaded from disk, then overlaid with
     * proxy system properties. Only after that is the library activated, so that openLibrary sees
     * the merged proxy values. I/O failures are printed and ignored. A LicenseError with code 0 is
     * ignored; any other code leaves status at 0.
     */
    public LicenseManager(int libCode_A, int libCode_B, int baseValue, int multiplier, 
            int divisor, String appLanguage, String appVersion, String featureName, String appPrimary, 
            String appBuild, String productKey, File dataDir, String productTitle, File libraryDir, Logger logger, boolean throwOnFailure) {

        // Starts at -115, a negative code, so nothing treats this manager as licensed until a real
        // status has been read.
        status = LicenseStatus.PROD_NOT_AUTHORIZED.getCode();
        this.dataDir = dataDir;
        this.libraryDir = libraryDir;
        this.productKey = productKey;
        this.productTitle = productTitle;
        this.featureName = featureName;
        this.logger = logger;
        this.throwOnFailure = throwOnFailure;
        
        // Holds the application metadata that getClientInfo later sends with each license request.
        settings = new RegistrationStore(appLanguage, appVersion, featureName, appPrimary, appBuild, productKey, dataDir.getAbsolutePath());
        
        this.libraryCodeA = libCode_A;
        this.libraryCodeB = libCode_B;
        this.baseValue = baseValue;
        this.multiplier = multiplier;
        this.divisor = divisor;
        
        /*** initialize feature usage monitors ***/
        featureUsageCounter = new long[1];
        featureUsageBuffer = new long[1];
        featureUsageCounter[0] = 0;
        featureUsageBuffer[0] = 0;
        
        // load the library when the application starts; it is opened below
        library = new LicenseLibrary(baseValue, multiplier, divisor, libraryDir, logger);

        try {
            // Loaded first so that the system properties below overwrite the stored proxy values
            // rather than being overwritten by them.
            loadLicense();
            String proxyHost = System.getProperty("http.proxyHost");
            // The port, user and password properties are looked at only when a non-blank proxy
            // host is given; otherwise the stored proxy settings stay untouched.
            if (proxyHost != null && !proxyHost.trim().equals("")) {
                settings.settings.put("http.proxyHost", proxyHost.trim()); 
                
                String proxyPort = System.getProperty("http.proxyPort"); 
                String proxyUser = System.getProperty("http.proxyUser"); 
                String proxyPassword = System.getProperty("http.proxyPassword"); 

                if (proxyPort != null && !proxyPort.trim().equals("")) {
                    settings.settings.put("http.proxyPort", proxyPort.trim()); 
                } else {
                    settings.settings.put("http.proxyPort", null); 
                }
                if (proxyUser != null && !proxyUser.trim().equals("")) {
                    settings.settings.put("http.proxyUser", proxyUser.trim()); 
                } else {
                    settings.settings.put("http.proxyUser", null); 
                }
                if(proxyPassword != null && !proxyPassword.trim().equals("")) {
                    settings.settings.put("http.proxyPassword", proxyPassword.trim()); 
                } else {
                    settings.settings.put("http.proxyPassword", null); 
                }
                
                // Persists the merged values so the next start's loadLicense reads them; the file
                // is written only when a proxy host was found.
                saveLicense(null);

            }
        } catch (Exception e) {
            // Any exception here is printed only, and construction goes on to activate the
            // library.
            e.printStackTrace();
        } 
        
        try {
            // Uses the salt that the LicenseLibrary constructor set a few lines earlier.
            activateLibrary(getLibraryFile().getAbsolutePath(), LicenseLibrary.sessionSalt);
        } catch (LicenseError le) {
            // A code of 0 is taken as no failure and leaves the status untouched.
            if (le.getCode() == 0) {
                // errors with code 0 are ignored
            }
            else {
                logError(logger, "NALPServer.init failed: " + le.getMessage(), le);
                logger.info(getErrorMessage());
                status =  LicenseStatus.PRODUNDETERMINED.getCode();
            }
        }
        
        
    }
    
    /**
     * A null message is logged as "No Message"; the throwable is always attached at WARNING level.
     */
    public static void logError(Logger logger, Object message, Throwable le) {
        logger.log(Level.WARNING, message != null ? message.toString() : "No Message", le);
    }
    
    /**
     * First looks for the platform file name inside libraryDir. If it is missing there, it falls
     * back to the path returned by DLLHelper.unpack. The result is cached statically, so later
     * calls skip both steps.
     */
    private File getLibraryFile()  {
        if (cachedLibraryFile == null) {
            String libraryFileName = getLibraryFileName();
            if (libraryDir != null) {
                File libraryFile = new File(libraryDir, libraryFileName);
                if (libraryFile.exists()) {
                    cachedLibraryFile = libraryFile;
                }
            }
            if (cachedLibraryFile == null) {
                String libraryFileStr = DLLHelper.unpack(true, null, libraryFileName, libraryFileName, logger);
                cachedLibraryFile = new File(libraryFileStr);
            }
        }
        return cachedLibraryFile;
    }
        
    /**
     * Builds the native library file name for the current platform.
     */
    private String getLibraryFileName() {
        // A null platform name throws. Otherwise the name is "shaferfilechk-" + platform + ".dll";
        // for example, platform name p gives "shaferfilechk-p.dll".
        String os = Platform.getPlatformName();
        if (os == null) {
            throw new RuntimeException("Nalp licensing not supported for " + os);
        }
        return os != null ? "shaferfilechk-" + os + ".dll" : "shaferfilechk.dll";
    }

    /**
     * Must run after the constructor has activated the library; it is the only place that creates
     * and starts refreshTimer.
     */
    public void startLicensing() {
        
        try {
            // A LicenseError with a non-zero code sets status to 0 and returns early, so no timer
            // is started.
            status = library.getLicenseStatus();
        } catch (LicenseError le) {
            if (le.getCode() == 0) {
                // errors with code 0 are ignored
            }
            else {
                logError(logger, "NALPServer.initLicenseStatus failed", le);
                logger.info(getErrorMessage());
                status =  LicenseStatus.PRODUNDETERMINED.getCode();
                return;
            }
        }          

        // Status -2 (backward time counter) sends system info with that status and stops here,
        // without refreshing or starting the timer.
        if(status==LicenseStatus.PROD_BTCOUNTER.getCode()) {
            
            // The clock has been set back: report and stop here
            sendSystemInfo();
            logger.info(getErrorMessage());
            return; 
        
        } else if(status<=0) {
            status = refreshLicense(false, true); 
        }
        
        // Only a positive status gets this far. The non-mandatory refresh below throws only when
        // the connection fails and the cumulative attempt limit has been reached or the status is
        // not positive.
        if (status > 0) {
            
            try {
                logger.info("Attempting license refresh on startup ...");
                logger.info("CID: " + library.getComputerId());
                // first attempt, don't throw up messages, as there may be no internet connection
                status = refreshLicense(false, false); 
                logger.info("License sucessfully refreshed");
                logger.info("STATUS: " + library.getLicenseStatus());
            } catch (LicenseError le) {
                logger.info("License refresh failed: " + le.getDetail());
                logger.info("STATUS: " + status);
            }
            
            
            // startApp is guarded by the platform check, just like the other NSA calls in this
            // class.
            if (library.isOnlineAllowed()) {
                library.startApp(productKey, featureUsageCounter);
            }
            
            sendSystemInfo();
            
            
            /*
             * Start scheduled license ticker
             */
            refreshTimer = new Timer(refreshIntervalMs, timerListener);
            // The first tick comes one full interval after start, 60*60*1000 = 3,600,000 ms,
            // because the startup refresh above has just run.
            refreshTimer.setInitialDelay(refreshIntervalMs);
            refreshTimer.start();
            logger.info("License timer started at " + DateFormat.getInstance().format(System.currentTimeMillis()));
            
            
        }
        
    }

    /**
     * Treats null, empty and whitespace-only strings alike.
     */
    private boolean isBlank(String str) {
        return (str == null || str.isEmpty() || str.trim().isEmpty());
    }
   
    
    /**
     * Removes the stored license code and saves the settings.
     */
    public void clearLicenseCode() throws IOException {
        // An empty code makes getLicenseId fall back to "UNSET" when the library cannot be asked.
        settings.settings.put("licensecode", "");
        saveLicense(null);
    }
    
    public String getSetting(String key) {
        return settings.settings.getProperty(key);
    }
    
    /**
     * Saves the whole settings to the license file, merging in the given properties if any.
     * @throws IOException
     */
    public void saveLicense(Properties settings2) throws IOException {
        // A null argument saves the current values only; otherwise the given properties go through
        // importUserDetails before writing.
        if (settings2 != null) {
            settings.importUserDetails(settings2);
        }
        File licenseFile = new File(dataDir, licenseFileName);
        logger.info("Saving license properties to " + licenseFile.getAbsolutePath());
        settings.saveToFile(licenseFile.getAbsoluteFile());
    }
    
    public File getLicenseFile() {
        File licenseFile = new File(dataDir, licenseFileName);
        return licenseFile;
    }

    /**
     * Loads in the contents of the license file.
     * @throws IOException
     */
    public void loadLicense() throws IOException {
        File licenseFile = getLicenseFile();
        // A missing file, or a directory at that path, leaves the settings unchanged without an
        // error; IOException from reading still propagates.
        if (licenseFile.exists() && !licenseFile.isDirectory()) {
            logger.info("Loading license properties from " + licenseFile.getAbsolutePath());
            settings.loadFromFile(licenseFile);
        }
    }


    /**
     *
     * Returns the system information as a string
     * @return - the system information for inclusion in license refresh
     */
    private String getClientInfo() throws IOException {
        // Reloading picks up edits made to the file since startup; the report map is serialised
        // under a root element named clientinfo.
        loadLicense(); // reload properties from the license file
        return toXml(settings.toReportMap(), "clientinfo").toString().replace("\r\n", "");
    }

    /**
     * Attempts to refresh the license from the license server.
     * @param throwOnError - whether to throw instead of exiting or returning a failure status
     * @param mandatory - whether a connection to the license server is required
     */
    public int refreshLicense(boolean throwOnError, boolean mandatory) {
        
        // Stays empty if reading the file fails, which sends the request down the
        // blank-client-info branch below.
        String clientInfo = "";
        try {
            clientInfo = getClientInfo();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        
        // Only the retry paths continue the loop ("Try again", the proxy dialog, and the 3-second
        // wait); every other path returns, throws or exits.
        while (true) { // iterate over retry and returns
            try {
                // A failing connection test is the only way into the retry handling; getLicense is
                // reached only after it succeeds.
                library.testConnection();
            } catch (LicenseError le) {
                

                // One more attempt at connecting to the license server failed
                logger.info("Incrementing refreshAttempts ... " + refreshAttempts);
                // The counter is raised before the check, so with status 1 and 71 earlier failures
                // it becomes 72, which is not below 72, and the handling falls through. It is
                // reset only after a successful request, so failures on hourly ticks add up: about
                // 72 hours offline at the default interval.
                refreshAttempts++;
                
                // Note: The number of refresh attempts is cumulative!  
                if (refreshAttempts < MAX_REFRESH_ATTEMPTS 
                        && status > 0) {
                    logger.info("Returning current status ... " + status);
                    return status;
                } 
                
                // Non-mandatory callers get the testConnection error rethrown; mandatory ones get
                // dialogs or retries instead.
                if (mandatory) {
                    logger.info("It's mandatory to connect to license server. In headless mode: " + (RegistrationStore.enabled || GraphicsEnvironment.isHeadless()));
                    // Dialogs appear only when RegistrationStore.enabled is false and a display is
                    // available; otherwise the else branch retries or throws without asking.
                    if (!RegistrationStore.enabled && !GraphicsEnvironment.isHeadless()) {
                        String proxySetting = null;
                        String proxyHost =  settings.settings.getProperty("http.proxyHost");
                        String proxyPort =  settings.settings.getProperty("http.proxyPort");
                        if (proxyHost != null && !proxyHost.trim().equals("")) {
                            StringBuffer proxyStr = new StringBuffer();
                            proxyStr.append("Proxy host currently set to ").append(proxyHost).append(". \n");
                            if (proxyPort != null && !proxyPort.trim().equals("")) {
                                proxyStr.append("Proxy port currently set to ").append(proxyPort).append(". \n");
                            }
                            proxySetting = proxyStr.toString();
                        }
                        String msg = "Please connect again or define proxy settings to continue. \n" + (proxySetting != null ? proxySetting : "") 
                                + "Alternatively email support to request an offline activation.";
                        // showOptionDialog returns the index of the chosen option: 0 Exit, 1
                        // Offline activation, 2 Proxy settings, 3 Try again. Closing the dialog
                        // returns -1, which, like 0, falls through to the exit or rethrow below.
                        String[] options = new String[] {"Exit", "Offline activation", "Proxy settings", "Try again"};

                        // Default option will be "Try again".
                        int response = JOptionPane.showOptionDialog(null, msg, productTitle, JOptionPane.OK_CANCEL_OPTION,
                                JOptionPane.QUESTION_MESSAGE, null, options, options[3]);
                        // Retrying goes back to testConnection; each further failure raises
                        // refreshAttempts again.
                        if (response == 3) {
                            continue;
                        }
                        else if (response == 2) {
                            // Setup panel of proxy settings
                            JPanel proxyPanel = new JPanel();
                            proxyPanel.setLayout(new GridLayout(0, 2));
                            proxyPanel.add(new JLabel("Proxy host:"));
                            JTextField host = new JTextField(settings.getSetting("http.proxyHost"), 15);
                            proxyPanel.add(host);
                            proxyPanel.add(new JLabel("Proxy port:"));
                            JTextField port = new JTextField(settings.getSetting("http.proxyPort"), 15);
                            proxyPanel.add(port);
                            proxyPanel.add(new JLabel("Username:"));
                            JTextField uname = new JTextField(settings.getSetting("http.proxyUser"), 15);
                            proxyPanel.add(uname);
                            proxyPanel.add(new JLabel("Password:"));
                            JPasswordField pword = new JPasswordField(settings.getSetting("http.proxyPassword"), 15);
                            proxyPanel.add(pword);

                            // Show it
                            int proxyResponse = JOptionPane.showConfirmDialog(null, proxyPanel, productTitle,
                                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE, null);
                            if(proxyResponse == JOptionPane.OK_OPTION) {
                                // Host and port are both required; user and password may be blank
                                // and are saved as typed.
                                if (host.getText() != null && !host.getText().trim().equals("") && port.getText() != null && !port.getText().trim().equals("")) {
                                    settings.settings.put("http.proxyHost", host.getText());
                                    settings.settings.put("http.proxyPort", port.getText());
                                    settings.settings.put("http.proxyUser", uname.getText());
                                    settings.settings.put("http.proxyPassword", new String(pword.getPassword()));
                                    try {
                                        saveLicense(null);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Closing and reopening makes activateLibrary read the new
                                    // proxy values from settings and pass them to openLibrary,
                                    // then rebuild the API wrappers.
                                    library.closeLibrary();
                                    activateLibrary(getLibraryFile().getAbsolutePath(), LicenseLibrary.sessionSalt);
                                } else {
                                    JOptionPane.showMessageDialog(null, "Sorry, you must at least enter a proxy host and port!", "Proxy failed",
                                            JOptionPane.ERROR_MESSAGE);
                                }
                            }
                            // Whether the panel was confirmed or cancelled, the connection test
                            // runs again.
                            continue;
                        }
                        else if (response == 1) {
                            // Returns 0 (undetermined) without assigning the status field; callers
                            // such as startLicensing store it themselves.
                            return LicenseStatus.PRODUNDETERMINED.getCode();
                        }
                        logger.info(getErrorMessage());
                        logger.info("You need to be online to activate or refresh your license. \nPlease connect immediately or define proxy settings, e.g. -Dhttp.proxyHost, etc.");
                        // With throwOnError the testConnection error itself propagates to the
                        // caller; without it the process ends with exit code 1.
                        if (throwOnError) {
                            throw le; // throw from refresh, back to activation dialog
                        }
                        else {
                            logger.warning("Exiting (1) with value 1"); 
                            System.exit(1);
                            continue;
                        }
                    }
                    else {
                        // Without dialogs there are two outcomes: a RuntimeException carrying the
                        // message, or status set to 0 and another attempt after 3 seconds. Because
                        // status is then 0, the early return of the current status no longer
                        // applies on later passes, so this repeats until a connection succeeds.
                        String msg = getErrorMessage() + "\nYou need to be online to activate or refresh your license. \nPlease connect immediately or define proxy settings, e.g. -Dhttp.proxyHost, etc.";
                        if (throwOnFailure) {
                            throw new RuntimeException(msg);
                        }
                        else {
                            logger.info(msg);
                            status = LicenseStatus.PRODUNDETERMINED.getCode();
                            try { Thread.sleep(3000); }
                            catch (Exception e) {}
                            continue;
                        }
                    }
                }
                else {
                    // Non-mandatory callers handle the failure themselves, as startLicensing's
                    // second refresh and its catch do.
                    throw le; // just throw from refresh if not mandatory
                }
            }
            
            if (!isBlank(clientInfo)) {
                try {
                    // Sends the stored license code with the client info XML. An Error thrown here
                    // is rethrown when throwOnError is set; otherwise it yields -5 (license cannot
                    // be verified).
                    status = library.getLicense(settings.getLicenseCode(), clientInfo);
                }
                catch (Error e) {
                    if (throwOnError) {
                        throw e;
                    }
                    else {
                        status = LicenseStatus.PROD_LICENSE_DOESNT_VERIFY.getCode();
                        return status;
                    }
                }
            } 
            else {
                // With blank client info the request still goes out, with an empty string and
                // without the Error handling above.
                status = library.getLicense(settings.getLicenseCode(), "");
            }
    
            // The status is read back from the library, replacing the value getLicense returned.
            status = library.getLicenseStatus();
            
            // Only a throwing caller turns a non-positive status into a LicenseError; everyone
            // else gets the status back with the attempt counter reset to 0.
            if (throwOnError && status <= 0) {
                throw new LicenseError(status, LicenseStatus.fromCode(status).toString());
            }
            else {
                logger.info("Resetting refreshAttempts ...");
                refreshAttempts = 0;
                return status;
            }
            
        } // end while(true) refresh
    }
    
    /**
     * Opens and validates the native library.
     *   
     * @return - the library validation result (non-zero if invalid)
     */
    private int activateLibrary(String fileName, int sessionSalt) {
        // Fixed open parameters: 300 s timeout, 35 s between retries, 25 % for both throttle
        // values, forced reset on and logging on.
        final int timeoutSecs = 300, retryTime = 35;
        final int throttleStopPercent = 25, throttleStartPercent = 25;
        int debugFlag = 0;
        boolean forceReset = true, enableNalpLogging = true;
        int rc = 0, enableNslLicServerCaching = 4;
        String dataPath = dataDir.getAbsolutePath(), https_proxyHost = settings.getSetting("http.proxyHost"), https_proxyPort = settings.getSetting("http.proxyPort"),
                https_proxyUsername = settings.getSetting("http.proxyUser"), https_proxyPassword = settings.getSetting("http.proxyPassword");

        
        // The proxy values come from settings, so both the constructor's merge and the proxy
        // dialog take effect here.
        library.openLibrary(fileName, forceReset, enableNalpLogging, enableNslLicServerCaching, dataPath, 
                timeoutSecs, retryTime, throttleStopPercent, throttleStartPercent, debugFlag, 
                https_proxyHost, https_proxyPort, https_proxyUsername, https_proxyPassword,
                sessionSalt);
        
        try { Thread.sleep(1000); }
        catch (InterruptedException e) { logger.info("Error! :("); }
        
        if (rc < 0) {
            throw new LicenseError(rc, library.getErrorMsg(rc));
        }

        // Create the API wrappers
        library.initApis();

        // A non-zero result only logs a message and leaves libraryLoaded false, which later keeps
        // exitApplication from closing the library.
        rc = library.validateLibrary(libraryCodeA, libraryCodeB);
        if (rc != 0) { // non-zero is an error
            logger.info("Invalid or corrupt library\n");
        }
        else { 
            //we can then set the library loaded flag!
            libraryLoaded = true;
        }
        
        // only bother setting this if we can even possibly make a connection
        if (library.isOnlineAllowed()) { 
            // Privacy is set only when online use is allowed, like every other NSA call.
            licenseMode = TriState.OFF.getValue();
            library.setPrivacy(licenseMode);
        }

        // The constructor and the proxy dialog both call this and ignore the returned code.
        return rc;
    }

    public void sendSystemInfo() {
        try {
            // Reports the user name, the app settings and the text that LicenseStatus.describe
            // gives for the current status; describe throws IllegalArgumentException for codes the
            // enum lacks, and that is not caught here.
            if (library.isOnlineAllowed()) {
                library.sendSystemInfo(System.getProperty("user.name"), settings.getSetting("app-language"), 
                        settings.getSetting("app-version"), settings.getSetting("app-primary"), 
                        settings.getSetting("app-build"),
                        LicenseStatus.describe(status), settings.getSetting("app-key"));
            }
        } catch (LicenseError autoFail) {
            System.err.print(autoFail.getDetail());
            autoFail.printStackTrace();
        }
    }

    /*
     * Checks the given feature with the library and, when online is allowed, records a feature start and stop.
     * Returns false if the library reports an error.
     */
    public boolean checkFeature(String featureCode) {
        // The feature status value itself is not used; only a LicenseError makes this method
        // return false.
        try {
            library.getFeatureStatus(featureCode);
        
            if (library.isOnlineAllowed()) {
                // The feature code serves as both name and code, and the buffer array keeps these
                // counts apart from the application counter.
                library.startFeature(System.getProperty("user.name"),
                        featureCode, featureCode, featureUsageBuffer);
                library.stopFeature(System.getProperty("user.name"),
                        featureCode, featureCode, featureUsageBuffer);
            }
        } catch (LicenseError le) {
            System.err.println(le.getDetail());
            return false;
        }
        return true;
    }

    /**
     * Stops the license timer, returns a concurrent license and closes the library.
     */
    public void exitApplication() {
        
        // Cancel timer
        if (refreshTimer != null) {
            // Stops further ticks before the status is read and the library is closed.
            refreshTimer.stop();
        }
        
        /*
         * Record whether the license is fully authorized
         */
        try {
            // Only status 1 counts as authorized; trial (2) and concurrent (3) both leave
            // authorized false.
            status = library.getLicenseStatus();
            if (status == 1) {
                authorized = true;
            }
            else {
                authorized = false;
            }
        } catch (LicenseError le) {
            logError(logger, "NALPServer.ExitApplication failed", le);
            if (!RegistrationStore.enabled && !GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, getErrorMessage());
            }
        }
        
        if (status == LicenseStatus.PROD_CONCURRENT.getCode()) {
            if (settings.getLicenseCode() == "" && !RegistrationStore.enabled && !GraphicsEnvironment.isHeadless()) {
               JOptionPane.showMessageDialog(null, "Licensecode is required to return the license");
            }
            try {
                // On exit returnLicense contacts the server only when not authorized, which holds
                // for status 3, and keeps the stored code for the next start.
                returnLicense(true);   
            } catch (LicenseError le) {
                logError(logger, "NALPServer.ExitApplication failed", le);
                if (!RegistrationStore.enabled && !GraphicsEnvironment.isHeadless()) {
                    JOptionPane.showMessageDialog(null, getErrorMessage());
                }
            }
        }
        
        // The library may not have been loaded
        if (libraryLoaded) {
            try {
                // Cache and app stop are sent only for a positive status on an online-capable
                // platform; closing happens whenever the library was validated.
                if (status > 0 && library.isOnlineAllowed()) {
                    library.sendCache(System.getProperty("user.name"));
                    library.stopApp(productKey,featureUsageCounter);
                }
                library.closeLibrary();
            }
            catch (LicenseError le) {

                logError(logger, "NALPServer.ExitApplication failed", le);
                if (!RegistrationStore.enabled && !GraphicsEnvironment.isHeadless()) {
                    JOptionPane.showMessageDialog(null, getErrorMessage());
                }
            }
        }
    }


    /*
     * Listener for the license refresh timer.
     */
    ActionListener timerListener = new LicenseTickListener(this);
    
    /**
     * The scheduled license refresh within the application.
     */
    final void onLicenseTick() {
        // Runs on the Swing event thread, because javax.swing.Timer delivers its ticks there.
        try {
            logger.info("License server tick at " + DateFormat.getInstance().format(System.currentTimeMillis()));
            status = library.getLicenseStatus();
            
            // The clock has been set back
            if(status==LicenseStatus.PROD_BTCOUNTER.getCode()) {
                throw new LicenseError(status, LicenseStatus.fromCode(status).toString());
            }
            // This will throw an error if we are not able to refresh
            status = refreshLicense(true, true);
            
            // The product key is also the feature code checked on each tick.
            if (!checkFeature(productKey)) 
            {
                throw new LicenseError(status, "Sorry, the application has been disabled!");
            }
            
            logger.info("License server tick completed at " + DateFormat.getInstance().format(System.currentTimeMillis()));
        } catch (LicenseError error) {
            // Any failure sets status to 0. With dialogs allowed, the user sees the message and
            // the process exits with 1; without them the timer keeps running and the next tick
            // tries again.
            logger.warning("License server tick error: " + error.getDetail());
            status = LicenseStatus.PRODUNDETERMINED.getCode();
            if (!RegistrationStore.enabled && !GraphicsEnvironment.isHeadless()) {
                JOptionPane.showMessageDialog(null, getErrorMessage());
                logger.warning("Exiting (2) with value 1"); 
                System.exit(1);
            }
        }
    } 

    public String getErrorMessage() {
        return buildErrorMessage(false);
    }
    
    /**
     * Builds a user friendly message describing the license status, computer id and license id.
     * @param htmlBreaks - whether to separate the parts with HTML line breaks
     * @return - The user friendly error message
     */    
    public String buildErrorMessage(boolean htmlBreaks) {
       // The wording follows status. A negative status uses LicenseStatus.describe. A positive one
       // calls checkFeature, which may send feature start and stop calls, and picks the
       // feature-disabled or cannot-refresh text. Zero gives the undetermined text. For example,
       // -113 yields describe's trial-expired sentence, then ". ", then the CID and LID sentences.
       try {
           String statusString = "", prefix = "";
            if (status < 0) { // error            
                statusString = LicenseStatus.describe(status);
            } else if (status > 0) { // authorized, but not on a feature
                boolean isProdFeatureAuthorized = checkFeature(productKey);
                if (!isProdFeatureAuthorized) {
                    statusString = "The required feature \""+featureName+"\" is currently not enabled for your license code"; 
                }
                else {
                    statusString = "Your Structure101 license code cannot be refreshed online after several attempts";
                }
            } else {
                statusString = "Your Structure101 license code cannot be determined";
            }
            
            StringBuffer message = new StringBuffer();
            message.append(prefix + statusString + ". ");
            if (htmlBreaks) message.append("<br><br>");
            
            // The CID and LID are requested only after initApis; before that, fixed
            // cannot-be-determined sentences are used.
            if (library != null && library.isInitialized()) {
                message.append(prefix + "Your computer id (CID) is " + library.getComputerId() + ". ");
            } else { 
                message.append(prefix + "Your computer id (CID) cannot be determined. ");
            }
            if (htmlBreaks) message.append("<br><br>");
    
            if (library != null && library.isInitialized()) { 
                message.append(prefix + "Your Structure101 license id (LID) is " + getLicenseId() + ". ");
            } else {
                message.append(prefix + "Your Structure101 license id (LID) cannot be determined. ");
            }

           return message.toString();
       } catch (LicenseError le1) {
           logError(logger, "Sorry, there was a problem generating the license error message.", le1);
           return "Sorry, there was a problem generating the license error message. See log.";
       }
    } 
    
    public String getLicenseId() {
        try {
            // A trial shows "IN TRIAL" instead of a code; otherwise the library's current license
            // code is used.
            if (library.getLicenseStatus() == LicenseStatus.PROD_INTRIAL.getCode()) {
                return "IN TRIAL";
            } else {
                return library.getLicenseCode();
            }
        } catch (LicenseError le) {
            logError(logger, "Sorry, there was a problem accessing the license status or code.", le);
            // Fall back to the stored license code
            String licenseCode = settings.getSetting("licensecode");
            // Falls back to the stored code, or "UNSET" when that is missing or blank.
            return (licenseCode != null && !licenseCode.trim().equals("")) ? settings.getSetting("licensecode") : "UNSET";
        }
    }
    

    /**
     * Serialises the map as child elements of a root element named s, without XML declaration or line breaks.
     * Note: the map is emptied.
     * @param settings - the map of items
     * @return - the XML string, empty on error
     */
    public static String toXml(HashMap<String,String> settings, String s) {
          // Any failure is shown in a dialog and the empty string is returned, so callers see a
          // blank result, as getClientInfo's caller then does.
          DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
          String toReturn = "";
          Document doc;
          try {
              DocumentBuilder builder = factory.newDocumentBuilder();
              doc = builder.newDocument();
              
              // The root element takes the name s with an empty namespace; each entry becomes a
              // child element named by its key.
              Element rootElement = doc.createElementNS("", s);
              doc.appendChild(rootElement);
              // HashMap order is unspecified, so the child elements may come out in any order
              // between runs.
              Iterator<Map.Entry<String,String>> iterator = settings.entrySet().iterator();
              while (iterator.hasNext()) {
                Map.Entry<String,String> entry = iterator.next();
                // A key that is not a valid XML element name makes createElement throw, which ends
                // in the catch below.
                Element child = doc.createElement(entry.getKey());
                child.appendChild(doc.createTextNode(entry.getValue()));
                rootElement.appendChild(child);
                iterator.remove();
              }
              
              Transformer transformer = 
                      TransformerFactory.newInstance().newTransformer();
              transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
              StringWriter sw = new StringWriter();
              transformer.transform(new DOMSource(doc), new StreamResult(sw));
              // Removes every CR and LF, including any inside values, so the XML comes out on a
              // single line.
              toReturn = toReturn + sw.getBuffer().toString().replaceAll("\n|\r", "");
              
          } catch (Exception e) {
            JOptionPane.showMessageDialog(null, e.getMessage());
          }
          return toReturn;
    }
    
    /**
     * Gets the license code and attempts to return it back calling the endpoint.
     */
    private void returnLicense(boolean isExit) { 
        // On exit the stored code is kept on disk; otherwise it is cleared after the return
        // attempt.
        String licenseCode = settings.getLicenseCode();
        if (licenseCode.length() == 0) {
            JOptionPane.showMessageDialog(null, "License code is required to return the license");
        }
        else {
            // Outside exit the return is always attempted; on exit it is attempted only when the
            // status was not 1, as recorded in exitApplication.
            if (!isExit || !authorized) {
                try {
                    library.returnLicense(licenseCode);
                    logger.info("License returned exiting application");
                } catch (LicenseError le) {
                    JOptionPane.showMessageDialog(null, getErrorMessage());
                }
            }
            try {
                if (!isExit) {
                    // Clearing runs even when the server return failed, since that failure is only
                    // shown in a dialog.
                    clearLicenseCode();
                }
            } catch (IOException e) {
                e.printStackTrace();
                JOptionPane.showMessageDialog(null, e.getMessage());
            }
        }
    }
    
 
}
