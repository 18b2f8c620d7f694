/*
 * Forwards each Swing timer firing to LicenseManager.onLicenseTick, so every scheduled license
 * check runs on the Swing event thread.
 */
package com.mibefen.nalplibrary;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LicenseTickListener implements ActionListener {
    final LicenseManager manager;
    
    LicenseTickListener(LicenseManager manager) {
        this.manager = manager;
    }
    
    @Override
    public void actionPerformed(ActionEvent ae) {
        manager.onLicenseTick();
    }
}
