package com.mibefen.nalplibrary;

/**
 * Status codes returned by the library: positive usable, 0 undetermined, negative failure.
 */
public enum LicenseStatus {

    /**
     * Shares code 1 with PROD_AUTHORIZED and is declared first, so fromCode(1) returns SHOWERRORS.
     */
    SHOWERRORS(1), 
    PRODUNDETERMINED(0), // not determined
    PROD_AUTHORIZED(1), // authorized
    PROD_INTRIAL(2), // in trial
    PROD_CONCURRENT(3), // activated concurrent
    PROD_PRODEXPIRED(-1), // license code expired
    PROD_BTCOUNTER(-2), // backward time counter
    PROD_FEATURESWICHEDOFF(-3), // feature not authorized
    PROD_PRODFEATNOTFOUND(-4), // feature not found
    PROD_LICENSE_DOESNT_VERIFY(-5), // license cannot be verified
    PROD_RETURNED_LICENSE(-6), //license returned
    PROD_DATE_SET_BACK_TOO_FAR(-7), //time skewed

    PROD_PRODINACTIVE(-110), // product inactive
    PROD_INVALIDTRIAL(-111), // invalid trial date
    PROD_COMPUTERIDALREADYACTIVE(-112), // computer id already active
    PROD_EXPIRED(-113), // trial expired
    PROD_LCINACTIVE(-114), // license code not active
    PROD_NOT_AUTHORIZED(-115),  // concurrent limit reached
    PROD_SUBSCRIPTION_EXPIRED(-116); // subscription expired

    private final int code;

    /**
     * Returns an array of all status objects.
     * @return - An array representing all the status objects.
     */
    public static LicenseStatus[] getAllStatuses() {
        return values().clone();
    }

    LicenseStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Converts the integer value to the status string from the status enum.
     * @param errorStatus - the status of the licensing
     * @return - the status string from the status enum
     */
    public static String describe(int errorStatus) {
        LicenseStatus myStatus = LicenseStatus.fromCode(errorStatus);
        // Switches on the numeric code, so 1 gives "Authorized" even though fromCode(1) gives
        // SHOWERRORS. Every declared code has a case, so default is reached only if a constant is
        // added without one.
        switch (myStatus.code) {
            case -110:
                return "Sorry, this product is inactive";
            case -111:
                return "Sorry, invalid trial period";
            case -112:
                return "Your ComputerID has already been activated";
            case -113:
                return "Your Structure101 trial period has expired";
            case -114:
                return "Your Structure101 license code is inactive";
            case -115:
                return "Your Structure101 license Code is currently in use, exceeding the number of permitted concurrent users";
            case -116: return "Your Structure101 license subscription has expired";
            case 1:
                return "Authorized";
            case 3:
                return "Activated concurrent";
            case 0:
                return "Undetermined";
            case 2:
                return "In trial";
            case -1:
                return "Your Structure101 license code has expired";
            case -2:
                return "The backtime counter was tripped";
            case -3:
                return "The requested feature is not authorized";
            case -4:
                return "The requested feature was not found";
            case -5:
                return "Your Structure101 license code cannot be verified";
            case -6:
                return "The license was returned to the server";
            case -7:
                return "Your date set back too far";
            default:
                return myStatus.toString(); //this returns the uppercase string value name
        }
    }

    /**
     * Returns the LicenseStatus object described by status.
     * @param status - the integer value of the status
     * @return LicenseStatus - the enum value corresponding to the integer value
     */
    public static LicenseStatus fromCode(int status) {
        // Scans in declaration order and returns the first match.
        for (LicenseStatus error : getAllStatuses()) {
            if (error.code == status) {
                return error;
            }
        }
        // Undeclared codes throw, so describe and every caller of fromCode fail on them.
        throw new IllegalArgumentException("License status not found: " + status + ".\nPlease contact support.");
    }
}
