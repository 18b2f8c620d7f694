/*
 * Wraps one NALP instance plus NSA and NSL wrappers built on it, and forwards each public call to
 * one of them, passing back their codes and strings unchanged. The constructor derives a session
 * code from a random salt and loads NALP. initApis must run after that and before any NSL or NSA
 * method, because those wrapper fields stay null until it does. All wrappers and the salt are
 * static fields, so constructing another LicenseLibrary replaces them for every existing instance.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.util.logging.Logger;

/**
 * This class is just a convenience wrapper class over the library objects.
 */

public class LicenseLibrary {
    /**
     * Set anew by every constructor call; LicenseManager reads it right after construction and
     * hands it to openLibrary when activating the library.
     */
    public static int sessionSalt;
    /**
     * Stays 0 unless all three constructor arguments are non-zero; initApis passes it to the NSL
     * wrapper.
     */
    private static int sessionCode; 
    
    private static NALP nalpLibrary;
    private static NSA nsaApi = null;
    private static NSL nslApi = null;

    public LicenseLibrary(int baseValue, int multiplier, int divisor, File apiLibraryPath, Logger logger){
        // Math.random() lies in [0,1), so the product lies in [0,501) and truncation gives 0..500
        // before the +1; e.g. 0.5 gives 250.5, then 250, then a salt of 251.
        LicenseLibrary.sessionSalt = 1 + (int) (Math.random() * 501); // Choose a transformation number between 1 and 501
        // The zero checks keep the modulus from dividing by zero, which would throw
        // ArithmeticException.
        if (baseValue != 0 && multiplier != 0 && divisor != 0) {
            // Worked example: base 1000, multiplier 7, divisor 100, salt 251 gives 1757 % 100 =
            // 57, so the code is 1057. Java's % keeps the sign of the left operand, so a negative
            // product gives an offset below baseValue.
            LicenseLibrary.sessionCode = baseValue + ((sessionSalt * multiplier) % divisor); //modulus the number to make sure it is between limits
        }
        // Created before the wrappers because initApis passes this same object into both of them.
        nalpLibrary = new NALP(apiLibraryPath, logger); //load the library on instantiation
    }

    /**
     * Calling this again replaces both wrappers; NSL also receives the session code fixed by the
     * constructor.
     */
    public void initApis() {
        nsaApi = new NSA(nalpLibrary);
        nslApi = new NSL(nalpLibrary, sessionCode);
    }

    public boolean isInitialized() {
        // False until initApis has run; LicenseManager checks this before asking for the computer
        // id or license code.
        return nsaApi != null && nslApi != null;
    }

    /**
     * Every argument goes through unchanged; the sessionSalt parameter shadows the static field,
     * so the caller's value is the one passed on.
     */
    public int openLibrary(String strNalpLibFileName, boolean blnForceReset, boolean blnDebugMode, int txtNslLicServerCache, String dataPath,
            int intClzTimeOutPeriodInSecs, int intClzTimeBetweenRetriesInSecs, int intLicServerThrottleStopPercent, int intLicServerThrottleStartPercent, 
            int intNslServerMode, String https_proxyHost, String https_proxyPort, String https_proxyUsername, String https_proxyPassword, int sessionSalt) {
        return nalpLibrary.callNalpLibOpen(strNalpLibFileName, blnForceReset, blnDebugMode, txtNslLicServerCache, dataPath,
                intClzTimeOutPeriodInSecs, intClzTimeBetweenRetriesInSecs, intLicServerThrottleStopPercent, intLicServerThrottleStartPercent, intNslServerMode,
                https_proxyHost, https_proxyPort, https_proxyUsername, https_proxyPassword, sessionSalt);
    }

    public int closeLibrary() {
        return nalpLibrary.callNalpLibClose();
    }
    
    public String getErrorMsg(int errCode) {
        return nalpLibrary.callNalpGetErrorMsg(errCode);
    }
    
    // NSL API
    public String getComputerId() {
        // Like every NSL method below, this dereferences nslApi, which is null until initApis
        // runs.
        return nslApi.callNSLGetComputerID();
    }
    public int getSubscriptionSeconds() {
        return nslApi.callNSLGetSubExpSec();
    }
    public String getSubscriptionExpDate() {
        return nslApi.callNSLGetSubExpDate();
    }
    public int getTrialSeconds() {
        return nslApi.callNSLGetTrialExpSec();
    }
    public String getTrialExpDate() {
        return nslApi.callNSLGetTrialExpDate();
    }
    public String getTrialLicenseType() {
        // Wraps the trial date string, e.g. a date string D gives "Trial until D".
        return "Trial until " + getTrialExpDate();
    }
    public String getLicenseType() {
        return "Subscription until " + getSubscriptionExpDate();
    }

    public int getLicense(String productKey, String xml) {
        return nslApi.callNSLGetLicense(productKey, xml);

    }

    public int returnLicense(String licenseCode) {
         return nslApi.callNSLReturnLicense(licenseCode); 
    }

    public int validateLibrary(int libraryCodeA, int libraryCodeB) {
        return nslApi.callNSLValidateLibrary(libraryCodeA, libraryCodeB); 
    }

    public int getLicenseStatus() {
        return nslApi.callNSLGetLicenseStatus();
    
    }

    public String getLicenseCode() {
        return nslApi.callNSLGetLicenseCode();
    }

    public int getFeatureStatus(String keyCode) {
        return nslApi.callNSLGetFeatureStatus(keyCode);
    }
    
    public int testConnection() {
        return nslApi.callNSLTestConnection();    
    }
    
    //NSA API
    public boolean isOnlineAllowed() {
        // LicenseManager checks this before each of its NSA calls (startApp, setPrivacy, system
        // info, feature start and stop, sendCache and stopApp).
        if (Platform.isRestricted()) {
            // Restricted platforms never connect to the license server
            return false;
        }
        return true;
    }
    
    public int startFeature(String userDir, String featureName, String featureCode,long[] featureUsageCounter){
        return nsaApi.callNSAFeatureStart(userDir, featureName, featureCode, featureUsageCounter);
    }
    
    public int stopFeature(String userDir, String featureName, String featureCode,long[] featureUsageCounter){
        return nsaApi.callNSAFeatureStop(userDir, featureName, featureCode, featureUsageCounter);
    }
    
    public int sendSystemInfo(String userDir, String strAppName, String strAppVersion,
            String strAppPrimaryVersion, String strAppBuildVersion, String clientStatus,
            String strTopMostCustomer) {
        return nsaApi.callNSASysInfo(userDir, strAppName, strAppVersion,
            strAppPrimaryVersion, strAppBuildVersion, clientStatus,
            strTopMostCustomer);
    }
    
    public int sendCache(String userDir){
        return nsaApi.callNSASendCache(userDir);
    }
    
    /**
     * LicenseManager calls this once at startup and stopApp at exit, passing the same counter
     * array to both.
     */
    public int startApp(String productKey,long[] featureUsageCounter){
        return nsaApi.callNSAApStart(productKey,featureUsageCounter);
    }
    
    public int stopApp(String productKey,long[] featureUsageCounter){
        return nsaApi.callNSAApStop(productKey,featureUsageCounter);
    }
    
    public int setPrivacy(int privacySetting){
        return nsaApi.callNSASetPrivacy(privacySetting);
    }
}
