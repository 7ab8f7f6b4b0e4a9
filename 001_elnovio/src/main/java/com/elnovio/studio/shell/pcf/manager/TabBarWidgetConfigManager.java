/*
 * Renders a tab bar node as a plain container panel whose children run horizontally, and supplies
 * its palette name and icon. Rendering is handed entirely to the base class's
 * createBasicContainerPanel. Asking for a new config throws UnsupportedOperationException, and the
 * category is null, unlike the tab bar item managers, which return TAB_BAR.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class TabBarWidgetConfigManager extends StudioPCFConfigManager {

  /**
   * Always throws, so any caller that tries to create a new tab bar from this manager gets an
   * UnsupportedOperationException.
   */
  public PLXMLNode createNewConfig() {
    throw new UnsupportedOperationException("createNewConfig not implemented by com.elnovio.studio.shell.pcf.renderer.TabBarWidgetConfigManager");
  }

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // The base helper builds a PCFWidgetContainerPanel with Direction.HORIZONTAL, so the tabs and
    // links inside lay out side by side.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, 
                                     parentPanel, viewParent, viewConstraints);
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TabBarWidgetConfigManager.Tab_Bar");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tab_bar.gif");
  }

  /**
   * Returns null rather than a WidgetCategory.
   */
  public WidgetCategory getCategory() {
    return null;
  }

  /**
   * Supplies the fixed suffix "TabBar" to the base class hook.
   */
  protected String getRequiredSuffix() {
    return "TabBar";
  }

}
