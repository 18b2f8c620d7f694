package com.miretra.seaview.pages.publish;

import com.miretra.assemblies.base.HeadwayApplication;

import java.util.Date;

import lombok.SneakyThrows;

/**
 * Publishes a project, read from its project file, as a snapshot of a repository project (the
 * batch publisher's task).
 */
public class PublishTask implements Runnable {

  private final HeadwayApplication application;

  private final PublishSettings settings = new PublishSettings();

  private String projectName;

  private String label;

  private Date date;

  private String publishKey;

  private boolean interactive = true;

  private boolean publishDiagrams;

  private boolean publishActions;

  private boolean pseudoPublish;

  private boolean overwrite;

  /**
   * @param application the program publishing, past its licence check
   */
  public PublishTask(HeadwayApplication application) {
    this.application = application;
  }

  public PublishSettings getSettings() {
    return settings;
  }

  /** The repository project the snapshot goes to; it is made if missing. */
  public void setProjectName(String projectName) {
    this.projectName = projectName;
  }

  /** The snapshot's label, unique in the project; or null. */
  public void setLabel(String label) {
    this.label = label;
  }

  /** The snapshot's date, unique in the project; or null for now. */
  public void setDate(Date date) {
    this.date = date;
  }

  /** The key of a password-protected web repository; a web repository is read only here. */
  public void setPublishKey(String publishKey) {
    this.publishKey = publishKey;
  }

  public void setInteractive(boolean interactive) {
    this.interactive = interactive;
  }

  /** Whether the project's diagrams are published too. */
  public void setPublishDiagrams(boolean publishDiagrams) {
    this.publishDiagrams = publishDiagrams;
  }

  /** Whether the project's restructuring actions are published too. */
  public void setPublishActions(boolean publishActions) {
    this.publishActions = publishActions;
  }

  /** Whether the snapshot is only computed, not written. */
  public void setPseudoPublish(boolean pseudoPublish) {
    this.pseudoPublish = pseudoPublish;
  }

  /** Whether a snapshot of the same label or date is replaced rather than refused. */
  public void setOverwrite(boolean overwrite) {
    this.overwrite = overwrite;
  }

  /**
   * Reads the project's model and publishes it.
   *
   * @throws IllegalStateException when the project has a snapshot of the same label or date and
   *           overwrite is off
   */
  @Override
  @SneakyThrows
  public void run() {
    SnapshotWriter.publish(settings.getContext(), settings.getModel(), settings.getRepository(), projectName,
        label, date, overwrite, pseudoPublish);
  }
}
