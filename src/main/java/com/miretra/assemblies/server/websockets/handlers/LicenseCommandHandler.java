/*
 * Answers checkServerLicense with the product's license state, taken from the shared
 * ControllerService's LicenseSpace. An activation request first registers the supplied code and
 * user details, and sends an error if the result is not a full, current license. Otherwise the
 * reply reports the state as authorized, evaluating with days remaining, evaluationExpired, or a
 * formatted error. For this command, every path sends the response exactly once.
 */
package com.miretra.assemblies.server.websockets.handlers;

import com.miretra.assemblies.server.controller.ControllerService;
import com.miretra.assemblies.server.websockets.commands.ICommandResponse;
import com.miretra.assemblies.server.websockets.commands.LicenseCheckCommand;
import com.miretra.assemblies.server.websockets.commands.ServerCommand;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.date.CalendarUtil;
import com.miretra.util.license.LicenseSpace;

import java.util.Calendar;
import java.util.Properties;

public class LicenseCommandHandler extends CommandHandler {

  private final String LICENSE_STATE = "LicenseState";
  private final String LICENSE_FEATURE = "LicenseFeature";
	/**
	 * Handle command
	 */
	@Override
	public void handle(ModelViewProvider model, ServerCommand command,
					   ICommandResponse response) {
	  LicenseSpace license = ControllerService.getInstance().getLicenseSpace();
	  // Any other command name gets no response.
	  if (command.getCommandName().equals("checkServerLicense")) {
      String productFeature = ControllerService.getInstance().getApplicationId();
      
      response.add("cmdResponseFor", command.getCommandName());
	    
      // A command named checkServerLicense must be a LicenseCheckCommand, or this cast throws.
      LicenseCheckCommand lcc = (LicenseCheckCommand) command;
      
      HeadwayLogger.info(" Command handling  " + command.getCommandName());
      if (lcc.activation) {
          //Activates the product.
          Properties p = new Properties();
          // Each detail is trimmed, so every getter must return non-null; otherwise a
          // NullPointerException escapes to the dispatcher.
          p.setProperty("licensecode", lcc.getLicenseCode().trim());
          p.setProperty("firstname", lcc.getFirstName().trim());
          p.setProperty("lastname", lcc.getLastName().trim());
          p.setProperty("email", lcc.getEmail().trim());
          p.setProperty("company", lcc.getCompany().trim());
          String error = license.register(p);
          if(license.isLicensed(productFeature)){
            // A registration error, a trial or an expired license each count as failure, even when
            // the feature reports as licensed.
            if(error != null || license.isTrial(productFeature) || license.isExpired(productFeature)){
              //Couldn't get valid license.
              response.add("LicenseActivationError", "Sorry, you must enter a valid license code and details.");
              response.send();
              return;
            }else{
              response.add(LICENSE_STATE, "authorized");
            }
          }          
      }else{
        if (license.isLicensed(productFeature)) {
          //Product has valid license.
          if (license.isTrial(productFeature)) {
            HeadwayLogger.info(" Evaluating product.");
            //Product is being evaluated.
            Calendar expiryDate = license.getExpiryDate(productFeature);
            Calendar today = Calendar.getInstance();      
            response.add(LICENSE_STATE, "evaluating");
            response.add("daysRemaining", CalendarUtil.daysBetween(today, expiryDate));
            response.add("machineId", license.getComputerId());
            response.add(LICENSE_FEATURE, productFeature);
          }else {
            HeadwayLogger.info(" Authorized product.");
            response.add(LICENSE_STATE, "authorized");
            response.add("machineId", license.getComputerId());
            response.add(LICENSE_FEATURE, productFeature);
          }
        }else if(license.isExpired(productFeature)) {
          // An unlicensed feature that is expired reports evaluationExpired; any other unlicensed
          // state falls through to the error message.
          response.add(LICENSE_STATE, "evaluationExpired");
          response.add("machineId", license.getComputerId());
          response.add(LICENSE_FEATURE, productFeature);
        }else {
          //Invalid license.
          response.add("LicenseError", license.formatErrorMessage(productFeature, true));
        }
      }      
      // Reached on every path except the failed activation, which has already sent its reply and
      // returned.
      response.send();
    }
		
	}

}
