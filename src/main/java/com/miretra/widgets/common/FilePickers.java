package com.miretra.widgets.common;

import com.miretra.util.properties.OptionSet;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The program's file choosers; they start in the folder last chosen from, kept in the options.
 */
public class FilePickers {

  private static final FilePickers instance = new FilePickers();

  private OptionSet options = new OptionSet();

  public static FilePickers getInstance() {
    return instance;
  }

  /**
   * Takes the options section the last folder is kept in.
   */
  public void configure(OptionSet section) {
    options = section;
  }

  /**
   * Asks for a file to open with that extension (no dot); null when cancelled.
   */
  public File pickFile(Component parent, String title, String description, String extension) {
    return pick(parent, title, JFileChooser.FILES_ONLY, new FileNameExtensionFilter(description, extension));
  }

  /**
   * Asks for a folder; null when cancelled.
   */
  public File pickDirectory(Component parent, String title) {
    return pick(parent, title, JFileChooser.DIRECTORIES_ONLY, null);
  }

  /**
   * Asks for a folder or a file with that extension (no dot); null when cancelled.
   */
  public File pickFileOrDirectory(Component parent, String title, String description, String extension) {
    return pick(parent, title, JFileChooser.FILES_AND_DIRECTORIES, new FileNameExtensionFilter(description, extension));
  }

  private File pick(Component parent, String title, int mode, FileFilter filter) {
    JFileChooser chooser = new JFileChooser(options.get("last-directory", System.getProperty("user.dir")));
    chooser.setDialogTitle(title);
    chooser.setFileSelectionMode(mode);
    if (filter != null)
      chooser.setFileFilter(filter);
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
      return null;
    File file = chooser.getSelectedFile();
    options.set("last-directory", file.getAbsoluteFile().getParent());
    return file;
  }
}
