/*
 * Presents the native LicenseManager's state through the LicenseInfo interface. Expiry, type and
 * the expired flag are read from its library status on each call, licensee names come from its
 * settings, and the remaining members return fixed null or false values. Nothing is cached, so
 * every answer reflects the manager at the moment of the call.
 */
package com.miretra.assemblies.base;

import com.miretra.util.license.LicenseInfo;
import com.mibefen.nalplibrary.LicenseError;
import com.mibefen.nalplibrary.LicenseManager;
import com.mibefen.nalplibrary.LicenseStatus;

import java.util.Calendar;

public class NalpLicenseInfo implements LicenseInfo
  {

    //the NALP license manager
    final LicenseManager nalpSpace;

    public NalpLicenseInfo(LicenseManager nalpSpace)
    {
      this.nalpSpace = nalpSpace;
    }

    @Override
    public String getLicenseeName()
    {
      try
        {
          // Reloads the license before reading the name settings; a failure is printed and the
          // settings are read anyway.
          nalpSpace.loadLicense();
        } catch (Exception exception)
        {
          exception.printStackTrace();
        }


      // Example: firstname A and lastname B give "A B"; firstname A alone gives "A " with a
      // trailing space; neither setting gives null.
      if (getProperty("firstname")==null && getProperty("lastname")==null)
        return null;
      else
      {
        StringBuffer sb = new StringBuffer();
        if (getProperty("firstname")!=null) sb.append( getProperty("firstname") + " " );
        if (getProperty("lastname")!=null) sb.append( getProperty("lastname") );

        return sb.toString();
      }
    }

    /**
     * Returns the license expiry date.
     */
    @Override
    public Calendar getExpiryDate()
    {
      // Expiry is now plus the remaining seconds, so a trial with 86400 seconds left expires this
      // time tomorrow. Authorized licenses use subscription seconds instead; any other status, or
      // a LicenseError, gives null.
      if (nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_INTRIAL.getCode())
        {
          int seconds = nalpSpace.library.getTrialSeconds();
          Calendar c = Calendar.getInstance();
          c.add(Calendar.SECOND, seconds);
          return c;
        } else if (nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_AUTHORIZED.getCode())
         {
          try {
              int s = nalpSpace.library.getSubscriptionSeconds();
              Calendar c = Calendar.getInstance();
              c.add(Calendar.SECOND, s);
              return c;
          } catch (LicenseError e)
          {
            return null;
          }

        } else
          {
            return null;
          }
    }

    @Override
    public boolean isExpired()
    {
      // Both the expired status and the computer-id-already-active status count as expired.
      return nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_EXPIRED.getCode() ||
             nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_COMPUTERIDALREADYACTIVE.getCode();
    }


    @Override
    public String[] getFeatureNames()
    {
      return null;
    }

    @Override
    public boolean isNetworkLicense()
    {
      return false;
    }

    @Override
    public boolean isPerSeatLicense()
    {
      return false;
    }

    @Override
    public boolean isSiteLicense()
    {
      return false;
    }


    //--------------------------------------------------------------


    /**
     * Returns the type of license.
     */
    @Override
    public String getLicenseType()
    {
      // Trial and authorized licenses report their trimmed type strings; any other status, or a
      // LicenseError, gives null.
      if (nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_INTRIAL.getCode())
      {
          return nalpSpace.library.getTrialLicenseType().trim();
      }
      else if (nalpSpace.library.getLicenseStatus() == LicenseStatus.PROD_AUTHORIZED.getCode()) {
          try {
              return nalpSpace.library.getLicenseType().trim();
          } catch (LicenseError e) {
              return null;
          }

      }  else
      {
        return null;
      }
    }

    @Override
    public String getLicenseServer()
    {
      return null;
    }

    @Override
    public String getProperty(String key)
    {
      return nalpSpace.getSetting(key);
    }



    @Override
    public Calendar getIssueDate()
    {
      return null;
    }



    @Override
    public String getLicenseKey()
    {
      return null;
    }



}
