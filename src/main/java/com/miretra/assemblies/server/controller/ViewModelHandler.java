/*
 * Manages server-side view models and returns their state. handle first applies an optional view
 * command (create, destroy or list), then a settings update when action is "set". Otherwise it
 * forwards the action and all request parameters to the selected view model and writes the result
 * as pretty-printed JSON, optionally also saving it to a file under the working directory. The
 * settings map lives on the handler instance, so values set by one request are passed to every
 * later view model call. The /lsm-image target renders the model as a PNG instead of JSON.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.foundation.codemap.ActionException;
import com.miretra.foundation.codemap.CodemapManager;
import com.miretra.foundation.codemap.CodemapService;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.ModelViewProvider;
import com.miretra.seaview.browser.windowlets.codemap.CodemapPane;
import com.miretra.seaview.pages.DiagramPage;
import com.miretra.util.ResourceLocator;
import com.miretra.util.json.JsonUtilities;
import com.miretra.widgets.painting.ImagePainter;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.json.Json;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonWriter;
import javax.json.JsonWriterFactory;
import javax.json.stream.JsonGenerator;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.SneakyThrows;

public class ViewModelHandler extends RequestHandler {
	/**
	 * Attribute/value pairs gathered by action=set; they persist across requests and are
	 * overwritten key by key.
	 */
	private Map<String,String> settings = new HashMap<String,String>();

	@Override
	public String getPath() {
		return "/lsm";
	}

	@Override
	public void writeHelp(PrintWriter os) {
		os.println("<p>This is used when you want to manipulate the view model in the server.</p>");
		os.println("<p>This generally expects an action parameter like \"/lsm?action=expand&id=999\" to carry out.</p>");
		os.println("<p>Available actions:</p>");
		os.println("<ul>");
		os.println("<li>?view=create: create a new view model (note: vid of 0 always exists and cannot be destroyed).</li>");
		os.println("<ul>");
		os.println("<li>&did=999: if new view is to be based on a diagram specify its did.</li>");
		os.println("</ul>");
		os.println("<li>?view=destroy: destroy given view model.</li>");
		os.println("<li>?view=list: return a list of current view ids (vids).</li>");
		os.println("<li>?vid=999: the id of view to destroy, to apply actions to, to return the JSON of.</li>");
		// A throwaway manager built only to print the actions it supports.
		new CodemapManager(-99, -1, null).printActionDocs(os);
		os.println("</ul>");
		os.println("<p>Note: You can append a &file=local-filename.json to any /lsm URL to dump that JSON to a file in the server's folder.</p>");
		os.println("<p>Note: You can also just use /lsm to return the JSON of the current state of the view model.</p>");
		os.println("<p>Note: You can also just use /lsm-image to return a PNG of the current state of the view model.</p>");
	}

	@Override
	@SneakyThrows
	public void handle(String target, ModelViewProvider managerProvider, HttpServletRequest request, HttpServletResponse response) {
		response.setCharacterEncoding("UTF-8");
		response.addHeader("Access-Control-Allow-Origin", "*");
		response.setStatus(HttpServletResponse.SC_OK);

		JsonObject jsonResponse = null;
		// vid defaults to 0, the view model the help text says always exists; a non-numeric vid
		// makes parseInt throw out of handle.
		int vid = 0;
		String svid = request.getParameter("vid");
		if (svid != null) {
			vid = Integer.parseInt(svid);
		}

		String action = request.getParameter("view");
		if ("create".equals(action)) {
			
			int did = -1;
			String sdid = request.getParameter("did");
			if (sdid != null) {
				did = Integer.parseInt(sdid);
			}

            // On success the new model's index replaces vid, so the rest of this request runs
            // against the new view; on failure an error body is prepared and no action runs.
            CodemapService c = managerProvider.createViewModel(did, false);
			if (c != null) {
				vid = c.getIndex();
			} else {
				jsonResponse = JsonUtilities.toJson(new RuntimeException("Could not create view."));
			}
			
		} else if ("destroy".equals(action)) {
			
            // Destroy returns at once and writes no body.
            managerProvider.removeViewModel(vid);
            return;
			
		} else if ("list".equals(action)) {
			
            jsonResponse = managerProvider.getViewModelsJson();
			
		}

		// A "set" action is answered by handleSettings and never reaches a view model.
		action = request.getParameter("action");
		if (jsonResponse == null) {
			jsonResponse = handleSettings(action, request);
		}

		if (jsonResponse == null) {
	        if (!managerProvider.hasViewModel(vid)) {
	            // An unknown vid aborts with ActionException before any output is written.
	            throw new ActionException("CodemapManger not set for vid:" + vid, this.getClass().toString());
	        }
	        
	        try {
	        	CodemapService codemap = managerProvider.getViewModel(vid);	        	
	        	// The parameter map is copied into a new HashMap before it is passed to the view
	        	// model.
	        	jsonResponse = codemap.handleRequest(action, settings, new HashMap<String, String[]>(request.getParameterMap()));
	        	
	        	// For the image target, the action is still applied first; the model is then
	        	// refreshed and the JSON is discarded so that only the PNG is written.
	        	if (target.equals("/lsm-image")) {
	        		codemap.refresh();
	        		jsonResponse = null;
	        		writeImage(vid, managerProvider, response);
	        	}
	        	
	        } catch (Exception e) {
	            // A failing action is reported as a JSON error body instead of propagating.
	            HeadwayLogger.logStackTrace(e);
	            jsonResponse = JsonUtilities.toJson(e);	            
	        }
		}

		if (jsonResponse != null) {
			response.setContentType("application/json");
			
			Map<String, String> config = new HashMap<String, String>(); 	
			config.put(JsonGenerator.PRETTY_PRINTING, ""); 
			// The same factory is reused for the optional file copy, so both outputs use the same
			// formatting.
			JsonWriterFactory jsonWriterFactory = Json.createWriterFactory(config); 
			JsonWriter writer = jsonWriterFactory.createWriter(response.getWriter()); 
			        
			writer.writeObject(jsonResponse);
			writer.close();
			
			try {
				String file = request.getParameter("file");
				if (file != null) {
					// Canonicalising collapses "..", so "../x.json" resolves outside the working
					// directory and is refused, while "out/v.json" becomes a path under the
					// working directory and its missing folders are created.
					File jsonFile = new File(file).getCanonicalFile();
					if (!jsonFile.toPath().startsWith(new File("").getCanonicalFile().toPath())) {
						throw new IOException("Not in the server's folder: " + file);
					}
					jsonFile.getAbsoluteFile().getParentFile().mkdirs();
					JsonWriter jsonFileWriter = jsonWriterFactory.createWriter(new PrintWriter(jsonFile.getAbsolutePath())); 
					jsonFileWriter.writeObject(jsonResponse);
					jsonFileWriter.close();
				}
			} catch (Exception ex) {
				// Save failures are only logged, because the response has already been written.
				HeadwayLogger.warning("Save JSON to file failed: " + ex.getMessage());
			}
		}
	}

	/**
	 * Returns null for any action other than "set", so the caller moves on to the view model. For
	 * "set", pairs are stored only when both arrays exist, are non-empty and have equal length.
	 * For example, attribute=a&attribute=b&value=1 stores nothing, but the current settings are
	 * still returned.
	 */
	private JsonObject handleSettings(String action, HttpServletRequest request) {
		if (action != null && action.equals("set")) {
			Map<String,String[]> params = request.getParameterMap();
			String[] attributes = params.get("attribute");
			String[] values = params.get("value");
			if (attributes != null && values != null && attributes.length != 0 && attributes.length == values.length) {
				for (int i = 0; i < attributes.length; i++) {
					settings.put(attributes[i], values[i]);
				}
			}
			JsonObjectBuilder result = Json.createObjectBuilder();
			result.add("settings", JsonUtilities.mapToJson(settings));
			return result.build();
		}
		
		return null;
	}

	@Deprecated
	private void writeImage(int vid, ModelViewProvider managerProvider, HttpServletResponse response) {
		response.setContentType("image/png");
		try {
			try {
		        ResourceLocator paths = ResourceLocator.getDefault().resolve("/images/");
	            ImagePainter painter = new ImagePainter(paths);

	            DiagramPage g = new DiagramPage(managerProvider.getLanguagePack(), painter, false);
	            g.setPrinting(true);
	            g.setEditable(false);
	            g.setScale(1);

	            CodemapPane mainPane = new CodemapPane(null,
	            		managerProvider.getViewModel(vid).getLsm().getRootGrid(),
	                    null, null, g, false, null);
	            // The hierarchical view is attached only when the provider has one for the
	            // language pack's spec.
	            if (managerProvider.hasView(managerProvider.getLanguagePack().getHiViewSpec())) {
	            	mainPane.archView = managerProvider.getView(managerProvider.getLanguagePack().getHiViewSpec());
	            }
	           
	            mainPane.setDiagram(managerProvider.getViewModel(vid).getLsm().getRootGrid());
	            mainPane.setSize(mainPane.getPreferredSize());
	            mainPane.addNotify();
	            mainPane.setVisible(true);
	            mainPane.validate();

	            // The image uses the width and height fixed by setSize above.
	            BufferedImage bufferedImageRender = new BufferedImage(mainPane.getWidth(), mainPane.getHeight(), BufferedImage.TYPE_INT_RGB);
	            Graphics imgGraphics = bufferedImageRender.createGraphics();
	           
	            mainPane.printAll(imgGraphics);
	            
	            try {
	                // A failure while writing the PNG is logged at info level and leaves the
	                // status unchanged.
	                ImageIO.write(bufferedImageRender, "png", response.getOutputStream());
	            } catch (Exception e) {
					HeadwayLogger.info("[Info] generateCodemapPNG " + e.getMessage());
	            }
	            imgGraphics.dispose();
			} catch (Exception e) {
				HeadwayLogger.logStackTrace(e);
				response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			} finally {
				response.getOutputStream().close();
			}
		} catch (Exception e) {
			HeadwayLogger.logStackTrace(e);
			throw new RuntimeException(e.getMessage());
		}
	}

}
