/*
 * Previews a toolbar filter as a NonIteratedXMLNodePanel laid out left to right. It holds an
 * optional label from the LABEL expression and a combo box showing the evaluated NAME expression,
 * wrapped in a JComponentDoppleganger. The other methods give the icon, localized name, a new
 * ToolbarFilterNode and the toolbar-inputs category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ToolbarFilterNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.NonIteratedXMLNodePanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;

public class ToolbarFilterConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    NonIteratedXMLNodePanel panel = new NonIteratedXMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // LINE_AXIS places the label and the combo box side by side in reading order.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.LINE_AXIS));
      
      String labelExpr = configToRender.getAttributeValue(ToolbarFilterNode.LABEL);
      if (labelExpr != null) {
        // The raw expression is passed as both arguments to evalExpr, so it doubles as its own
        // placeholder.
        panel.getView().add(new JLabel(evalExpr(labelExpr, labelExpr)));
      }
  
      String nameExpr = configToRender.getAttributeValue(ToolbarFilterNode.NAME);
      
      // The second item is a row of spaces; a combo box sizes to its widest item, so this keeps
      // the box from shrinking to a short name.
      JComboBox comboBox = new JComboBox(new Object[] { evalExpr(nameExpr, nameExpr), "                      " });
      // Caps the width at 200 while leaving the height unbounded, so BoxLayout cannot stretch the
      // box across the whole toolbar.
      comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      panel.getView().add(new JComponentDoppleganger(comboBox));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarFilterConfigManager.Toolbar_Filter");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarFilterNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }
}
