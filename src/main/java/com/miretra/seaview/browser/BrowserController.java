package com.miretra.seaview.browser;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.assemblies.seaview.IconModeGroup;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.Baseline;
import com.miretra.seaview.FileLoader;
import com.miretra.seaview.Project;
import com.miretra.util.title.TitleEvent;
import com.miretra.util.title.TitleListener;
import com.miretra.widgets.views.SelectionSource;
import com.miretra.widgets.views.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The browser's state and what it does: the open project, its views and the listeners told of
 * changes.
 */
public class BrowserController {

  private final HeadwayApplication application;
  private final BrowserServices services;
  private final SourceViewer sourceViewer = new SourceViewer();
  private final Map<Object, View> views = new LinkedHashMap<>();
  private final List<SelectionSource> selectionSources = new ArrayList<>();
  private final List<BrowserListener> listeners = new ArrayList<>();
  private final List<TitleListener> titleListeners = new ArrayList<>();
  private IconModeGroup iconModeGroup;
  private Project project;
  private File projectFile;
  private Baseline baseline;

  public BrowserController(HeadwayApplication application, BrowserServices services) {
    this.application = application;
    this.services = services;
    sourceViewer.install(this);
  }

  public HeadwayApplication getApplication() {
    return application;
  }

  /**
   * The application the browser window belongs to.
   */
  public HeadwayApplication getBrowser() {
    return application;
  }

  public BrowserServices getServices() {
    return services;
  }

  public SourceViewer getSourceViewer() {
    return sourceViewer;
  }

  /**
   * @param key the view's key, or null to key it by itself
   */
  public void addView(Object key, View view) {
    views.put(key != null ? key : view, view);
  }

  /**
   * The views added, in the order they were added.
   */
  public Collection<View> getViews() {
    return views.values();
  }

  public void addSelectionSource(SelectionSource source) {
    if (source != null)
      selectionSources.add(source);
  }

  public void addBrowserListener(BrowserListener listener) {
    listeners.add(listener);
  }

  public void addTitleListener(TitleListener listener) {
    titleListeners.add(listener);
  }

  public void setIconModeGroup(IconModeGroup group) {
    this.iconModeGroup = group;
  }

  public Project getProject() {
    return project;
  }

  /**
   * The file the open project was read from, or null.
   */
  public File getProjectFile() {
    return projectFile;
  }

  public Baseline getBaseline() {
    return baseline;
  }

  /**
   * Reads a project file through the language pack and opens it; a failure is reported to the user.
   */
  public void openProject(File file) {
    FileLoader opened;
    try {
      opened = application.getLanguagePack().getModelLoader().load(file);
    } catch (RuntimeException e) {
      application.getErrorReporter().report("Cannot open project " + file, e);
      return;
    }
    open(opened, file);
  }

  /**
   * Makes the loader's project the open one, closing the one open before.
   */
  private void open(FileLoader opened, File file) {
    if (project != null)
      closeProject();
    project = opened.getProject();
    projectFile = file;
    HeadwayLogger.info("Opened project " + project.getName() + (file == null ? "" : " (" + file + ")"));
    for (BrowserListener l : new ArrayList<>(listeners))
      l.onProjectOpened(project);
    fireTitleChanged();
  }

  public void closeProject() {
    Project closed = project;
    if (closed == null)
      return;
    project = null;
    projectFile = null;
    baseline = null;
    for (BrowserListener l : new ArrayList<>(listeners))
      l.onProjectClosed(closed);
    fireTitleChanged();
  }

  private void fireTitleChanged() {
    TitleEvent event = new TitleEvent(this);
    for (TitleListener l : new ArrayList<>(titleListeners))
      l.onTitleChanged(event);
  }

  /**
   * Ends the program: the project is closed, the options saved and the windows disposed.
   */
  public void exit() {
    closeProject();
    sourceViewer.saveProperties();
    try {
      application.getOptions().save();
    } catch (Exception e) {
      HeadwayLogger.warning("Cannot save the options: " + e);
    }
    services.getWindowTracker().disposeAll();
    if (application.getLicenseSpace() != null)
      application.getLicenseSpace().release();
    System.exit(0);
  }
}
