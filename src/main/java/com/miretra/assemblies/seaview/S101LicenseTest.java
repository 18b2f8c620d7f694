package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.util.commandLine.ArgList;
import com.miretra.util.commandLine.Argument;

/**
* Convenience license testing class.
*/
public class S101LicenseTest extends com.miretra.assemblies.base.BatchApplication {

 /**
  * Application feature.
  */
 private static String featureName = "client";

 /**
  * Constructs an S101LicenseTest object with the command-line arguments specified.
  *
  * @param args arguments
  */
 protected S101LicenseTest(ArgList args) {

   super(args);

 }// constuctor

 /**
  * Returns the command-line instructions string to display.
  */
 @Override
 protected String getDescription() {

   return "Batch license test";

 }// getDescription

 @Override
 protected String getFeature() {

   return Branding.getBrand().getBrandedFeature(featureName);

 }// getFeature

 /**
  * Creates an <code>S101LicenseTest</code> instance and runs it.
  */
 public static void main(String args[]) {

   try {
     ArgList argList = new ArgList(args);

     // Only exactly one positional parameter replaces the feature name. With zero or several,
     // "client" is kept.
     if (argList.size() == 1) {
       Argument firstParam = argList.getArgument(0);
       featureName = firstParam.value;
     }

     try {

       HeadwayLogger.info("[INFO] Testing for licensed feature: " + Branding.getBrand().getBrandedFeature(featureName));

       // Success means the constructor returned without throwing, which exits with 0. Any
       // exception exits with 1.
       new S101LicenseTest(argList);
       HeadwayLogger.info("[INFO] Valid license found");
       System.exit(0);
     } catch (Exception e) {
       // fail
       HeadwayLogger.severe(e.getMessage());
       HeadwayLogger.severe(" System exit(1)");
       System.exit(1);
     }
   } catch (Exception ex) {
     HeadwayLogger.warning(ex.getMessage());
     failAndExit();
   }

 }// main

 private static void failAndExit() {
   HeadwayLogger.severe(" System exit(1)");
   System.exit(1);
 }

}// class S101LicenseTest
