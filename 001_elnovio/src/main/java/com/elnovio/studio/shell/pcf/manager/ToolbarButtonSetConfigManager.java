/*
 * Previews a toolbar button set as a horizontal container panel given a 100 by 30 dimension. It
 * reports the icon, localized name, a new ToolbarButtonSetNode and the toolbar-buttons category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ToolbarButtonSetNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class ToolbarButtonSetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Unlike the other container managers here, this one calls the createBasicContainerPanel
    // overload that takes an extra Dimension, here 100 wide by 30 high.
    return createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints, new Dimension(100, 30));
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_set.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarButtonSetConfigManager.Toolbar_Button_Set");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarButtonSetNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
  
  @Override
  protected String getRequiredSuffix() {
    return "ToolbarButtonSet";
  }   
}
