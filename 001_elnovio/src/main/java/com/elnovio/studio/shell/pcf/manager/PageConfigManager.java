/*
 * Lays out a PCF page in the editor. When the project's PCF editor options ask to show shared
 * content, the page becomes a PagePanel on a GridBagLayout. Row 0 spans two columns and holds the
 * tabs and info bar. Row 1 has a vertical stack of menu sections in column 0, and in column 1 a
 * drop target followed by the page's screen and another drop target. The shared navigation configs
 * are looked up for this page from the PCF service's node map, rendered through renderConfig and
 * registered with addNavElement. With the option off, the page is a plain vertical container.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.web.schema.AbstractPCFXMLNode;
import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.ScreenRefNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PagePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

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


  /**
   * Always throws UnsupportedOperationException, so a page can't be created through this manager.
   */
  public PLXMLNode createNewConfig() {
    throw new UnsupportedOperationException("createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.PageConfigManager");
  }

  /**
   * Returns either a PagePanel or a basic vertical container, depending on the show-shared option
   * read at render time.
   */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    PageNode pageNode = (PageNode) node;
    final PCFWidgetContainerPanel topLevelPanel;
    if (ProjectProperties.getInstance().getPCFEditorOptions().isShowShared()) {
      topLevelPanel = new PagePanel(builder, this, pageNode, parentPanel, viewParent, viewConstraints);
      PagePanel pagePanel = (PagePanel) topLevelPanel;
      pagePanel.setPCFBuilder(builder);
      JPanel topPanel = null;
      JPanel menus = null;
      // One constraints object is reused for every grid placement and changed between them. The
      // values set here put the top panel at column 0, row 0, spanning both columns, anchored
      // top-left with 2-pixel insets.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.insets = new Insets(2, 2, 2, 2);
      constraints.anchor = GridBagConstraints.FIRST_LINE_START;
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.gridwidth = 2;
      // When the page panel has no view, topPanel and menus stay null, the sections below are
      // rendered with a null view parent, and the menus column is never added.
      if (pagePanel.getView() != null) {
        pagePanel.getView().setBackground(Color.WHITE);
        pagePanel.getView().setMinimumSize(new Dimension(300, 50));
        pagePanel.getView().setLayout(new GridBagLayout());
        topPanel = new JPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.Y_AXIS));
        pagePanel.getView().add(topPanel, constraints);
        menus = new JPanel();
        menus.setBorder(BorderFactory.createLineBorder(XMLNodePanelView.CLEAR));
        menus.setLayout(BaseSpacedLayout.createLayout(Direction.VERTICAL, menus));
      }

      // Each lookup may return null, in which case that section is skipped.
      final PLXMLNode tabConfig = PLDependencies.getPCFService().getPCFNodeMap().getTabConfigForLocation(pageNode);
      final PLXMLNode menuActionsConfig = PLDependencies.getPCFService().getPCFNodeMap().getMenuActionsConfigForLocation(pageNode);
      final PLXMLNode accelMenuActionsConfig = PLDependencies.getPCFService().getPCFNodeMap().getAcceleratedMenuActionsConfigForLocation(pageNode);
      final PLXMLNode menuTreeConfig = PLDependencies.getPCFService().getPCFNodeMap().getMenuTreeConfigForLocation(pageNode);
      final PLXMLNode menuLinksConfig = PLDependencies.getPCFService().getPCFNodeMap().getMenuLinksConfigForLocation(pageNode);
      final PLXMLNode infoBarConfig = PLDependencies.getPCFService().getPCFNodeMap().getInfoBarConfigForLocation(pageNode);
      if (tabConfig != null) {
        // This panel must be a PCFWidgetContainerPanel or the cast fails. Tabs and the info bar go
        // into the top panel, and the four menu sections go into the menus column.
        PCFWidgetContainerPanel tabs = (PCFWidgetContainerPanel) renderConfig(tabConfig, pagePanel, topPanel, null, builder);
        tabs.markAsSharedSection();
        pagePanel.addNavElement(tabs);
      }
      if (infoBarConfig != null) {
        XMLNodePanel infoBarPanel = renderConfig(infoBarConfig, pagePanel, topPanel, null, builder);
        infoBarPanel.markAsSharedSection();
        pagePanel.addNavElement(infoBarPanel);
      }
      // Every section except menu actions is marked as a shared section.
      if (menuActionsConfig != null) {
        XMLNodePanel menuActionsPanel = renderConfig(menuActionsConfig, pagePanel, menus, null, builder);
        pagePanel.addNavElement(menuActionsPanel);
      }
      if (accelMenuActionsConfig != null) {
        XMLNodePanel accelMenuActionsPanel = renderConfig(accelMenuActionsConfig, pagePanel, menus, null, builder);
        accelMenuActionsPanel.markAsSharedSection();
        pagePanel.addNavElement(accelMenuActionsPanel);
      }
      if (menuTreeConfig != null) {
        XMLNodePanel menuTreePanel = renderConfig(menuTreeConfig, pagePanel, menus, null, builder);
        menuTreePanel.markAsSharedSection();
        pagePanel.addNavElement(menuTreePanel);
      }
      if (menuLinksConfig != null) {
        XMLNodePanel menuLinksPanel = renderConfig(menuLinksConfig, pagePanel, menus, null, builder);
        menuLinksPanel.markAsSharedSection();
        pagePanel.addNavElement(menuLinksPanel);
      }
      // Row 1 uses single-column cells: menus in column 0, then the screen area in column 1.
      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.gridwidth = 1;
      if (pagePanel.getView() != null) {
        pagePanel.getView().add(menus, constraints);
      }
      constraints.gridx = 1;
      constraints.gridy = 1;
      final ScreenNode screenConfig = (ScreenNode) pageNode.getChildElement(ScreenNode.class);

      // The leading drop target sits at column 1, row 1, ahead of any screen content.
      final WidgetDropTarget widgetDropTarget = new WidgetDropTarget(pagePanel, getAcceptableDropManagers(), null, null);
      pagePanel.addDropTarget(widgetDropTarget, constraints);

      // A ScreenNode child is used before a ScreenRefNode. With neither, only the leading drop
      // target is placed. Example: with a screen, the constraints are at (1,1) when the screen is
      // rendered, then addChildPanelToPanel bumps gridy so the trailing drop target lands at
      // (1,2).
      if (screenConfig != null) {
        addChildToPanel(screenConfig, pagePanel, widgetDropTarget, constraints);
      } else {
        final ScreenRefNode screenRefConfig = (ScreenRefNode) pageNode.getChildElement(ScreenRefNode.class);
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
   * Renders the child into the panel's view at the given constraints, then adds a drop target
   * after it. The constraints object is modified, so the caller sees gridy advanced by one.
   */
  public void addChildToPanel(AbstractPCFXMLNode childNode, PCFWidgetContainerPanel panel, WidgetDropTarget
          previousDropTarget, GridBagConstraints constraints) {
    final XMLNodePanel childNodePanel = renderConfig(childNode, panel, panel.getView(), constraints, panel.getPCFBuilder());
    addChildPanelToPanel(childNodePanel, panel, previousDropTarget, constraints);
  }

  /**
   * The new drop target is built from the child panel and the previous drop target, then placed
   * one row below the child. Reassigning the parameter changes only the local copy; the caller's
   * reference is untouched.
   */
  private void addChildPanelToPanel(XMLNodePanel childNodePanel, PCFWidgetContainerPanel panel, WidgetDropTarget
          previousDropTarget, GridBagConstraints constraints) {
    previousDropTarget = new WidgetDropTarget(panel, getAcceptableDropManagers(), childNodePanel, previousDropTarget);
    constraints.gridy++;
    panel.addDropTarget(previousDropTarget, constraints);
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PageConfigManager.Page");
  }

  /**
   * Returns null, so pages belong to no widget category.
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

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/page.gif");
  }

  public boolean isAutoInsertable() {
    return true;
  }
}
