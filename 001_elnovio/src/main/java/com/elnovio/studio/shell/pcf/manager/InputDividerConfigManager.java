/*
 * Draws an input-divider node as a thin horizontal rule inside an XMLNodePanel. It also provides
 * the divider's palette name, icon, new-node factory and input-layout category. Unlike the
 * container widgets, rendering builds the XMLNodePanel directly and fills its view with a single
 * stretched line.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.InputDividerNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class InputDividerConfigManager extends StudioPCFConfigManager {
  public InputDividerConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel result = new XMLNodePanel(builder, this, nodeToRender, parentPanel, viewParent, viewConstraints);
    // With a null view nothing is drawn, and the bare XMLNodePanel is returned.
    if (result.getView() != null) {
      // PAGE_AXIS stacks children top to bottom, and the empty border adds 3 pixels above and
      // below the rule.
      result.getView().setLayout(new BoxLayout(result.getView(), BoxLayout.PAGE_AXIS));
      result.getView().setInnerBorder(BorderFactory.createEmptyBorder(3, 0, 3, 0));
      
      JPanel grayLine = new JPanel();
      grayLine.setPreferredSize(new Dimension(0, 1));
      // Preferred size is 0 by 1 but the maximum width is Integer.MAX_VALUE, so BoxLayout
      // stretches the 1-pixel-high line across the full view width.
      grayLine.setMaximumSize(new Dimension(Integer.MAX_VALUE, 1));
      grayLine.setBackground(Color.BLACK);
      result.getView().add(grayLine);
    }
    return(result);
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("InputDividerConfigManager.Input_Divider"));
  }

  public PLXMLNode createNewConfig() {
    return(new InputDividerNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/input_divider.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INPUT_LAYOUT;
  }
}
