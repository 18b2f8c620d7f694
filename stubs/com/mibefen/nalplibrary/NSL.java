/*
 * Stand-in for the native licence library's licensing API. Every call refuses.
 */
package com.mibefen.nalplibrary;

public class NSL {

    public NSL(NALP library, int sessionCode) {
    }

    public String callNSLGetComputerID() {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLGetSubExpSec() {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public String callNSLGetSubExpDate() {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLGetTrialExpSec() {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public String callNSLGetTrialExpDate() {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLGetLicense(String productKey, String xml) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLReturnLicense(String licenseCode) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLValidateLibrary(int codeA, int codeB) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLGetLicenseStatus() {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public String callNSLGetLicenseCode() {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLGetFeatureStatus(String keyCode) {
        throw new LicenseError(-1, NALP.REFUSED);
    }

    public int callNSLTestConnection() {
        throw new LicenseError(-1, NALP.REFUSED);
    }
}
