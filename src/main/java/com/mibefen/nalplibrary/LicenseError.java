/*
 * Unchecked error that carries an integer code and a text detail; toString prints the base text,
 * the code and the detail, separated by semicolons.
 */
package com.mibefen.nalplibrary;

public class LicenseError extends Error {

    private int code;
    private String detail;

    public LicenseError() {
        super("Undefined Error");
        this.code = 0;
    }

    /**
     * No message is passed to Error here, so getMessage is null and toString starts with only the
     * class name, e.g. "...LicenseError;42;expired".
     */
    public LicenseError(int errCode, String detail) {
        this.code = errCode;
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }

    public int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(";");
        sb.append(this.code);
        sb.append(";");
        sb.append(this.detail);
        return sb.toString();
    }
}
