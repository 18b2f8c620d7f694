package com.miretra.assemblies.seaview;

import java.util.ArrayList;
import java.util.List;

/**
 * How the browser window is laid out: its tabs, in order.
 */
public class BrowserLayout {

  public List<TabSpec> tabSpecs = new ArrayList<>();
}
