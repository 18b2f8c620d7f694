package com.miretra.widgets.sourcepath;

import java.awt.BorderLayout;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import com.miretra.widgets.pathlist.PathListEditor;

/**
 * A {@link SettingsPanel} implementation for editing the project source path
 * setting.
 */
public class SourcePathPanel extends SettingsPanel implements ListDataListener {

  /**
   * The path list editor.
   */
  protected final PathListEditor editor;

  /**
   * Constructs the panel and registers it as a listener on the path list.
   */
  public SourcePathPanel() {
    // Constructed with this panel, and registered below as its list listener, so every edit to the
    // path list reaches updateStatus.
    editor = new SourcePathEditor(this);
    editor.addListDataListener(this);

    this.setLayout(new BorderLayout());
    this.add(editor, BorderLayout.CENTER);
  }

  /**
   * Returns '<tt>Source files</tt>'.
   * 
   * @see SettingsPanel#getTitle()
   */
  @Override
  public String getTitle() {
    return "Source files";
  }

  /**
   * Returns a longer description of what the panel is for.
   * 
   * @see SettingsPanel#getDescription()
   */
  @Override
  public String getDescription() {
    return "Optionally specify one or more directories containing the source files for your project (only required for source viewing).";
  }

  /**
   * Returns '<tt>project-sourcepathlist</tt>'.
   */
  public String getHelpId() {
    return "project-sourcepathlist";
  }

  /**
   * Loads the source paths of the given settings object into the editor.
   * 
   * @param obj
   *          the settings object.
   * @see SettingsPanel#load(Object)
   */
  @Override
  public void load(Object obj) {
    // Throws ClassCastException if obj is not a ProjectSettings, and NullPointerException if obj
    // is null.
    ProjectSettings p = (ProjectSettings) obj;
    editor.setPaths(p.getSourcePaths());
  }

  /**
   * @return <tt>null</tt>.
   * @see SettingsPanel#getStatusMessage()
   */
  @Override
  public String getStatusMessage() {
    return null;
  }

  /**
   * Stores the edited source paths in the given settings object.
   * 
   * @param obj
   *          the settings object to update.
   * @return True.
   * @see SettingsPanel#save(Object)
   */
  @Override
  public boolean save(Object obj) {
    // Same cast as load, with the same failures for a null or foreign settings object.
    ProjectSettings p = (ProjectSettings) obj;
    p.setSourcePaths(editor.getPaths());
    // Any path list is accepted, including an empty one, since source paths are optional.
    return true;
  }

  /**
   * Refreshes the panel state when the list contents change.
   * 
   * @param e
   *          the event.
   */
  @Override
  public void contentsChanged(ListDataEvent e) {
    // All three list events refresh the status the same way, so it stays current however the list
    // changes.
    updateStatus();
  }

  /**
   * Refreshes the panel state when an interval is added.
   * 
   * @param e
   *          the event.
   */
  @Override
  public void intervalAdded(ListDataEvent e) {
    updateStatus();
  }

  /**
   * Refreshes the panel state when an interval is removed.
   * 
   * @param e
   *          the event.
   */
  @Override
  public void intervalRemoved(ListDataEvent e) {
    updateStatus();
  }

}
