package com.miretra.assemblies.seaview;

/**
 * One tab of the browser window: its title, tooltip and content.
 */
public class TabSpec {

  public final String title;
  public final String toolTip;
  public final TabContent content;

  public TabSpec(String title, String toolTip, TabContent content) {
    this.title = title;
    this.toolTip = toolTip;
    this.content = content;
  }
}
