package com.miretra.foundation.hiView;

import com.miretra.foundation.xb.ModelFactory;
import com.miretra.util.job.Job;

/**
 * Builds a view of a model; a language pack subclasses it for each view it offers.
 */
public abstract class ViewBuilder implements HiViewSpec {

  /** The options of the view being built. */
  public ViewOptions options;

  private final String name;

  /** Qualified names starting with one of these are left out of the view. */
  private final String[] excludes;

  protected ViewBuilder(String name, String... excludes) {
    this.name = name;
    this.excludes = excludes;
  }

  /**
   * Builds the view of the model.
   *
   * @param previous the view built before, or null
   */
  protected abstract HiView createView(ModelFactory model, HiView previous, Job job, ViewOptions options);

  public abstract Hints getHints();

  /** The separator of the parts of qualified names. */
  public abstract char getSeparator();

  @Override
  public String getName() {
    return name;
  }

  /** Whether the item of the qualified name is left out of views. */
  public boolean isExcluded(String qualifiedName) {
    for (String prefix : excludes) {
      if (qualifiedName.startsWith(prefix)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final HiView buildView(ModelFactory model, HiView previous, Job job, ViewOptions options) {
    return createView(model, previous, job, options);
  }
}
