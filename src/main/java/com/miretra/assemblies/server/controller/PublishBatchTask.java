/*
 * Runs a publish operation in batch mode as a non-interactive batch task, and does all of it
 * inside the constructor. The operation gets the task's context, the model, the repository, a
 * project name, a label and the current time, and it has finished executing before the constructor
 * returns.
 */
package com.miretra.assemblies.server.controller;

import com.miretra.assemblies.base.BatchTask;
import com.miretra.seaview.Model;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.seaview.pages.publish.PublishOperation;
import com.miretra.util.commandLine.ArgList;

import java.util.Date;

/**
 * Batch task that configures and runs a publish operation
 * for the given model and repository.
 */
@SuppressWarnings("serial")
public class PublishBatchTask extends BatchTask {

  protected PublishBatchTask(ClientLanguagePack langPack, ArgList taskArgs, Model originalModel, Repository database, String incoming, String saveTo) {
    super(langPack, taskArgs);
    PublishOperation operation = new PublishOperation(this);
    operation.getSettings().setContext(context);
    operation.getSettings().setModel(originalModel);
    operation.getSettings().setRepository(database);
    operation.setProjectName(incoming);
    operation.setLabel(saveTo);
    // Stamps the publish with the time at which the task is constructed.
    operation.setDate(new Date(System.currentTimeMillis()));
    // Excluding all views and not keeping existing content are fixed for every batch publish, and
    // callers cannot change them.
    operation.setIncludeAllViews(false);
    operation.setKeepExisting(false);
    operation.setBatchMode(true);
    operation.execute();
  }

  @Override
  protected String getTaskName() {
    return "publish-batch";
  }

  @Override
  protected String getDescription() {
    return null;
  }

  @Override
  public boolean accepts(String option) {
    // Reports true for every option string, so this task rejects no option.
    return true;
  }

  @Override
  public boolean isInteractive() {
    return false;
  }

 

 
}
