/*
 * Builds the preview of a range input. The content of a SimpleInputWidgetPanel is a
 * JComponentDoppleganger around a combo box that shows the tag's value attribute. The same combo
 * box object is registered with the view, so refreshes update the component the doppleganger was
 * built from.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.RangeInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class RangeInputWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The anonymous subclass makes the combo box read RangeInputNode's value attribute from the
    // tag passed to getValue.
    RefreshableComboBox refreshComboBox = new RefreshableComboBox(inputNode, "                      ") {
      @Override
      public String getValue(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, RangeInputNode.VALUE.getAttributeName());
      }
    };

    // Limits the width to 200 pixels for layouts that respect maximum size, leaving the height
    // unbounded.
    refreshComboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

    JComponentDoppleganger refreshPanel = new JComponentDoppleganger(refreshComboBox);

    widgetPanel.setContentPanel(refreshPanel);

    // The combo box itself is registered because it is the refreshable part that reads the
    // attribute.
    widgetPanel.getView().addRefreshable(refreshComboBox);

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("RangeInputWidgetConfigManager.Range_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
