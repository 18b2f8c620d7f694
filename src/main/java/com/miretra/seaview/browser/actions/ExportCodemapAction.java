/*
 * Exports a codemap to a JSON file. It scans the controller's views for codemap panes that hold a
 * codemap, asks the user for a file, and writes the pretty-printed JSON object that the codemap
 * returns for a "default" request.
 */
package com.miretra.seaview.browser.actions;

import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.windowlets.codemap.CodemapPane;
import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.common.FilePickers;
import com.miretra.widgets.views.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonWriter;
import javax.json.stream.JsonGenerator;
import javax.swing.Action;

/**
 * Asks for a file and writes the open project's codemap there as its view model's JSON, as the
 * server's /lsm answers it.
 */
public class ExportCodemapAction extends ActionCallback {

  private final BrowserController controller;

  public ExportCodemapAction(BrowserController controller) {
    this.controller = controller;
  }

  @Override
  public void perform(Action action) {
    // Each matching view asks for its own file, so two codemap panes mean two prompts, and
    // cancelling any prompt ends the whole action.
    for (View v : controller.getViews())
      if (v instanceof CodemapPane && ((CodemapPane) v).getCodemap() != null) {
        File file = FilePickers.getInstance().pickFile(controller.getApplication().getFrame(), "Export codemap",
            "JSON files (*.json)", "json");
        if (file == null)
          return;
        // Try-with-resources closes the writer, and through it the file stream, even when writing
        // fails.
        try (JsonWriter writer = Json.createWriterFactory(Map.of(JsonGenerator.PRETTY_PRINTING, true))
            .createWriter(new FileOutputStream(file))) {
          writer.writeObject(((CodemapPane) v).getCodemap().handleRequest("default", new HashMap<>(), new HashMap<>()));
        } catch (Exception e) {
          controller.getApplication().getErrorReporter().report("Cannot export the codemap to " + file, e);
        }
      }
  }
}
