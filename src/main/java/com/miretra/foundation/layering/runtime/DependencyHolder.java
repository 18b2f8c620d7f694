package com.miretra.foundation.layering.runtime;

import java.util.List;

/**
 * Holds dependencies that go against a layering.
 */
public interface DependencyHolder {

  List<LSRDependency> getDependencies();
}
