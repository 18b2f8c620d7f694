package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.HeadwayApplication;

import java.util.List;

import org.jdom.Element;

/**
 * Builds the browser with the tabbed layout: the tabs of <code>&lt;tabs&gt;</code>, each
 * <code>&lt;tab title tooltip class [toolbar]/&gt;</code>. A configuration without tabs fails,
 * so that the standard layout can be tried instead.
 */
public class TabbedFabric extends StandardFabric {

  public TabbedFabric(Element root, HeadwayApplication application, boolean hidden) {
    super(root, application, hidden);
  }

  @Override
  protected BrowserLayout createLayout() throws ReflectiveOperationException {
    Element tabs = root.getChild("tabs");
    if (tabs == null)
      throw new IllegalStateException("The application configuration has no tabs");
    BrowserLayout layout = new BrowserLayout();
    for (Element tab : (List<Element>) tabs.getChildren("tab"))
      layout.tabSpecs.add(createTab(tab));
    return layout;
  }
}
