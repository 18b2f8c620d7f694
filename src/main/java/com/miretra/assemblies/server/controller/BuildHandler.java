/*
 * Serves the "/build" target by reading the build parameters from the request and handing them to
 * the process-wide controller service, which loads or reloads the project and runs the build. The
 * service's JSON build result is logged and written back unchanged, so errors such as a missing
 * project file come back as JSON with status 200.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.util.json.JsonUtilities;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p> target="/build". Client model in controller needs to build from project
 * file.</p>
 */
public class BuildHandler extends RequestHandler {

    public BuildHandler() {
    }

    @Override
    public String getPath() {
        return "/build";
    }
    
    @Override
    public void writeHelp(PrintWriter writer) {
        writer.println("<p>Used when you want to build a live model in the server.</p>");
        writer.println("<p>Params:</p><ul>");
        writer.println("<li>?hspFile= hsp project file (please use JettyBridge/Client to help create this temp file).</li>");
        writer.println("<li>&synchronous= true if a short build expected and client will wait, otherwise spawn a thread.</li>");
        writer.println("<li>&calculateIssues= true if you want to return JSON of tangles, fat, violations, etc.</li>");
        writer.println("<li>&parsingType= can be full, clean, incremental. See code for usage.</li>");
        writer.println("</ul>");
        writer.println("See also: /collectBuild");
    }

    @Override
    public void handle(String target, ModelViewProvider model, HttpServletRequest request, HttpServletResponse response) {
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.setStatus(HttpServletResponse.SC_OK);
        
        // Read the request parameters
        String hspFile = getStringParam(request, "hspFile", "");
        // Defaults when absent: asynchronous, no issue calculation and incremental parsing; a
        // parsing type other than full, clean or incremental makes the build thread record an
        // error.
        boolean synchronous = getBooleanParam(request, "synchronous", false);
        boolean calculateIssues = getBooleanParam(request, "calculateIssues", false);
        String parsingType = getStringParam(request, "parsingType", "incremental");

        // Perform the build on the local Controller
        HeadwayLogger.info("BUILD IN: "+hspFile+","+synchronous+","+parsingType);
        // getInstance creates the singleton on first use, so every request shares one model
        // provider and one build-results map.
        String out = ControllerService.getInstance().buildToJson(hspFile, parsingType, synchronous, calculateIssues);
        HeadwayLogger.info("BUILD OUT: "+out);
        JsonUtilities.write(response, out);
    }
}
