/*
 * Previews a toolbar range input as a transparent SimpleInputWidgetPanel. Its content is a
 * JComponentDoppleganger wrapping a combo box that lists the evaluated value expression and a
 * blank spacer item. The remaining methods give a new ToolbarRangeInputNode, the dropdown icon
 * also used by the toolbar filter, the localized name and the toolbar-inputs category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ToolbarRangeInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class ToolbarRangeInputWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    ToolbarRangeInputNode inputNode = (ToolbarRangeInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setOpaque(false);
      // The node's value expression serves as both arguments to evalExpr, and the row of spaces
      // widens the box just as in the filter preview.
      JComboBox comboBox = new JComboBox(new Object[] { evalExpr(inputNode.getValue(), inputNode.getValue()), "                      " }) {
        // Reports the combo box as showing even though it is never added to a container here, only
        // handed to the wrapper.
        @Override
        public boolean isShowing() {
          return true;
        }
      };
      widgetPanel.setContentPanel(new JComponentDoppleganger(comboBox));
    }
    return widgetPanel;
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarRangeInputNode();
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarRangeInputWidgetConfigManager.Toolbar_Range");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }
}
