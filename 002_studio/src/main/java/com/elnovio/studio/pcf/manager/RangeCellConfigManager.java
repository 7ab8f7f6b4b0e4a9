/*
 * Renders a range cell preview as a combo box showing the tag's value attribute, with a black
 * border inside an XMLNodePanel. The combo box is wrapped by a JComponentDoppleganger for display.
 * It is also registered with the view on its own, so a refresh re-reads the attribute from the
 * tag.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.RangeCellNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class RangeCellConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view the panel is returned empty, and the combo box is never created or
    // registered.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      //drop down
      RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ") {
        @Override
        public String getValue(XmlTag node) {
          // Reads RangeCellNode's value attribute, while the range input manager reads
          // RangeInputNode's, so each stays tied to its own schema element.
          return PCFPsiUtil.getAttributeValue(node, RangeCellNode.VALUE.getAttributeName());
        }
      };

      // Width is capped at 200 pixels where a layout honors maximum size, and the height is left
      // unbounded.
      comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

      JComponentDoppleganger doppelganger = new JComponentDoppleganger(comboBox);

      widgetPanel.getView().add(doppelganger);

      widgetPanel.getView().addRefreshable(comboBox);
    }

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("RangeCellConfigManager.Range_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
