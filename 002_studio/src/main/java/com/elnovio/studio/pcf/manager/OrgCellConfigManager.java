/*
 * Renders an organization cell as a black-bordered view holding a text field beside a drop-down
 * button image. The field's text is read from the cell node's value attribute. Registering the
 * field as a refreshable on the view lets it be updated later from the node. Icon, name and the
 * common-app-cells category follow.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.util.ImagePanel;
import com.elnovio.pcf.schema.pl.elements.ValueCellTypeNode;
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
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class OrgCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the view is null, no border, field or button is built and the bare panel is returned.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // Overriding getValue makes the displayed text come from the value attribute of the tag
      // passed in.
      RefreshableTextField textField = new RefreshableTextField(configToRender) {
        @Override
        public String getValue(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, ValueCellTypeNode.VALUE.getAttributeName());
        }
      };
      // The width is capped at 200 pixels and the height is left unbounded.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel(PCFIcons.DROP_BUTTON);
      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      container.setOpaque(false);
      // The flow-layout container is wrapped in the doppleganger, and the doppleganger, not the
      // container, is what gets added to the view.
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
      widgetPanel.getView().add(doppleganger);
      widgetPanel.getView().addRefreshable(textField);
    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_TEXT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("OrgCellConfigManager.Organization_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }
}
