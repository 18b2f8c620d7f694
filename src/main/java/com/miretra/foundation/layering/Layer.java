package com.miretra.foundation.layering;

import java.util.ArrayList;
import java.util.List;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;

/**
 * A layering diagram as a project keeps it: a name and its layers, top first, each a list of
 * cells given by the qualified name of the view node they take.
 */
public class Layer {

  private final List<List<String>> rows;

  private String name;

  public Layer(List<List<String>> rows) {
    this.rows = rows;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  /** The layers, top first, each the names of its cells. */
  public List<List<String>> getRows() {
    return rows;
  }

  /** The diagram as JSON: its name and layers. */
  public JsonObject toJson() {
    JsonArrayBuilder layers = Json.createArrayBuilder();
    for (List<String> row : rows) {
      JsonArrayBuilder cells = Json.createArrayBuilder();
      for (String cell : row) {
        cells.add(cell);
      }
      layers.add(cells);
    }
    return Json.createObjectBuilder().add("name", String.valueOf(name)).add("layers", layers).build();
  }
}
