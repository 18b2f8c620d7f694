package com.miretra.seaview;

import java.io.File;

/**
 * Implementation concept: reference to a file + accessor that handles loading,
 * defaults creation etc, ideally as late as possible.
 */
public abstract class CachedFile extends FileBase {

  private File file;

  private Project owner;

  protected CachedFile(Project owner, File file) {
    this.owner = owner;
    this.file = file;
  }

  /**
   * Concept: the implementation should ensure if the file doesn't exist it is
   * created with defaults value the first time, unless it's not possible or not
   * necessary (e.g. overridden method returns constant value).
   */
  protected final File getFile() {
    // Re-resolved on every call, so each getFile or getPath loads the existing file again or
    // creates a missing one.
    file = resolveFile();

    return file;
  }

  public String getPath() {
    return getFile().getAbsolutePath();
  }

  protected File resolveFile() {
    // Defaults are applied to the loader's settings before the file is read, so values absent from
    // the file keep their defaults.
    if (file.exists()) {
      FileLoader fl = owner.getSettingsManager().createLoader(file);

      applyDefaults(fl.getSettings());

      fl.setFile(file);

      fl.run();
    } else
      return createFile();

    return file;
  }

  /**
   * A missing file is handed to a FileLoader together with a fresh set of defaults.
   */
  private File createFile() {
    ModelSettings defaults = createDefaults();

    new FileLoader(owner, file, defaults).run();

    return file;
  }

  /**
   * @return new <code>ModelSettings</code> with the defaults applied
   */
  protected ModelSettings createDefaults() {
    ModelSettings defaults = owner.getSettingsManager().createSettings();
    applyDefaults(defaults);

    return defaults;
  }

  protected abstract void applyDefaults(ModelSettings defaults);

}
