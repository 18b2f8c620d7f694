/*
 * Captures the local host name and the hardware addresses of the network interfaces, as a new
 * snapshot on each current() call, for licence checks to compare against. If the lookups fail, the
 * name falls back to localhost and the address list stays empty.
 */
package com.miretra.util.license;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The machine a licence is checked on: its name, network addresses and computer id.
 */
public class LicenseHost {

  private final String hostName;
  private final List<String> macAddresses;

  private LicenseHost(String hostName, List<String> macAddresses) {
    this.hostName = hostName;
    this.macAddresses = macAddresses;
  }

  public static LicenseHost current() {
    String name;
    try {
      name = InetAddress.getLocalHost().getHostName();
    } catch (Exception e) {
      name = "localhost";
    }
    List<String> macs = new ArrayList<>();
    try {
      for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
        byte[] mac = ni.getHardwareAddress();
        if (mac != null && mac.length > 0) {
          StringBuilder sb = new StringBuilder();
          for (byte b : mac)
            sb.append(sb.length() > 0 ? "-" : "").append(String.format("%02X", b));
          macs.add(sb.toString());
        }
      }
    } catch (Exception ignore) {
      // no interfaces to read
    }
    // Sorting makes the first address, which getComputerId uses, independent of the order in which
    // interfaces are listed.
    Collections.sort(macs);
    return new LicenseHost(name, macs);
  }

  public String getHostName() {
    return hostName;
  }

  public boolean hasMacAddress(String mac) {
    // Input in any case, with colons or dashes, is normalised to the stored upper-case dash form
    // before the lookup.
    return macAddresses.contains(mac.toUpperCase().replace(':', '-'));
  }

  /**
   * A stable id of this machine, from its name and first network address.
   */
  public String getComputerId() {
    String key = hostName + (macAddresses.isEmpty() ? "" : "/" + macAddresses.get(0));
    return String.format("%08X", key.hashCode());
  }

  @Override
  public String toString() {
    return hostName + " " + macAddresses + " (id " + getComputerId() + ")";
  }
}
