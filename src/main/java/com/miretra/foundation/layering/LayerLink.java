package com.miretra.foundation.layering;

import com.miretra.foundation.hiView.ArchEdgeStore;
import com.miretra.foundation.layering.runtime.LayerNode;

import java.util.Objects;

import javax.json.Json;
import javax.json.JsonObjectBuilder;

import org.jdom.Element;

/**
 * A link from one layer node to another. An active link is an allowed dependency.
 */
public class LayerLink {

  public final LayerNode source;

  public final LayerNode target;

  protected boolean active;

  public LayerLink(LayerNode source, LayerNode target) {
    this.source = source;
    this.target = target;
  }

  public LayerNode getSource() {
    return source;
  }

  public LayerNode getTarget() {
    return target;
  }

  public boolean isActive() {
    return active;
  }

  /** Links are equal when they join the same nodes the same way. */
  @Override
  public boolean equals(Object o) {
    return o instanceof LayerLink && ((LayerLink) o).source == source && ((LayerLink) o).target == target;
  }

  @Override
  public int hashCode() {
    return Objects.hash(source, target);
  }

  @Override
  public String toString() {
    return source.getDisplayName() + " -> " + target.getDisplayName();
  }

  /**
   * The link as XML: the ids of its ends.
   *
   * @param brief kept for subclasses, which add more as it grows
   */
  public Element toElement(int brief) {
    Element element = new Element("link");
    element.setAttribute("source", String.valueOf(source.getId()));
    element.setAttribute("target", String.valueOf(target.getId()));
    return element;
  }

  /**
   * The link as JSON: the ids of its ends.
   *
   * @param store the names of the dependency kinds, or null
   * @param brief kept for subclasses, which add more when it is false
   */
  public JsonObjectBuilder toJson(ArchEdgeStore store, boolean brief) {
    return Json.createObjectBuilder().add("source", source.getId()).add("target", target.getId());
  }
}
