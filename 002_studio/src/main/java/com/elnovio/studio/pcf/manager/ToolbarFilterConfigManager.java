/*
 * Renders a toolbar filter as a NonIteratedXMLNodePanel laid out in a line. It shows an optional
 * label read from the tag's label attribute, then a combo box whose value is the tag's name
 * attribute. Each widget is both added to the view and registered through addRefreshable. Each
 * anonymous override reads its attribute from the XmlTag it receives, not from a value stored at
 * build time.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ToolbarFilterNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.NonIteratedXMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class ToolbarFilterConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    NonIteratedXMLNodePanel panel = new NonIteratedXMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // LINE_AXIS places children along the text direction, so the label, when present, comes
      // before the combo box.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.LINE_AXIS));
      String labelExpr = PCFPsiUtil.getAttributeValue(configToRender, ToolbarFilterNode.LABEL.getAttributeName());
      // A tag with no label attribute at render time gets the combo box alone, and no label
      // component exists in the panel.
      if (labelExpr != null) {
        // null is passed as the constructor text because getLabel supplies the text from the tag's
        // label attribute.
        RefreshableLabel label = new RefreshableLabel(configToRender, null) {
          @Override
          protected String getLabel(XmlTag node) {
            return PCFPsiUtil.getAttributeValue(node, ToolbarFilterNode.LABEL.getAttributeName());
          }
        };
        panel.getView().add(label);
        panel.getView().addRefreshable(label);
      }
      // A run of spaces, not an empty string, is the second constructor argument. The range input
      // renderer passes the same string.
      RefreshableComboBox comboBox = new RefreshableComboBox(configToRender, "                      ") {
        @Override
        public String getValue(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, ToolbarFilterNode.NAME.getAttributeName());
        }
      };
      // Width is capped at 200 while height is left at Integer.MAX_VALUE. A line-axis BoxLayout
      // can then stretch the box vertically but never make it wider than 200.
      comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      // The view receives a JComponentDoppleganger wrapping the combo box, while the combo box
      // itself is registered as the refreshable on the next line.
      panel.getView().add(new JComponentDoppleganger(comboBox));
      panel.getView().addRefreshable(comboBox);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_DROPDOWN;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarFilterConfigManager.Toolbar_Filter");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }
}
