/*
 * Builds the main browser frame and keeps it in step with the controller's project. The frame gets
 * a menu bar, a toolbar, a tabbed content area and a status bar. The constructor chooses between a
 * full layout and a reduced layout by checking whether the mode string is "default". It then adds
 * one tab per TabSpec, installs each tab's panel on the controller, and registers the tab's view
 * and selection source there. The instance registers itself as a browser and title listener.
 * Opening or closing a project enables or disables the tag dropdown, the source viewer toggle, and
 * the save, save-as and refresh actions, and nearly every event rebuilds the frame title.
 */
package com.miretra.assemblies.seaview;

import com.miretra.brands.Branding;
import com.miretra.seaview.Baseline;
import com.miretra.seaview.Project;
import com.miretra.seaview.browser.BrowserController;
import com.miretra.seaview.browser.BrowserListener;
import com.miretra.seaview.browser.windowlets.ActionRegistry;
import com.miretra.seaview.browser.windowlets.StatusBar;
import com.miretra.seaview.browser.windowlets.codemap.CodemapToolBar;
import com.miretra.util.Constants;
import com.miretra.util.HostUtils;
import com.miretra.util.title.TitleEvent;
import com.miretra.util.title.TitleListener;
import com.miretra.widgets.actions.ChoiceGroup;
import com.miretra.widgets.actions.DropDownButton;
import com.miretra.widgets.actions.MenuFactory;
import com.miretra.widgets.actions.ToggleAction;
import com.miretra.widgets.frames.FrameSupport;
import com.miretra.widgets.views.View;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;

/**
 * Listens to the controller for project events and title changes. It is registered as a listener
 * only at the end of the constructor, after all tabs exist.
 */
public class BrowserWindow implements BrowserListener, TitleListener {
    /**
     * Actions are looked up by string id. The two-argument lookup with false is used wherever an
     * action may be absent, and its result is then checked for null.
     */
    final ActionRegistry actions;
    final JTabbedPane tabs;
    final BrowserController controller;
    private final JFrame frame;
    /**
     * True when the config names a repository. It picks "open" over "open_local" and adds the
     * repository groups to the menus and toolbar.
     */
    private final boolean remote;
    /**
     * True when the config has transformations. The default menu bar then adds a Project item for
     * them.
     */
    private final boolean hasTransformations;
    /**
     * Stays null when the codemap is enabled, because both toolbar builders then add a plain tag
     * button instead. The project listeners check for null before using it.
     */
    private DropDownButton tagDropdown = null;
    /**
     * Shared by the Source menu checkbox and the toolbar toggle button. It is created by whichever
     * builder runs first and stays null unless the default mode is active and a "src_viewer"
     * action is registered.
     */
    private ToggleAction sourceViewerItem;

    /**
     * Runs in a fixed order. It sets up the close handling, then the menu bar, then the toolbar,
     * then the tabs and status bar. Only after that does it add the listeners and disable the
     * project actions. Because the menu bar is built before the toolbar in default mode, the menu
     * builder creates the shared source viewer toggle and the toolbar reuses it.
     */
    public BrowserWindow(BrowserController browserController, BrowserLayout layout) {
        this.controller = browserController;
        this.actions = browserController.getServices().getActions();
        this.frame = browserController.getApplication().getFrame();
        // A non-null repository in the config makes this window remote. This affects the menu and
        // toolbar builders called below.
        this.remote = browserController.getServices().getConfig().getRepository() != null;
        this.hasTransformations = browserController.getServices().getConfig().getTransformations() != null;
        // Closing is left to the WindowCloseHandler added next; removing that listener would leave
        // the window unclosable from its title bar.
        this.frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        // The handler is given this window so that the title-bar close request goes through it.
        this.frame.addWindowListener(new WindowCloseHandler(this));
        // The mode is read again at the toolbar choice and before the recent-projects menu. All
        // three checks compare against "default", so the menu bar, toolbar and recent list always
        // follow the same mode.
        if ("default".equals(Constants.getMode())) {
            this.frame.setJMenuBar(buildDefaultMenuBar());
        } else {
            this.frame.setJMenuBar(buildMenuBar());
        }
        String iconName = browserController.getApplication().getProductInfo().getIconName();
        // The icon is set only when the product info names one. Otherwise the frame keeps its
        // existing icon.
        if (iconName != null) {
            this.frame.setIconImage(browserController.getApplication().getIcons().getIcon(iconName).getImageIcon(false).getImage());
        }
        JToolBar toolBar = "default".equals(Constants.getMode()) ? buildDefaultToolBar() : buildToolBar();
        // An empty border with zero insets removes the toolbar's own padding so it sits flush
        // against the top of the content pane.
        toolBar.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        JPanel jPanel = new JPanel(new BorderLayout());
        jPanel.add(toolBar, "North");
        // The client properties below shrink the tab insets and margins for a look and feel that
        // reads these keys. Any other look and feel simply ignores them, because client properties
        // are only a key-value map on the component.
        this.tabs = new JTabbedPane(JTabbedPane.TOP);
        this.tabs.putClientProperty("Quaqua.TabbedPane.tabInsets", new Insets(0, 1, 1, 1));
        this.tabs.putClientProperty("Quaqua.TabbedPane.tabAreaInsets", new Insets(0, 1, 1, 1));
        this.tabs.putClientProperty("Quaqua.TabbedPane.selectedTabPadInsets", new Insets(0, 1, 1, 1));
        this.tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets", new Insets(0, 1, 1, 1));
        this.tabs.putClientProperty("Quaqua.TabbedPane.contentBorderInsets", new Insets(0, 1, 1, 1));
        this.tabs.putClientProperty("Quaqua.Component.visualMargin", new Insets(0, -3, 0, -3));
        // A non-focusable tab pane cannot take keyboard focus, so selecting a tab with the mouse
        // does not pull focus away from the content.
        this.tabs.setFocusable(false);
        jPanel.add(this.tabs, "Center");
        this.tabs.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
        // The content pane is split three ways: the toolbar in North, the tabs in Center, and a
        // status bar bound to the controller in South.
        jPanel.add(new StatusBar(browserController), "South");
        this.frame.setContentPane(jPanel);
        // The list is replaced only when the counts differ.
        ArrayList arrayList = new ArrayList();
        // Each tab spec is copied into a fresh list.
        for (int i = 0; i < layout.tabSpecs.size(); i++) {
            arrayList.add(layout.tabSpecs.get(i));
        }
        if (arrayList.size() != layout.tabSpecs.size()) {
            layout.tabSpecs = arrayList;
        }
        // Each spec becomes exactly one tab, added in list order, so the tab index matches the
        // spec's position in the list.
        for (int i = 0; i < layout.tabSpecs.size(); i++) {
            TabSpec p = layout.tabSpecs.get(i);
            // A content with more than one view and a toolbar is wrapped in a new panel, with the
            // toolbar placed at the content's own layout constraint. For example, a spec with two
            // views and a toolbar gets the wrapper, while a spec with a single view is added as
            // its bare panel even if it has a toolbar.
            if (p.content.getViewCount() > 1 && p.content.hasToolBar()) {
                JPanel jPanel2 = new JPanel(new BorderLayout());
                jPanel2.putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
                jPanel2.putClientProperty("TabbedPaneChild.contentBorderInsets", new Insets(0, 0, 0, 0));
                jPanel2.add(p.content.getPanel(), "Center");
                jPanel2.add(p.content.getPanel().getToolBar(), p.content.getToolBarConstraint());
                // The toolbar inside the wrapper is made non-opaque so that the wrapper's
                // background shows through.
                p.content.getPanel().getToolBar().setOpaque(false);
                this.tabs.addTab(p.title, null, jPanel2, p.toolTip);
            } else {
                this.tabs.addTab(p.title, null, p.content.getPanel(), p.toolTip);
                // In this branch the inset properties go on the tab's panel itself. In the wrapped
                // branch they go on the wrapper, which is then the tab's child.
                p.content.getPanel().putClientProperty("Quaqua.TabbedPaneChild.contentInsets", new Insets(0, 0, 0, 0));
                p.content.getPanel().putClientProperty("TabbedPaneChild.contentBorderInsets", new Insets(0, 0, 0, 0));
            }
            // Each panel is installed on the controller before its view is fetched. The view is
            // then added with a null first argument and its selection source is registered, so the
            // controller tracks the view of every tab.
            p.content.getPanel().install(browserController);
            View view = p.content.getPanel().getView();
            browserController.addView(null, view);
            browserController.addSelectionSource(view.getSelectionSource());
        }
        // Listeners are added only after all tabs are registered, so no event reaches this window
        // while the content is still being built.
        browserController.addBrowserListener(this);
        browserController.addTitleListener(this);
        // The window starts with no project, so save, save-as and refresh begin disabled until
        // onProjectOpened enables them.
        enableProjectActions(false);
        new FrameSupport(this.frame);
        // The frame is handed to the window tracker that comes from the controller's services.
        browserController.getServices().getWindowTracker().track(this.frame);
        if ("default".equals(Constants.getMode())) {
            // Menu 0 is File, because buildDefaultMenuBar adds File first and this branch runs
            // only in default mode. The recent-projects menu is attached to File with the count 5.
            JMenu menu = this.frame.getJMenuBar().getMenu(0);
            new RecentProjectsMenu(this, menu, 5);
        }
    }

    /**
     * Builds the full menu bar in this order: File, any contributed menus, Project, Source when
     * available, Navigate when the codemap is off, Tag, Tools and Help. Each menu gets its
     * mnemonic character from addMenu.
     */
    private JMenuBar buildDefaultMenuBar() {
        JMenuBar jMenuBar = new JMenuBar();
        MenuFactory factory = this.controller.getApplication().getMenuFactory();
        JMenu fileMenu = factory.addMenu(jMenuBar, "File", 'F');
        // The shortcut mask is Command on macOS and Ctrl elsewhere.
        factory.addItem(fileMenu, this.actions.getAction("new"), KeyEvent.VK_N, KeyStroke.getKeyStroke(KeyEvent.VK_N, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // A remote window offers the repository "open" action and a local one offers "open_local".
        // Both use Ctrl+O, or Command+O on macOS. The default toolbar makes the same choice.
        if (this.remote) {
            factory.addItem(fileMenu, this.actions.getAction("open"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        } else {
            factory.addItem(fileMenu, this.actions.getAction("open_local"), KeyEvent.VK_O, KeyStroke.getKeyStroke(KeyEvent.VK_O, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }
        factory.addItem(fileMenu, this.actions.getAction("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // Save as gets a mnemonic but no accelerator.
        factory.addItem(fileMenu, this.actions.getAction("save_as"), KeyEvent.VK_A);
        factory.addItem(fileMenu, this.actions.getAction("close"), KeyEvent.VK_W, KeyStroke.getKeyStroke(KeyEvent.VK_W, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        fileMenu.addSeparator();
        // On macOS, exit gets only a mnemonic. On other hosts it also gets the menu shortcut mask
        // with Q.
        if (HostUtils.getInstance().isMACosx()) {
            factory.addItem(fileMenu, this.actions.getAction("exit"), KeyEvent.VK_Q);
        } else {
            factory.addItem(fileMenu, this.actions.getAction("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }
        // The contributor is called after File is complete and before Project is created, so any
        // menus it adds sit between those two.
        this.controller.getServices().getConfig().getMenuContributor().addMenus(jMenuBar, factory, this.controller.getApplication().getToggleFactory());
        JMenu projectMenu = factory.addMenu(jMenuBar, "Project", 'P');
        // Properties uses plain F4, transformations uses the shortcut mask with F4, and refresh
        // uses plain F5. The transformations item appears only when the config has
        // transformations.
        factory.addItem(projectMenu, this.actions.getAction("props"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0));
        if (this.hasTransformations) {
            factory.addItem(projectMenu, this.actions.getAction("transformations"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F4, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }
        factory.addItem(projectMenu, this.actions.getAction("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        // The repository items appear only for a remote window, in three groups divided by
        // separators: associate, then the two compare items, then publish. Each is added with a
        // null accelerator.
        if (this.remote) {
            projectMenu.addSeparator();
            factory.addItem(projectMenu, this.actions.getAction("associate"), KeyEvent.VK_A, null);
            projectMenu.addSeparator();
            factory.addItem(projectMenu, this.actions.getAction("compare"), KeyEvent.VK_C, null);
            factory.addItem(projectMenu, this.actions.getAction("clear-compare"), KeyEvent.VK_L, null);
            projectMenu.addSeparator();
            factory.addItem(projectMenu, this.actions.getAction("publish"), KeyEvent.VK_B, null);
        }
        // The Source menu exists only when a "src_viewer" action is registered.
        if (this.actions.getAction("src_viewer", false) != null) {
            JMenu sourceMenu = factory.addMenu(jMenuBar, "Source", 'S');
            // The shared toggle is created once, bound to the source viewer's visibility model,
            // and left disabled until a project opens.
            if (this.sourceViewerItem == null) {
                this.sourceViewerItem = this.controller.getApplication().getToggleFactory().createToggle("Show source viewer...", this.controller.getServices().getConfig().getSourceViewerPreference());
                this.sourceViewerItem.bind(this.controller.getSourceViewer().getVisibilityModel());
                this.sourceViewerItem.setEnabled(false);
            }
            JCheckBoxMenuItem checkBoxItem = factory.addCheckBoxItem(sourceMenu, this.sourceViewerItem);
            // The checkbox is also registered with the visibility model, just as the toolbar
            // toggle button is in buildDefaultToolBar.
            this.controller.getSourceViewer().getVisibilityModel().addButton(checkBoxItem);
            ChoiceGroup choices = this.controller.getSourceViewer().getChoices();
            // Radio items for the source viewer choices follow a separator, but only when there is
            // at least one choice. An empty suffix keeps each item's text the same as its action's
            // text.
            if (choices.getCount() > 0) {
                sourceMenu.addSeparator();
                addRadioItems(sourceMenu, factory, choices, "");
            }
            // The command-line configuration item needs both the registered action and a brand
            // that allows an external source viewer.
            if ((this.actions.getAction("src_cmdline_config", false) != null) && Branding.getBrand().externalSourceViewerAvailable()) {
                sourceMenu.addSeparator();
                factory.addItem(sourceMenu, this.actions.getAction("src_cmdline_config"));
            }
        }
        if (!Branding.getBrand().isCodemapEnabled()) {
            JMenu navigateMenu = factory.addMenu(jMenuBar, "Navigate", 'N');
            // Modifier 9 is SHIFT_MASK 1 plus ALT_MASK 8, so Up, Back and Forward are Alt+Shift
            // with the arrow keys. The menu is left out when the codemap is enabled, and the
            // toolbars drop the same three buttons.
            factory.addItem(navigateMenu, this.actions.getAction("up"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 9));
            factory.addItem(navigateMenu, this.actions.getAction("back"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 9));
            factory.addItem(navigateMenu, this.actions.getAction("forward"), KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 9));
        }
        // The Tag menu always has tag, untag and clear. Its other items depend on the codemap
        // flag.
        JMenu tagMenu = factory.addMenu(jMenuBar, "Tag", 'T');
        // Modifier 576 is SHIFT_DOWN_MASK 64 plus ALT_DOWN_MASK 512, so these are Alt+Shift+T,
        // Alt+Shift+U and Alt+Shift+C. Clear uses key C while its mnemonic is A.
        factory.addItem(tagMenu, this.actions.getAction("tag-contents"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_T, 576));
        factory.addItem(tagMenu, this.actions.getAction("untag-contents"), KeyEvent.VK_U, KeyStroke.getKeyStroke(KeyEvent.VK_U, 576));
        factory.addItem(tagMenu, this.actions.getAction("tag-clear"), KeyEvent.VK_A, KeyStroke.getKeyStroke(KeyEvent.VK_C, 576));
        // With the codemap off, this menu adds invert nodes, invert edges, hide and unhide. With
        // the codemap on, these are left out and the block below adds "codemap-select-tagged"
        // after a separator instead.
        if (!Branding.getBrand().isCodemapEnabled()) {
            factory.addItem(tagMenu, this.actions.getAction("tag-invert-nodes"), KeyEvent.VK_M);
            factory.addItem(tagMenu, this.actions.getAction("tag-invert-edges"), KeyEvent.VK_Y);
            tagMenu.addSeparator();
            factory.addItem(tagMenu, this.actions.getAction("tag-hide"), KeyEvent.VK_H, null);
            factory.addItem(tagMenu, this.actions.getAction("tag-unhide"), KeyEvent.VK_U, null);
        }
        if (Branding.getBrand().isCodemapEnabled()) {
            tagMenu.addSeparator();
            factory.addItem(tagMenu, this.actions.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);
        }
        // The Tools mnemonic is 'O', which keeps it distinct from the 'T' already used by the Tag
        // menu.
        JMenu toolsMenu = factory.addMenu(jMenuBar, "Tools", 'O');
        JMenuItem findItem = factory.addItem(toolsMenu, this.actions.getAction("find_node"));
        findItem.setMnemonic(KeyEvent.VK_F);
        findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        // This flag records whether a group already sits below Find, so that the next group gets a
        // separator in front of it. For example, a remote window with the codemap on shows Find,
        // separator, repository-new, separator, the codemap exports. A local window with the
        // codemap on shows Find followed directly by the exports.
        boolean needsSeparator = false;
        boolean hasPublishSeek = this.actions.getAction("publish_seek", false) != null;
        if (this.remote) {
            toolsMenu.addSeparator();
            factory.addItem(toolsMenu, this.actions.getAction("repository-new"));
            needsSeparator = true;
        }
        if (Branding.getBrand().isCodemapEnabled()) {
            if (needsSeparator) {
                toolsMenu.addSeparator();
            }
            factory.addItem(toolsMenu, this.actions.getAction("codemap-export-lsm"));
            // The xforms export is added only when the brand is not Studio.
            if (!Branding.getBrand().isStudio()) {
                factory.addItem(toolsMenu, this.actions.getAction("codemap-export-xforms"));
            }
            needsSeparator = true;
        }
        if (hasPublishSeek & false) {
            if (needsSeparator) {
                toolsMenu.addSeparator();
            }
            factory.addItem(toolsMenu, this.actions.getAction("publish_seek"), KeyEvent.VK_G);
            factory.addItem(toolsMenu, this.actions.getAction("publish_script"), KeyEvent.VK_S);
        }
        // Help items depend on the brand. Developer guide and demos need their URLs, and the
        // tracker needs both a web app URL and a repository.
        JMenu helpMenu = factory.addMenu(jMenuBar, "Help", 'H');
        factory.addItem(helpMenu, this.actions.getAction("help"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        // Modifier 1 is SHIFT_MASK, so contextual help is Shift+F1. The icon is cleared on this
        // menu item only.
        factory.addItem(helpMenu, this.actions.getAction("ihelp"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 1)).setIcon(null);
        if (Branding.getBrand().getDevGuideURL() != null) {
            factory.addItem(helpMenu, this.actions.getAction("devguide"), KeyEvent.VK_G, null);
        }
        if (Branding.getBrand().getTutorialURL() != null) {
            factory.addItem(helpMenu, this.actions.getAction("demos"), KeyEvent.VK_D, null);
        }
        if (Branding.getBrand().getWebAppProductURL() != null && this.controller.getServices().getConfig().getRepository() != null) {
            factory.addItem(helpMenu, this.actions.getAction("help_tracker"), KeyEvent.VK_W, null);
        }
        // Activate appears in its own separated group, but only when the brand has trial guide
        // resources.
        if (Branding.getBrand().getTrialGuideResources() != null) {
            helpMenu.addSeparator();
            factory.addItem(helpMenu, this.actions.getAction("activate"), KeyEvent.VK_A, null);
        }
        helpMenu.addSeparator();
        // The update check appears only when the brand allows it. Release notes and About always
        // follow, with About after a final separator.
        if (Branding.getBrand().canCheckForUpdates()) {
            factory.addItem(helpMenu, this.actions.getAction("help_check_for_updates"), KeyEvent.VK_W, null);
        }
        factory.addItem(helpMenu, this.actions.getAction("help_release_notes"), KeyEvent.VK_R, null);
        helpMenu.addSeparator();
        factory.addItem(helpMenu, this.actions.getAction("about"), KeyEvent.VK_A, null);
        return jMenuBar;
    }

    /**
     * Builds the reduced menu bar for any mode other than "default". File has only save and exit,
     * and Project has only refresh. There is no Source menu, so the source viewer toggle is never
     * created in this mode. There are no repository items, the Tag items have no accelerators, and
     * Help has no activate item.
     */
    private JMenuBar buildMenuBar() {
        JMenuBar jMenuBar = new JMenuBar();
        MenuFactory factory = this.controller.getApplication().getMenuFactory();
        JMenu fileMenu = factory.addMenu(jMenuBar, "File", 'F');
        factory.addItem(fileMenu, this.actions.getAction("save"), KeyEvent.VK_S, KeyStroke.getKeyStroke(KeyEvent.VK_S, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        fileMenu.addSeparator();
        // Exit is handled the same way as in the full bar: a mnemonic alone on macOS, and the
        // shortcut mask with Q on other hosts.
        if (HostUtils.getInstance().isMACosx()) {
            factory.addItem(fileMenu, this.actions.getAction("exit"), KeyEvent.VK_Q);
        } else {
            factory.addItem(fileMenu, this.actions.getAction("exit"), KeyEvent.VK_Q, KeyStroke.getKeyStroke(KeyEvent.VK_Q, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        }
        this.controller.getServices().getConfig().getMenuContributor().addMenus(jMenuBar, factory, this.controller.getApplication().getToggleFactory());
        JMenu projectMenu = factory.addMenu(jMenuBar, "Project", 'P');
        factory.addItem(projectMenu, this.actions.getAction("refresh"), KeyEvent.VK_R, KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        // Navigate follows the same codemap rule as in the full bar, with the same Alt+Shift arrow
        // shortcuts.
        if (!Branding.getBrand().isCodemapEnabled()) {
            JMenu navigateMenu = factory.addMenu(jMenuBar, "Navigate", 'N');
            factory.addItem(navigateMenu, this.actions.getAction("up"), KeyEvent.VK_P, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 9));
            factory.addItem(navigateMenu, this.actions.getAction("back"), KeyEvent.VK_B, KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 9));
            factory.addItem(navigateMenu, this.actions.getAction("forward"), KeyEvent.VK_F, KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 9));
        }
        JMenu tagMenu = factory.addMenu(jMenuBar, "Tag", 'T');
        // These Tag items are passed a null accelerator, unlike in the full bar, which binds
        // Alt+Shift+T, U and C.
        factory.addItem(tagMenu, this.actions.getAction("tag-contents"), KeyEvent.VK_T, null);
        factory.addItem(tagMenu, this.actions.getAction("untag-contents"), KeyEvent.VK_U, null);
        factory.addItem(tagMenu, this.actions.getAction("tag-clear"), KeyEvent.VK_A, null);
        if (!Branding.getBrand().isCodemapEnabled()) {
            factory.addItem(tagMenu, this.actions.getAction("tag-invert-nodes"), KeyEvent.VK_M);
            factory.addItem(tagMenu, this.actions.getAction("tag-invert-edges"), KeyEvent.VK_Y);
            tagMenu.addSeparator();
            factory.addItem(tagMenu, this.actions.getAction("tag-hide"), KeyEvent.VK_H, null);
            factory.addItem(tagMenu, this.actions.getAction("tag-unhide"), KeyEvent.VK_U, null);
        }
        if (Branding.getBrand().isCodemapEnabled()) {
            tagMenu.addSeparator();
            factory.addItem(tagMenu, this.actions.getAction("codemap-select-tagged"), KeyEvent.VK_T, null);
        }
        // Tools holds Find with the shortcut mask and F. When the codemap is enabled it also holds
        // the codemap export items.
        JMenu toolsMenu = factory.addMenu(jMenuBar, "Tools", 'O');
        JMenuItem findItem = factory.addItem(toolsMenu, this.actions.getAction("find_node"));
        findItem.setMnemonic(KeyEvent.VK_F);
        findItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        boolean needsSeparator = false;
        if (Branding.getBrand().isCodemapEnabled()) {
            if (false) {
                toolsMenu.addSeparator();
            }
            factory.addItem(toolsMenu, this.actions.getAction("codemap-export-lsm"));
            if (!Branding.getBrand().isStudio()) {
                factory.addItem(toolsMenu, this.actions.getAction("codemap-export-xforms"));
            }
            needsSeparator = true;
        }
        // Help matches the full bar's Help except that there is no trial "activate" group.
        JMenu helpMenu = factory.addMenu(jMenuBar, "Help", 'H');
        factory.addItem(helpMenu, this.actions.getAction("help"), KeyEvent.VK_T, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0));
        factory.addItem(helpMenu, this.actions.getAction("ihelp"), KeyEvent.VK_C, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 1)).setIcon(null);
        if (Branding.getBrand().getDevGuideURL() != null) {
            factory.addItem(helpMenu, this.actions.getAction("devguide"), KeyEvent.VK_G, null);
        }
        if (Branding.getBrand().getTutorialURL() != null) {
            factory.addItem(helpMenu, this.actions.getAction("demos"), KeyEvent.VK_D, null);
        }
        if (Branding.getBrand().getWebAppProductURL() != null && this.controller.getServices().getConfig().getRepository() != null) {
            factory.addItem(helpMenu, this.actions.getAction("help_tracker"), KeyEvent.VK_W, null);
        }
        helpMenu.addSeparator();
        if (Branding.getBrand().canCheckForUpdates()) {
            factory.addItem(helpMenu, this.actions.getAction("help_check_for_updates"), KeyEvent.VK_W, null);
        }
        factory.addItem(helpMenu, this.actions.getAction("help_release_notes"), KeyEvent.VK_R, null);
        helpMenu.addSeparator();
        factory.addItem(helpMenu, this.actions.getAction("about"), KeyEvent.VK_A, null);
        return jMenuBar;
    }

    /**
     * Mirrors an existing choice group as radio menu items. A new group is built from the given
     * one, and each choice's button action becomes a radio item, with the suffix appended to its
     * text, that is added to both the menu and the new group under the same value. Finally
     * updateSelection is called on the new group. For example, three choices give three radio
     * items in index order.
     */
    private void addRadioItems(JMenu menu, MenuFactory factory, ChoiceGroup choices, String suffix) {
        ChoiceGroup group = new ChoiceGroup(choices);
        for (int i2 = 0; i2 < choices.getCount(); i2++) {
            Action action = choices.getButton(i2).getAction();
            Object value = choices.getValue(i2);
            JRadioButtonMenuItem jRadioButtonMenuItem = new JRadioButtonMenuItem(action);
            jRadioButtonMenuItem.setText(jRadioButtonMenuItem.getText() + suffix);
            menu.add(jRadioButtonMenuItem);
            group.add(jRadioButtonMenuItem, value);
        }
        group.updateSelection();
    }

    /**
     * Builds the full toolbar in this order: file actions, project actions, Find, the source
     * viewer toggle, navigation, tagging, icon modes, codemap tools, contextual help, and finally
     * the remote repository buttons pushed to the right end.
     */
    private JToolBar buildDefaultToolBar() {
        MenuFactory factory = this.controller.getApplication().getMenuFactory();
        JToolBar jToolBar = new JToolBar();
        jToolBar.setFloatable(false);
        jToolBar.addSeparator();
        jToolBar.add(factory.createButton(this.actions.getAction("new")));
        if (this.remote) {
            jToolBar.add(factory.createButton(this.actions.getAction("open")));
        } else {
            jToolBar.add(factory.createButton(this.actions.getAction("open_local")));
        }
        jToolBar.add(factory.createButton(this.actions.getAction("save")));
        jToolBar.add(factory.createButton(this.actions.getAction("save_as")));
        jToolBar.addSeparator();
        jToolBar.add(factory.createButton(this.actions.getAction("props")));
        // This reads the config directly. It tests the same condition that sets
        // hasTransformations.
        if (this.controller.getServices().getConfig().getTransformations() != null) {
            jToolBar.add(factory.createButton(this.actions.getAction("transformations")));
        }
        jToolBar.add(factory.createButton(this.actions.getAction("refresh")));
        jToolBar.addSeparator();
        jToolBar.add(factory.createButton(this.actions.getAction("find_node")));
        jToolBar.addSeparator();
        // In default mode the menu bar is built first and has already created the toggle, so this
        // block reuses it along with the menu's "Show source viewer..." label. The branch that
        // creates it here runs only when the toggle is still null.
        if (this.actions.getAction("src_viewer", false) != null) {
            if (this.sourceViewerItem == null) {
                this.sourceViewerItem = this.controller.getApplication().getToggleFactory().createToggle("Show source viewer", this.controller.getServices().getConfig().getSourceViewerPreference());
                this.sourceViewerItem.bind(this.controller.getSourceViewer().getVisibilityModel());
                this.sourceViewerItem.setEnabled(false);
            }
            AbstractButton button = factory.createToggleButton(this.sourceViewerItem);
            jToolBar.add(button);
            this.controller.getSourceViewer().getVisibilityModel().addButton(button);
            jToolBar.addSeparator();
        }
        if (!Branding.getBrand().isCodemapEnabled()) {
            jToolBar.add(factory.createButton(this.actions.getAction("up")));
            jToolBar.add(factory.createButton(this.actions.getAction("back")));
            jToolBar.add(factory.createButton(this.actions.getAction("forward")));
            jToolBar.addSeparator();
        }
        // With the codemap off, tag-contents becomes a dropdown button whose popup holds invert
        // nodes, invert edges, hide and unhide. The dropdown starts disabled until a project
        // opens. With the codemap on, a plain button is added and tagDropdown stays null.
        if (!Branding.getBrand().isCodemapEnabled()) {
            JPopupMenu jPopupMenu = new JPopupMenu();
            jPopupMenu.add(this.actions.getAction("tag-invert-nodes"));
            jPopupMenu.add(this.actions.getAction("tag-invert-edges"));
            jPopupMenu.add(this.actions.getAction("tag-hide"));
            jPopupMenu.add(this.actions.getAction("tag-unhide"));
            this.tagDropdown = new DropDownButton(this.actions.getAction("tag-contents"), jPopupMenu, "Tag");
            jToolBar.add(this.tagDropdown);
            this.tagDropdown.setEnabled(false);
        } else {
            jToolBar.add(factory.createButton(this.actions.getAction("tag-contents")));
        }
        jToolBar.add(factory.createButton(this.actions.getAction("untag-contents")));
        jToolBar.add(factory.createButton(this.actions.getAction("tag-clear")));
        if (Branding.getBrand().isCodemapEnabled()) {
            jToolBar.add(factory.createButton(this.actions.getAction("codemap-select-tagged")));
        }
        jToolBar.addSeparator();
        // The two icon-mode toggle buttons take indexes 0 and 1 in the order they are added. The
        // group is handed to the controller, and the initial selection comes from the config:
        // isShowAsModule true selects index 1, "show-as-module-icon", and false selects index 0.
        IconModeGroup iconModes = new IconModeGroup(new IconModeListener(this.controller));
        iconModes.add(factory.createToggleButton(this.actions.getAction("show-as-not-module-icon")), "show-as-not-module-icon");
        jToolBar.add(iconModes.getButton(0));
        iconModes.add(factory.createToggleButton(this.actions.getAction("show-as-module-icon")), "show-as-module-icon");
        jToolBar.add(iconModes.getButton(1));
        this.controller.setIconModeGroup(iconModes);
        if (this.controller.getServices().getConfig().isShowAsModule()) {
            iconModes.getButton(1).setSelected(true);
        } else {
            iconModes.getButton(0).setSelected(true);
        }
        jToolBar.addSeparator();
        // The codemap toolbar is given this toolbar. Any exception from its constructor is
        // printed, and the rest of the toolbar is still built.
        if (Branding.getBrand().isCodemapEnabled()) {
            try {
                new CodemapToolBar(this.controller, jToolBar);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            jToolBar.addSeparator();
        }
        jToolBar.add(factory.createButton(this.actions.getAction("ihelp")));
        if (this.remote) {
            // The glue takes up the spare width, so the repository buttons that follow are pushed
            // to the right end of the toolbar.
            jToolBar.add(Box.createGlue());
            jToolBar.add(factory.createButton(this.actions.getAction("associate")));
            jToolBar.addSeparator();
            jToolBar.add(factory.createButton(this.actions.getAction("compare")));
            jToolBar.add(factory.createButton(this.actions.getAction("clear-compare")));
            jToolBar.addSeparator();
            jToolBar.add(factory.createButton(this.actions.getAction("publish")));
            jToolBar.add(factory.createButton(this.actions.getAction("repository-tracker")));
        }
        jToolBar.addSeparator();
        return jToolBar;
    }

    /**
     * Builds the reduced toolbar for any mode other than "default". It follows buildDefaultToolBar
     * but leaves out the new, open, save-as, properties and transformations buttons and the source
     * viewer toggle.
     */
    private JToolBar buildToolBar() {
        MenuFactory factory = this.controller.getApplication().getMenuFactory();
        JToolBar jToolBar = new JToolBar();
        jToolBar.setFloatable(false);
        jToolBar.addSeparator();
        jToolBar.add(factory.createButton(this.actions.getAction("save")));
        jToolBar.addSeparator();
        jToolBar.add(factory.createButton(this.actions.getAction("refresh")));
        jToolBar.addSeparator();
        jToolBar.add(factory.createButton(this.actions.getAction("find_node")));
        jToolBar.addSeparator();
        if (!Branding.getBrand().isCodemapEnabled()) {
            jToolBar.add(factory.createButton(this.actions.getAction("up")));
            jToolBar.add(factory.createButton(this.actions.getAction("back")));
            jToolBar.add(factory.createButton(this.actions.getAction("forward")));
            jToolBar.addSeparator();
        }
        // This is the same tag dropdown rule as in the full toolbar. With the codemap off there is
        // a disabled dropdown, and with it on there is a plain button and tagDropdown stays null.
        if (!Branding.getBrand().isCodemapEnabled()) {
            JPopupMenu jPopupMenu = new JPopupMenu();
            jPopupMenu.add(this.actions.getAction("tag-invert-nodes"));
            jPopupMenu.add(this.actions.getAction("tag-invert-edges"));
            jPopupMenu.add(this.actions.getAction("tag-hide"));
            jPopupMenu.add(this.actions.getAction("tag-unhide"));
            this.tagDropdown = new DropDownButton(this.actions.getAction("tag-contents"), jPopupMenu, "Tag");
            jToolBar.add(this.tagDropdown);
            this.tagDropdown.setEnabled(false);
        } else {
            jToolBar.add(factory.createButton(this.actions.getAction("tag-contents")));
        }
        jToolBar.add(factory.createButton(this.actions.getAction("untag-contents")));
        jToolBar.add(factory.createButton(this.actions.getAction("tag-clear")));
        if (Branding.getBrand().isCodemapEnabled()) {
            jToolBar.add(factory.createButton(this.actions.getAction("codemap-select-tagged")));
        }
        jToolBar.addSeparator();
        // The icon-mode group is set up exactly as in the full toolbar. Index 1 is selected when
        // the config asks to show modules, and index 0 otherwise.
        IconModeGroup iconModes = new IconModeGroup(new IconModeListener(this.controller));
        iconModes.add(factory.createToggleButton(this.actions.getAction("show-as-not-module-icon")), "show-as-not-module-icon");
        jToolBar.add(iconModes.getButton(0));
        iconModes.add(factory.createToggleButton(this.actions.getAction("show-as-module-icon")), "show-as-module-icon");
        jToolBar.add(iconModes.getButton(1));
        this.controller.setIconModeGroup(iconModes);
        if (this.controller.getServices().getConfig().isShowAsModule()) {
            iconModes.getButton(1).setSelected(true);
        } else {
            iconModes.getButton(0).setSelected(true);
        }
        jToolBar.addSeparator();
        if (Branding.getBrand().isCodemapEnabled()) {
            try {
                new CodemapToolBar(this.controller, jToolBar);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            jToolBar.addSeparator();
        }
        jToolBar.add(factory.createButton(this.actions.getAction("ihelp")));
        if (this.remote) {
            jToolBar.add(Box.createGlue());
            jToolBar.add(factory.createButton(this.actions.getAction("associate")));
            jToolBar.addSeparator();
            jToolBar.add(factory.createButton(this.actions.getAction("compare")));
            jToolBar.add(factory.createButton(this.actions.getAction("clear-compare")));
            jToolBar.addSeparator();
            jToolBar.add(factory.createButton(this.actions.getAction("publish")));
            jToolBar.add(factory.createButton(this.actions.getAction("repository-tracker")));
        }
        jToolBar.addSeparator();
        return jToolBar;
    }

    /**
     * Enables the project-dependent controls once a project is open and refreshes the title. The
     * dropdown and the toggle are each null-checked because a given mode or brand may not build
     * them.
     */
    @Override
    public void onProjectOpened(Project project) {
        updateTitle();
        if (this.tagDropdown != null) {
            this.tagDropdown.setEnabled(true);
        }
        if (this.sourceViewerItem != null) {
            this.sourceViewerItem.setEnabled(true);
        }
        enableProjectActions(true);
    }

    /**
     * Saving clears or changes the modified state that updateTitle shows, so the title is rebuilt.
     */
    @Override
    public void onProjectSaved(Project project) {
        updateTitle();
    }

    /**
     * Starting a comparison sets a baseline, which updateTitle appends to the title as "compared
     * to" and the baseline's name.
     */
    @Override
    public void onComparisonStarted(Project project, Baseline baseline) {
        updateTitle();
    }

    @Override
    public void onProjectRefreshed(Project project) {
        updateTitle();
    }

    @Override
    public void onProjectChanged(Project project) {
        updateTitle();
    }

    @Override
    public void onProjectSelected(Project project) {
        updateTitle();
    }

    /**
     * View changes do not affect the title or any control here, so this method does nothing.
     */
    @Override
    public void onViewChanged(View view) {
    }

    /**
     * Mirrors onProjectOpened. It refreshes the title, then disables the dropdown, the toggle and
     * the save, save-as and refresh actions, so that the window returns to its initial state with
     * no project.
     */
    @Override
    public void onProjectClosed(Project project) {
        updateTitle();
        if (this.tagDropdown != null) {
            this.tagDropdown.setEnabled(false);
        }
        if (this.sourceViewerItem != null) {
            this.sourceViewerItem.setEnabled(false);
        }
        enableProjectActions(false);
    }

    /**
     * Save, Save as and Refresh act on the open project, so they are enabled only while one is open.
     */
    private void enableProjectActions(boolean open) {
        // Each action id that is not registered is skipped, so a missing action causes no error.
        for (String id : new String[] {"save", "save_as", "refresh"}) {
            Action action = this.actions.getAction(id, false);
            if (action != null) {
                action.setEnabled(open);
            }
        }
    }

    /**
     * Any title event rebuilds the whole title from the controller's current state rather than
     * from the event.
     */
    @Override
    public void onTitleChanged(TitleEvent event) {
        updateTitle();
    }

    /**
     * Builds the title from the product title and, when a project is open, its name, a " (normal)"
     * marker, a "*" when modified, and any comparison baseline. For example, product title "T", a
     * modified normal project "p" and baseline "b" give "T - p (normal)* compared to b". With no
     * project, the title is only "T".
     */
    private void updateTitle() {
        StringBuffer stringBuffer = new StringBuffer(this.controller.getApplication().getProductInfo().getTitle());
        Project project = this.controller.getProject();
        if (project != null) {
            stringBuffer.append(" - ").append(project.getName());
            if (project.isNormal()) {
                stringBuffer.append(" (normal)");
            }
            if (project.isModified()) {
                stringBuffer.append("*");
            }
            Baseline baseline = this.controller.getBaseline();
            if (baseline != null) {
                stringBuffer.append(" compared to ").append(baseline.getName());
            }
        }
        this.frame.setTitle(stringBuffer.toString());
    }
}
