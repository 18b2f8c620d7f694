package com.miretra.foundation.xb;

/**
 * A model item that belongs to a package.
 */
public interface PackageItem extends ModelItem {

  Object getPackageKey();
}
