/*
 * Stand-in for the native licence library's analytics API. Every call refuses.
 */
package com.mibefen.nalplibrary;

public class NSA {

    public NSA(NALP library) {
    }

    public int callNSAFeatureStart(String userDir, String featureName, String featureCode, long[] counter) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSAFeatureStop(String userDir, String featureName, String featureCode, long[] counter) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSASysInfo(String userDir, String appName, String appVersion, String primaryVersion,
            String buildVersion, String clientStatus, String topMostCustomer) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSASendCache(String userDir) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSAApStart(String productKey, long[] counter) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSAApStop(String productKey, long[] counter) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSASetPrivacy(int privacySetting) {
        throw new LicenseError(-1, NALP.REFUSED);
    }
}
