/*
 * Implements LicenseSpace on one static LicenseManager shared by every instance. The first
 * constructor creates the manager, and release shuts it down and clears it so the next constructor
 * builds a fresh one. Feature names are turned into short codes before being checked against the
 * manager. Status queries read the manager's native library, and isLicensed combines library
 * initialisation, an accepted status, isActive and hasFeature. refresh, verifyLicense and register
 * reload through the manager and log failures rather than throw.
 */
package com.miretra.assemblies.base;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.time.DateUtil;
import com.miretra.util.license.LicenseInfo;
import com.miretra.util.license.LicenseSpace;
import com.mibefen.nalplibrary.LicenseManager;
import com.mibefen.nalplibrary.LicenseStatus;

import java.io.File;
import java.util.Calendar;
import java.util.Properties;
import java.util.logging.Logger;

public class NalpLicenseSpace implements LicenseSpace
  {
    //the NALP license manager, shared by all instances
    static LicenseManager nalpSpace = null;

    private final String productName;
    private final String feature;
    private final String shortCode;
    private final File licenseDir;

    public NalpLicenseSpace(File directory, String productName, String featureName, String productVersion, String productBuild, String productCode, File jarName, Logger logger, boolean loadPluginInfo)
    {
      this.licenseDir = directory;
      this.productName = productName;
      this.feature = featureName;
      
      // shortCode example: featureName publisher and productName javax give p, r, 4, then j and a
      // from java, so pr4ja. An empty featureName or productName throws
      // StringIndexOutOfBoundsException. The javax-to-java swap only affects the code, since the
      // productName field was assigned first.
      StringBuffer buf = new StringBuffer();
      buf.append(featureName.charAt(0));
      buf.append(featureName.charAt(featureName.length()-1));
      buf.append("4");
      if ("javax".equals(productName))
        productName = "java";
      buf.append(productName.charAt(0));
      buf.append(productName.charAt(productName.length()-1));
      this.shortCode = buf.toString();

      // feature and shortCode are already set, so getFeatureCode(this.feature) returns shortCode.
      if (nalpSpace == null)
        nalpSpace = new LicenseManager(
                    0,
                    0,
                    0,
                    0,
                    0,
                    productVersion,
                    productBuild,
                    this.productName,
                    this.feature,
                    Branding.getBrand().getClass().getName(),
                    this.getFeatureCode(this.feature),
                    directory,
                    productCode,
                    jarName,
                    logger,
                    loadPluginInfo);

      //start licensing once the license space is active
      if (isActive())
      {
        // Licensing starts only when the library is initialised and the manager's status is
        // determined.
        nalpSpace.startLicensing();
      }
    }

    private String getFeatureCode(String fName)
    {
      HeadwayLogger.info("Checking NALP feature ... " + fName);
      // This space's own feature maps to shortCode, any name containing publisher maps to pub, and
      // anything else maps to its first four characters; a shorter name throws.
      if (feature.equals(fName))
        return shortCode;
      if(fName.contains("publisher"))
        return "pub";

      return fName.substring(0, 4);
    }

    @Override
    public String getComputerId()
    {
      return nalpSpace.library.getComputerId().trim();
    }


    @Override
    public final Boolean isManaged()
    {
      return true;
    }

    @Override
    public void release()
    {


      // exitApplication runs only on an initialised library; the shared manager is nulled either
      // way, so the next constructor creates a new one.
      if (nalpSpace.library != null && nalpSpace.library.isInitialized())
        nalpSpace.exitApplication();
      nalpSpace = null;

    }

    @Override
    public String getLicenseDirectory()
    {
      return licenseDir.getAbsolutePath();
    }

    @Override
    public String getLicenseFilePath()
    {
      return nalpSpace.getLicenseFile().getAbsolutePath();
    }

    @Override
    public LicenseInfo getLicenseInfo()
    {
      return new NalpLicenseInfo(nalpSpace);
    }



    @Override
    public boolean hasFeature(String feature)
    {
      // Names with the f: prefix go through toFeatureCode; all others go through getFeatureCode.
      if (feature.startsWith("f:"))//already a feature code
        return nalpSpace.checkFeature(toFeatureCode(feature));

      return nalpSpace.checkFeature(getFeatureCode(feature));
    }

    /**
     * Builds a short feature code from a dotted feature reference.
     */
    private String toFeatureCode(String fName)
    {
      try
        {
          // Example: f:x.core.metrics gives f, then c from core, then met, so fcmet. A name
          // without a dot gives just f. If the dot is the last character, charAt throws and the
          // name is returned unchanged.
          StringBuffer s = new StringBuffer();
          s.append("f");
          int pos = fName.indexOf('.');
          
          if (pos>0)
          {
            s.append(fName.charAt(pos+1));//first char of second part
            //then first 3 letters of last part
            pos = fName.indexOf('.', pos+1);
            if (pos>0)
            {
              s.append(fName.substring(pos+1, pos+4<=fName.length() ? pos+4 : fName.length()));
            }
          }
          return s.toString();
        } catch (Exception e)
        {
          HeadwayLogger.logStackTrace(e);
          return fName;
        }

    }

    @Override
    public LicenseInfo getFeatureLicenseInfo(String feature)
    {
      return new NalpLicenseInfo(nalpSpace);
    }

    @Override
    public String getLicenseType(String feature)
    {
      // Ignores the feature and the status and always reports the trimmed trial license type.
      return nalpSpace.library.getTrialLicenseType().trim();
    }

    @Override
    public Calendar getExpiryDate(String feature)
    {
      // Ignores the feature and the status and always returns now plus the library's trial
      // seconds.
      int seconds = nalpSpace.library.getTrialSeconds();
      Calendar c = Calendar.getInstance();
      c.add(Calendar.SECOND, seconds);
      return c;
    }

    @Override
    public String getErrorMessage(String featureFullReference)
    {
      // Ignores the feature; the text is the manager's buildErrorMessage with the flag false.
      return formatErrorMessage(null, false);
    }

    @Override
    public void setShowLicenseInfo(boolean verify)
    {
      //do nothing
    }

    @Override
    public String getErrorHtml()
    {
      // The mailto link carries the brand's support address, a fixed subject and a body holding
      // the message built with false; the page itself shows the message built with true. Any %20
      // in the link is turned back into spaces.
      String addr = "mailto:" + Branding.getBrand().getEmailForSupport() +
                        "?subject=" + "Structure101 Licensing Problem &amp;body=" +
                        "Hi Structure101 Support, " + "I am seeing the following licensing error: " +
                        this.formatErrorMessage(null, false) + "I would appreciate your assistance. Thanks!";
      String em= "<html><body><font face='Arial'>" +
      "<p><font color=\"blue\"><b>Structure101 license error:</b><br><br>"
                        + this.formatErrorMessage(null, true)
                        + "</font></p>"
                        + "<p>Please <a href=\"" + addr.replace("%20", " ") + "\">email support</a> for assistance.</p>";

      return em;
    }

    @Override
    public String formatErrorMessage(String feature, boolean changeFromHTML)
    {
      return nalpSpace.buildErrorMessage(changeFromHTML);
    }

    @Override
    public int getStatus(String feature)
    {
      return nalpSpace.library.getLicenseStatus();
    }

    @Override
    public boolean isTrial(String feature)
    {
      return nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_INTRIAL.getCode();
    }

    @Override
    public boolean isExpiringWithin(String feature, int reservedCount)
    {
      // Uses the trial-based expiry above; for example, if daysBetween reports 3 and reservedCount
      // is 7, the result is true.
      Calendar now = Calendar.getInstance();
      Calendar expiry = getExpiryDate(feature);
      if (expiry != null && now != null && DateUtil.daysBetween(now, expiry) < reservedCount)
        return true;
      return false;
    }

    @Override
    public boolean isExpired(String feature)
    {
      return (nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_EXPIRED.getCode() ||
              nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_COMPUTERIDALREADYACTIVE.getCode());
    }

    @Override
    public boolean isLicensed(String feature)
    {
      // Short-circuiting keeps the status calls off a null or uninitialised library; accepted
      // statuses are authorized, trial and concurrent.
      boolean hasNativeLibraries = (nalpSpace.library!=null && nalpSpace.library.isInitialized());
      //check product license
      boolean validLicense =  hasNativeLibraries &&
                              !(nalpSpace.library.getLicenseStatus() != LicenseStatus.PROD_AUTHORIZED.getCode() &&
                                nalpSpace.library.getLicenseStatus() != LicenseStatus.PROD_INTRIAL.getCode() &&
                                nalpSpace.library.getLicenseStatus() != LicenseStatus.PROD_CONCURRENT.getCode());

      return validLicense && isActive() && hasFeature(feature);
    }

    public boolean isActive()
    {
      // Checks the manager's own status field, not the library status call; undetermined means
      // inactive.
      return (nalpSpace.library!=null && nalpSpace.library.isInitialized() &&
              nalpSpace.status != LicenseStatus.PRODUNDETERMINED.getCode());
    }

    @Override
    public void refresh()
    {
      // Reloads without tolerating network errors.
      verifyLicense(feature, false);
    }

    public void verifyLicense(String feature, boolean tolerateNetworkErrors) {
      // Reloads only when not already licensed; any Exception or Error is logged and swallowed, so
      // callers must check isLicensed again.
      if (!isLicensed(feature)) {
        try{
          //Make sure our feature w/ its data is reloaded
          nalpSpace.refreshLicense(true, tolerateNetworkErrors);
        } catch (Exception e)
        {
          HeadwayLogger.logStackTrace(e);
        } catch (Error e1)
        {
          HeadwayLogger.logStackTrace(e1);
        }
      }

    }

    @Override
    public String register(Properties licenseProps)
    {

      String result = null;
      try
        {
          // Returns null on success. The properties are saved, the license is reloaded with
          // network errors tolerated, and isLicensed confirms the result. Otherwise the stored
          // license code is cleared and the manager's error message is returned.
          nalpSpace.saveLicense(licenseProps);
          nalpSpace.refreshLicense(true, true);
          if (isLicensed(feature))//check that refresh was ok.
            return null;
        } catch (Exception e1)
        {
          HeadwayLogger.warning("NALP register failed because of exception " + e1.getMessage());
          HeadwayLogger.logStackTrace(e1);
        } catch (Error e) {
          HeadwayLogger.warning("NALP register failed because of error " + e.getMessage());
          HeadwayLogger.logStackTrace(e);
        }
      //if did not work, remove the code (ie. don't save the current bad code)
      try {
        HeadwayLogger.warning("NALP removing license code from properties since register failed");
        nalpSpace.clearLicenseCode();
      } catch (Exception e2) {
        HeadwayLogger.logStackTrace(e2);
      }
      result = nalpSpace.getErrorMessage();
      return result;
    }


    @Override
    public String getSetting(String name)
    {
      return nalpSpace.settings.getSetting(name);
    }


    @Override
    public boolean isFloating()
    {
      return false;
    }



  }
