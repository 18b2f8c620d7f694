package com.miretra.assemblies.seaview;

import com.miretra.assemblies.base.HeadwayApplication;
import com.miretra.seaview.browser.BrowserConfig;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserServices;
import com.miretra.seaview.browser.MenuContributor;
import com.miretra.seaview.browser.ViewPanel;
import com.miretra.seaview.browser.WindowTracker;
import com.miretra.seaview.browser.windowlets.ActionRegistry;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import org.jdom.Element;

/**
 * Builds the browser from the application configuration: its actions, controller and window. The
 * standard layout gives each view of <code>&lt;views&gt;</code> a tab of its own:
 * <pre>
 * &lt;application&gt;
 *   &lt;actions&gt;&lt;action id="open_local" name="Open..." icon="open.png" callback="…"/&gt;…&lt;/actions&gt;
 *   &lt;menus&gt;…&lt;/menus&gt;
 *   &lt;views&gt;&lt;view title="Project" tooltip="…" class="…ViewPanel subclass"/&gt;&lt;/views&gt;
 * &lt;/application&gt;
 * </pre>
 */
public class StandardFabric {

  protected final Element root;
  protected final HeadwayApplication application;
  private final boolean hidden;

  /**
   * The browser built, once {@link #build} has run.
   */
  public BrowserController controller;

  public BrowserWindow window;

  /**
   * @param hidden build the window without showing it
   */
  public StandardFabric(Element root, HeadwayApplication application, boolean hidden) {
    this.root = root;
    this.application = application;
    this.hidden = hidden;
  }

  /**
   * @param owner the component the window is placed over, or null to centre it on the screen
   */
  public StandardFabric build(Object owner) throws Exception {
    BrowserLayout layout = createLayout();
    ActionRegistry actions = new ActionRegistry();
    BrowserConfig config = new BrowserConfig(root, application.getOptions(),
        new MenuContributor(root.getChild("menus"), actions));
    controller = new BrowserController(application, new BrowserServices(actions, config, new WindowTracker()));
    Element actionsElement = root.getChild("actions");
    if (actionsElement != null)
      actions.load(actionsElement, application.getIcons(), controller);
    window = new BrowserWindow(controller, layout);
    if (owner instanceof Component)
      application.getFrame().setLocationRelativeTo((Component) owner);
    application.getFrame().setTitle(application.getProductInfo().getTitle());
    if (!hidden)
      application.getFrame().setVisible(true);
    return this;
  }

  /**
   * One tab for each view.
   */
  protected BrowserLayout createLayout() throws ReflectiveOperationException {
    BrowserLayout layout = new BrowserLayout();
    Element views = root.getChild("views");
    if (views != null)
      for (Element view : (List<Element>) views.getChildren("view"))
        layout.tabSpecs.add(createTab(view));
    return layout;
  }

  /**
   * The tab of a <code>view</code> or <code>tab</code> element: <code>title</code>,
   * <code>tooltip</code>, and the view panel's <code>class</code>.
   */
  protected TabSpec createTab(Element e) throws ReflectiveOperationException {
    ViewPanel panel = (ViewPanel) Class.forName(e.getAttributeValue("class")).getDeclaredConstructor().newInstance();
    return new TabSpec(e.getAttributeValue("title"), e.getAttributeValue("tooltip"),
        new TabContent(panel, e.getAttributeValue("toolbar", BorderLayout.NORTH)));
  }
}
