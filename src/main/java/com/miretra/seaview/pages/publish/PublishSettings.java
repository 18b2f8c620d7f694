package com.miretra.seaview.pages.publish;

import com.miretra.seaview.Model;
import com.miretra.seaview.Repository;
import com.miretra.seaview.browser.ClientLanguagePack;

/**
 * What a publish works on: the language pack, the model of the project and the repository.
 */
public class PublishSettings {

  private ClientLanguagePack context;

  private Model model;

  private Repository repository;

  private Object diagrams;

  private Object actions;

  public void setContext(ClientLanguagePack context) {
    this.context = context;
  }

  public ClientLanguagePack getContext() {
    return context;
  }

  /** The model to publish: a project read from its file, or one kept in a snapshot. */
  public void setModel(Model model) {
    this.model = model;
  }

  public Model getModel() {
    return model;
  }

  public void setRepository(Repository repository) {
    this.repository = repository;
  }

  public Repository getRepository() {
    return repository;
  }

  /** The project's diagrams, published with <code>-diagrams</code>. */
  public void setDiagrams(Object diagrams) {
    this.diagrams = diagrams;
  }

  /** The project's restructuring actions, published with <code>-actions</code>. */
  public void setActions(Object actions) {
    this.actions = actions;
  }
}
