/*
 * Renders an input-iterator node and provides its palette name, icon, new InputIteratorNode
 * factory and input-layout category. Rendering differs from the other input-layout containers only
 * in the panel class it asks for.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputIteratorNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.IteratedPCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class InputIteratorConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // IteratedPCFWidgetContainerPanel.class is passed in place of PCFWidgetContainerPanel.class,
    // so createBasicContainerPanel builds that subclass. The result is returned without further
    // layout changes, unlike the column and set managers, which zero the vertical padding.
    return createBasicContainerPanel(builder, nodeToRender, IteratedPCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputIteratorConfigManager.Input_Iterator"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputIteratorNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_iterator.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
