/*
 * Renders a privacy cell preview on the cell path. An XMLNodePanel with a black inner border holds
 * a text field showing the tag's value attribute next to an encrypted-icon image. The field is
 * registered with the view so later refreshes re-read the attribute.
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

public class PrivacyCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                       Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With no view there is nothing to draw into, so the bare panel is returned without contents
    // or border.
    if(widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder( new LineBorder(Color.BLACK) );

      //input
      RefreshableTextField textField = new RefreshableTextField(configToRender) {
        @Override
        public String getValue(XmlTag node) {
          // Points the field at the value attribute of the cell tag passed in.
          return PCFPsiUtil.getAttributeValue(node, ValueCellTypeNode.VALUE.getAttributeName());
        }
      };
      // Caps the width at 200 pixels for layouts that honor maximum size, and Integer.MAX_VALUE
      // leaves the height unconstrained.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel(PCFIcons.ENCRYPTED);
      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // Transparent so the view's background and inner border show through around the two
      // children.
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

      widgetPanel.getView().add(doppleganger);
      widgetPanel.getView().addRefreshable(textField);
    }

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.ENCRYPTED_INPUT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("PrivacyCellConfigManager.Privacy_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
