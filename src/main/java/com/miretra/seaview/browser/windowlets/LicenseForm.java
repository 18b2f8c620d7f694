package com.miretra.seaview.browser.windowlets;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.assemblies.base.S101LicenseSpace;
import com.miretra.brands.Branding;
import com.miretra.logging.HeadwayLogger;
import com.miretra.seaview.browser.ClientLanguagePack;
import com.miretra.util.io.CopyFile;
import com.miretra.util.license.LicenseSpace;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The licence form: it tells why the licence was refused (licence directory, computer id, how to
 * buy) and, unless the refusal is final, lets the user install a licence file. It is modal; the
 * show methods return once it is closed.
 */
public class LicenseForm {

  private final HeadwayApplication application;
  private final ClientLanguagePack languagePack;

  public LicenseForm(HeadwayApplication application, ClientLanguagePack languagePack) {
    this.application = application;
    this.languagePack = languagePack;
  }

  /**
   * Shows why the feature is not licensed.
   *
   * @param fatal the program ends when the form is closed: no licence can be installed
   */
  public void showLicense(LicenseSpace space, String feature, boolean fatal) {
    show(space, feature, space.getErrorMessage(feature), fatal);
  }

  /**
   * Shows that the licence of the feature has expired.
   */
  public void showExpired(LicenseSpace space, String feature, boolean fatal) {
    show(space, feature, "The licence for " + feature + " has expired.", fatal);
  }

  private void show(LicenseSpace space, String feature, String error, boolean fatal) {
    String title = languagePack.translate(Branding.getBrand().getAppName()) + " licence";
    String message = Branding.getBrand().getLicenseErrorMessage(space.getLicenseDirectory(),
        Branding.getBrand().getBuyText(false), error, space.getComputerId());
    HeadwayLogger.info("Licence form (" + (fatal ? "final" : "install") + "): " + message);

    JDialog dialog = new JDialog(application.getFrame(), title, true);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    JLabel text = new JLabel("<html>" + escape(message).replace("\n", "<br>")
        + (fatal ? "<br><br>The program will now exit." : "") + "</html>");
    text.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
    dialog.getContentPane().add(text, BorderLayout.CENTER);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    if (!fatal) {
      JButton install = new JButton("Install licence file...");
      install.addActionListener(e -> {
        if (install(dialog, space))
          dialog.dispose();
      });
      buttons.add(install);
    }
    JButton close = new JButton(fatal ? "Exit" : "Close");
    close.addActionListener(e -> dialog.dispose());
    buttons.add(close);
    dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
    dialog.getRootPane().setDefaultButton(close);

    dialog.pack();
    dialog.setLocationRelativeTo(null);
    dialog.setVisible(true);
  }

  /**
   * Copies a licence file the user picks into the licence directory.
   */
  private boolean install(JDialog parent, LicenseSpace space) {
    String extension = S101LicenseSpace.getExtension(languagePack.getLanguage());
    JFileChooser chooser = new JFileChooser();
    chooser.setFileFilter(new FileNameExtensionFilter("Licence files (*" + extension + ")", extension.substring(extension.lastIndexOf('.') + 1)));
    if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION)
      return false;
    File source = chooser.getSelectedFile();
    try {
      new CopyFile(source, new File(space.getLicenseDirectory(), source.getName()));
      return true;
    } catch (Exception ex) {
      JOptionPane.showMessageDialog(parent, "Cannot install " + source + ": " + ex.getMessage(),
          "Licence", JOptionPane.ERROR_MESSAGE);
      return false;
    }
  }

  private static String escape(String s) {
    return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
