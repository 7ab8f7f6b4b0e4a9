/*
 * Renders a page node. With the shared-sections setting on, the page is a PagePanel using a
 * GridBagLayout. A vertical top strip fills row 0 across two columns, a menu column sits at (0,1),
 * and the screen area runs down column 1 from row 1. Each shared section found for the location is
 * rendered into the strip or the menu column, registered as dependent, and added as a nav element.
 * The screen is placed between chained drop targets. With the setting off, the page is a plain
 * vertical container.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ScreenNode;
import com.elnovio.pcf.schema.pl.elements.ScreenRefNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.PagePanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class PageConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag pageNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PCFWidgetContainerPanel topLevelPanel;
    // The setting is read on every call, so a change affects only pages rendered afterwards.
    if (StudioSettings.getInstance().isShowSharedPCFSections()) {
      topLevelPanel = new PagePanel(builder, this, pageNode, parentPanel, viewParent, viewConstraints);
      // This is the same object as topLevelPanel, cast once so PagePanel-specific methods can be
      // called.
      PagePanel pagePanel = (PagePanel) topLevelPanel;
      pagePanel.setPCFBuilder(builder);
      JPanel topPanel = null;
      JPanel menus = null;

      // Row 0 spans both grid columns and is anchored top-left with 2-pixel insets. This one
      // constraints object is later changed in place for the menu column and the screen area.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(2, 2, 2, 2);
      constraints.anchor = GridBagConstraints.FIRST_LINE_START;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      // Without a view, topPanel and menus stay null and are passed to renderConfig as null.
      if (pagePanel.getView() != null) {
        pagePanel.getView().setBackground(Color.WHITE);
        pagePanel.getView().setMinimumSize(new Dimension(300, 50));
        pagePanel.getView().setLayout(new GridBagLayout());
        topPanel = new JPanel();
        // The tabs and the info bar stack vertically in this strip, in the order they are
        // rendered.
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        pagePanel.getView().add(topPanel, constraints);

        menus = new JPanel();
        menus.setBorder(BorderFactory.createLineBorder(XMLNodePanelView.CLEAR));
        // Menus is created here but is added to the view only after every menu section has been
        // rendered into it.
        menus.setLayout(BaseSpacedLayout.createLayout(Direction.VERTICAL, menus));
      }
      // Each lookup may return null when the location has no such section, and each section is
      // rendered only if found.
      XmlTag tabConfig = PCFPsiUtil.getTabConfigForLocation(pageNode);
      XmlTag menuActionsConfig = PCFPsiUtil.getMenuActionsConfigForLocation(pageNode);
      XmlTag accelMenuActionsConfig = PCFPsiUtil.getAcceleratedMenuActionsConfigForLocation(pageNode);
      XmlTag menuTreeConfig = PCFPsiUtil.getMenuTreeConfigForLocation(pageNode);
      XmlTag menuLinksConfig = PCFPsiUtil.getMenuLinksConfigForLocation(pageNode);
      XmlTag infoBarConfig = PCFPsiUtil.getInfoBarConfigForLocation(pageNode);
      VirtualFileManager vFileManager = VirtualFileManager.getInstance();
      // Tabs are rendered before the info bar, so they sit above it in the top strip. The result
      // is cast to PCFWidgetContainerPanel, so whatever renders tab configs must return a
      // container panel.
      if (tabConfig != null) {
        PCFWidgetContainerPanel tabs = (PCFWidgetContainerPanel) renderConfig(tabConfig, pagePanel, topPanel, null, builder);
        // Each rendered section is passed, with the virtual file manager and its tag, to
        // listenDependentSharedSection before being added as a nav element.
        pagePanel.listenDependentSharedSection(null, vFileManager, tabConfig);
        tabs.markAsSharedSection();
        pagePanel.addNavElement(tabs);
      }
      if (infoBarConfig != null) {
        XMLNodePanel infoBarPanel = renderConfig(infoBarConfig, pagePanel, topPanel, null, builder);
        pagePanel.listenDependentSharedSection(null, vFileManager, infoBarConfig);
        infoBarPanel.markAsSharedSection();
        pagePanel.addNavElement(infoBarPanel);
      }
      if (menuActionsConfig != null) {
        // Menu actions go into the menu column like the three sections after them, but this panel
        // is not marked as a shared section.
        XMLNodePanel menuActionsPanel = renderConfig(menuActionsConfig, pagePanel, menus, null, builder);
        pagePanel.listenDependentSharedSection(null, vFileManager, menuActionsConfig);
        pagePanel.addNavElement(menuActionsPanel);
      }
      if (accelMenuActionsConfig != null) {
        XMLNodePanel accelMenuActionsPanel = renderConfig(accelMenuActionsConfig, pagePanel, menus, null, builder);
        pagePanel.listenDependentSharedSection(null, vFileManager, accelMenuActionsConfig);
        accelMenuActionsPanel.markAsSharedSection();
        pagePanel.addNavElement(accelMenuActionsPanel);
      }
      if (menuTreeConfig != null) {
        XMLNodePanel menuTreePanel = renderConfig(menuTreeConfig, pagePanel, menus, null, builder);
        pagePanel.listenDependentSharedSection(null, vFileManager, menuTreeConfig);
        menuTreePanel.markAsSharedSection();
        pagePanel.addNavElement(menuTreePanel);
      }
      if (menuLinksConfig != null) {
        XMLNodePanel menuLinksPanel = renderConfig(menuLinksConfig, pagePanel, menus, null, builder);
        pagePanel.listenDependentSharedSection(null, vFileManager, menuLinksConfig);
        menuLinksPanel.markAsSharedSection();
        pagePanel.addNavElement(menuLinksPanel);
      }
      // The menu column is column 0 of row 1 and one cell wide.
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      if (pagePanel.getView() != null) {
        pagePanel.getView().add(menus, constraints);
      }
      // The first drop target goes in column 1 of row 1. The screen and the later drop targets
      // follow in the rows below it.
      constraints.gridx = 1;
      constraints.gridy = 1;

      XmlTag screenConfig = PCFPsiUtil.getChildElement(pageNode, ScreenNode.class);
      // This first drop target has no preceding panel or drop target. It is added whether or not
      // the page has a screen.
      WidgetDropTarget widgetDropTarget = new WidgetDropTarget(pagePanel, getAcceptableDropManagers(builder.getProject()), null, null);
      pagePanel.addDropTarget(widgetDropTarget, constraints);
      // A screen child takes priority, and a screen reference is looked for only when there is no
      // screen, so at most one of the two is rendered.
      if (screenConfig != null) {
        addChildToPanel(screenConfig, pagePanel, widgetDropTarget, constraints);
      } else {
        XmlTag screenRefConfig = PCFPsiUtil.getChildElement(pageNode, ScreenRefNode.class);
        if (screenRefConfig != null) {
          addChildToPanel(screenRefConfig, pagePanel, widgetDropTarget, constraints);
        }
      }
    } else {
      topLevelPanel = createBasicContainerPanel(builder, pageNode, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    }
    return topLevelPanel;
  }

  /**
   * Renders the child into the panel's view using the constraints as they stand, then appends a
   * drop target after it. For a page's screen, the child renders at gridy 1 and the new drop
   * target goes to (1,2).
   */
  public void addChildToPanel(XmlTag childNode, PCFWidgetContainerPanel panel, WidgetDropTarget previousDropTarget, GridBagConstraints constraints) {
    XMLNodePanel childNodePanel = renderConfig(childNode, panel, panel.getView(), constraints, panel.getPCFBuilder());
    addChildPanelToPanel(childNodePanel, panel, previousDropTarget, constraints);
  }

  private void addChildPanelToPanel(XMLNodePanel childNodePanel, PCFWidgetContainerPanel panel, WidgetDropTarget previousDropTarget, GridBagConstraints constraints) {
    // The new drop target records the child panel and the previous drop target, which chains the
    // targets in order. The reassignment stays local to this call.
    previousDropTarget = new WidgetDropTarget(panel, getAcceptableDropManagers(childNodePanel.getProject()), childNodePanel, previousDropTarget);
    // gridy is incremented on the caller's constraints object, so the caller sees the advanced
    // row.
    constraints.gridy++;
    panel.addDropTarget(previousDropTarget, constraints);
  }

  public String getWidgetName() {
    return PCFBundle.message("PageConfigManager.Page");
  }

  /**
   * A page has no widget category, so callers receive null.
   */
  public WidgetCategory getCategory() {
    return null;
  }

  @Override
  public void addNodeUI(PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel) {
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.insets = new Insets(2, 2, 2, 2);
    constraints.anchor = GridBagConstraints.FIRST_LINE_START;
    constraints.gridwidth = 1;
    constraints.gridx = 1;
    constraints.gridy = 1;
    newComponent.reparentView(pcfWidgetContainerPanel.getView(), constraints);
    addChildPanelToPanel(newComponent, pcfWidgetContainerPanel, widgetDropTarget, constraints);
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.PAGE;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
