/*
 * Renders an input-footer section node as a vertical container panel. It also provides the
 * widget's palette name, icon, new InputFooterSectionNode factory and input-layout category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputFooterSectionNode;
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

public class InputFooterConfigManager extends StudioPCFConfigManager {
  public InputFooterConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // Uses the createBasicContainerPanel overload that takes an extra Dimension, here 300 by 30.
    // The header manager passes the same size, while the column, set, group and iterator managers
    // call the overload without it.
    return(createBasicContainerPanel(builder, nodeToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints, new Dimension(300, 30)));
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputFooterConfigManager.Input_Footer"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputFooterSectionNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_footer.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
