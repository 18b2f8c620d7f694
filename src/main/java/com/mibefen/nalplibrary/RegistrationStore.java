/*
 * Gathers system properties, application context, user details and proxy settings into one
 * Properties object that can be written to and read back from a properties file. The constructor
 * fills the system and app entries. loadFromFile then copies only the user fields and the proxy
 * keys from a file and decodes the Base64 proxy password. saveToFile encodes that password only
 * while it writes the file. Lookups go through getOrEmpty, so missing keys read as empty strings,
 * not null. toReportMap returns the settings without the proxy credentials, the proxy port and the
 * OS user name.
 */
package com.mibefen.nalplibrary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Properties;

public class RegistrationStore {

    public static boolean enabled = false;
    public Properties settings = new java.util.Properties();

    /**
     * Every argument must be non-null, because Properties, being a Hashtable, throws
     * NullPointerException on a null value.
     */
    public RegistrationStore(String version, String build, String language, String primary, String brand,
                             String key, String dir) {

        //set system details
        settings.put("sys-user-home", System.getProperty("user.home"));
        settings.put("sys-user-dir", System.getProperty("user.dir"));
        settings.put("sys-user-name", System.getProperty("user.name"));
        settings.put("sys-java-vendor", System.getProperty("java.vendor"));
        settings.put("sys-java-version", System.getProperty("java.version"));
        settings.put("sys-java-home", System.getProperty("java.home"));
        // The OS entry joins name, architecture and version with " / ", e.g. "Linux / amd64 /
        // 6.1".
        StringBuffer defWatermark = new StringBuffer();
        defWatermark.append(System.getProperty("os.name"));
        defWatermark.append(" / ");
        defWatermark.append(System.getProperty("os.arch"));
        defWatermark.append(" / ");
        defWatermark.append(System.getProperty("os.version"));
        settings.put("sys-os", defWatermark.toString());
        //Set application context
        settings.put("app-version", version);
        settings.put("app-build", build);
        settings.put("app-brand", brand);
        settings.put("app-language", language);
        settings.put("app-primary", primary);
        settings.put("app-key", key);
        settings.put("app-dir", dir);
    }


    /**
     * A missing field is stored as "", so all five keys exist afterwards and any earlier values
     * are overwritten.
     */
    public void importUserDetails(Properties proxyProps) {
        settings.put("firstname", getOrEmpty(proxyProps, "firstname"));
        settings.put("lastname", getOrEmpty(proxyProps, "lastname"));
        settings.put("company", getOrEmpty(proxyProps, "company"));
        settings.put("email", getOrEmpty(proxyProps, "email"));
        settings.put("licensecode", getOrEmpty(proxyProps, "licensecode"));
    }

    public void saveToFile(File exportStore) throws IOException {
        //get password
        String password = this.getSetting("http.proxyPassword");
        // encode password as Base64
        if (password != null && password.trim().length() > 0) {
            // Encoding uses the platform default charset; e.g. "secret" is written to the file as
            // "c2VjcmV0", and loadFromFile decodes it back.
            String encodedPassword = Base64.getEncoder().encodeToString(password.getBytes());
            settings.put("http.proxyPassword", encodedPassword );
        }

        FileOutputStream outFile;

        outFile = new FileOutputStream(exportStore);
        settings.store(outFile, "Registration data");
        outFile.close();

        // set password back
        this.settings.put("http.proxyPassword", password);

    }

    public void loadFromFile(File importStore) throws IOException {

        // A missing path or a directory leaves the settings unchanged and raises no error.
        if (importStore.exists() && !importStore.isDirectory()) {
            FileInputStream inputStream = new FileInputStream(importStore);
            java.util.Properties fileSettings = new java.util.Properties();
            fileSettings.load(inputStream);
            inputStream.close();
            if (fileSettings != null) {
                //--import user details from fileSettings
                importUserDetails(fileSettings);

                //set proxy server
                settings.put("http.proxyHost", getOrEmpty(fileSettings, "http.proxyHost"));
                settings.put("http.proxyPort", getOrEmpty(fileSettings, "http.proxyPort"));
                settings.put("http.proxyUser", getOrEmpty(fileSettings, "http.proxyUser"));
                String proxyPassword = getOrEmpty(fileSettings, "http.proxyPassword");

                //decode password
                if (proxyPassword != null && proxyPassword.trim().length() > 0) {
                    // The Base64 decoder throws IllegalArgumentException if the stored text is not
                    // valid Base64.
                    proxyPassword = new String(Base64.getDecoder().decode(proxyPassword));
                }
                settings.put("http.proxyPassword", proxyPassword);
                //end proxy settings
            }
        }
    }

    public String getLicenseCode() {
        return getOrEmpty(settings, "licensecode");
    }

    /**
     * Values are read through getSetting, so the map holds only strings, and the four excluded
     * keys never appear, even when they are set.
     */
    public HashMap<String, String> toReportMap() {
        HashMap<String, String> report = new HashMap<>();
        for (Object keyObj : settings.keySet()) {
            String key = keyObj.toString();
            if (!"http.proxyPassword".equals(key) && !"http.proxyUser".equals(key) && !"http.proxyPort".equals(key)
                    && !"sys-user-name".equals(key)) {
                report.put(key, getSetting(key));
            }
        }
        return report;
    }

    /**
     * getProperty also returns null for non-String values, so both a missing key and a non-String
     * value become "".
     */
    private String getOrEmpty(Properties props, String key) {
        String value = props.getProperty(key);
        if (value == null) return "";
        return value;
    }

    public String getSetting(String key) {
        return getOrEmpty(settings, key);
    }


}
