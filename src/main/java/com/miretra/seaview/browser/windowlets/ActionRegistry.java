package com.miretra.seaview.browser.windowlets;

import com.miretra.widgets.actions.ActionCallback;
import com.miretra.widgets.actions.NamedAction;
import com.miretra.widgets.icons.IconFinder;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Action;

import org.jdom.Element;

/**
 * The browser's actions by id, as the application configuration lists them:
 * <code>&lt;action id name [icon] [tooltip] [callback] [enabled]/&gt;</code>. The callback is
 * an {@link ActionCallback} class made with the object given to {@link #load}; an action without
 * one is disabled unless <code>enabled="true"</code>.
 */
public class ActionRegistry {

  private final Map<String, Action> actions = new LinkedHashMap<>();

  /**
   * Adds the actions of an <code>actions</code> element.
   *
   * @param context what each callback is made with
   */
  public void load(Element actionsElement, IconFinder icons, Object context) throws ReflectiveOperationException {
    for (Element e : (List<Element>) actionsElement.getChildren("action")) {
      NamedAction action = new NamedAction(e.getAttributeValue("name"));
      action.putValue(Action.ACTION_COMMAND_KEY, e.getAttributeValue("id"));
      if (e.getAttributeValue("tooltip") != null)
        action.putValue(Action.SHORT_DESCRIPTION, e.getAttributeValue("tooltip"));
      if (e.getAttributeValue("icon") != null && icons != null)
        action.putValue(Action.SMALL_ICON, icons.getIcon(e.getAttributeValue("icon")).getImageIcon(false));
      String callback = e.getAttributeValue("callback");
      if (callback != null) {
        Class<?> type = Class.forName(callback);
        action.setCallback((ActionCallback) type.getConstructor(context.getClass()).newInstance(context));
      }
      action.setEnabled(callback != null || "true".equals(e.getAttributeValue("enabled")));
      actions.put(e.getAttributeValue("id"), action);
    }
  }

  /**
   * The action of that id; throws when there is none.
   */
  public Action getAction(String id) {
    return getAction(id, true);
  }

  /**
   * @param required throw when there is none, rather than give null
   */
  public Action getAction(String id, boolean required) {
    Action action = actions.get(id);
    if (action == null && required)
      throw new IllegalArgumentException("No action " + id + " in the application configuration");
    return action;
  }
}
