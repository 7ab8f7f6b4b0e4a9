/*
 * Renders an input-header section node as a vertical container panel. It also provides the
 * widget's palette name, icon, new InputHeaderSectionNode factory and input-layout category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputHeaderSectionNode;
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

public class InputHeaderConfigManager extends StudioPCFConfigManager {
  public InputHeaderConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Passes the same 300-by-30 Dimension as the footer manager, through the
    // createBasicContainerPanel overload that takes a size. Content added by the container code is
    // stacked vertically.
    return(createBasicContainerPanel(builder, nodeToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension(300, 30)));
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputHeaderConfigManager.Input_Header"));
  }

  /**
   * Each call returns a new InputHeaderSectionNode, so every inserted header gets its own node.
   */
  public PLXMLNode createNewConfig() {
    return(new InputHeaderSectionNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_header.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
