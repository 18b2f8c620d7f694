package com.miretra.seaview.pages.publish;

import com.miretra.assemblies.base.BatchTask;

import java.util.Date;

import lombok.SneakyThrows;

/**
 * Publishes a model already built (such as the server's) as a snapshot of a repository project.
 */
public class PublishOperation {

  private final BatchTask task;

  private final PublishSettings settings = new PublishSettings();

  private String projectName;

  private String label;

  private Date date;

  private boolean includeAllViews;

  private boolean keepExisting;

  private boolean batchMode;

  public PublishOperation(BatchTask task) {
    this.task = task;
  }

  public PublishSettings getSettings() {
    return settings;
  }

  /** The repository project published to (the server's <code>depot</code>). */
  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  /** The label of the snapshot (the server's <code>snapshot</code>). */
  public void setLabel(String label) {
    this.label = label;
  }

  /** The snapshot's date, or null for now. */
  public void setDate(Date date) {
    this.date = date;
  }

  /** Whether every view is kept; the snapshot keeps the model and its standard view either way. */
  public void setIncludeAllViews(boolean includeAllViews) {
    this.includeAllViews = includeAllViews;
  }

  /** Whether a snapshot of the same label is kept (the publish is refused) rather than replaced. */
  public void setKeepExisting(boolean keepExisting) {
    this.keepExisting = keepExisting;
  }

  public void setBatchMode(boolean batchMode) {
    this.batchMode = batchMode;
  }

  /**
   * Publishes the model.
   *
   * @throws IllegalStateException when the snapshot exists and is to be kept
   */
  @SneakyThrows
  public void execute() {
    SnapshotWriter.publish(settings.getContext(), settings.getModel(), settings.getRepository(), projectName,
        label, date, !keepExisting, false);
  }
}
