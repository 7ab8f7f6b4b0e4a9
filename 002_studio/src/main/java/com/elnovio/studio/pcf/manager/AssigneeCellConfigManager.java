/*
 * Renders an assignee cell preview: a text field showing the tag's value attribute next to a
 * picker image, with a black line border around the view. Unlike the input managers, it uses a
 * plain XMLNodePanel and adds the content straight into the view. When the panel has no view,
 * nothing is built and the bare panel is returned, so the caller still gets a non-null result.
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

public class AssigneeCellConfigManager
    extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(
      PCFBuilder builder,
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // All view setup is skipped when getView is null, because every later step calls methods on
    // getView() and would throw.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      // The field's text comes from the ValueCellTypeNode value attribute of the tag passed to
      // getValue.
      RefreshableTextField textField = new RefreshableTextField(configToRender) {
        @Override
        public String getValue(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, ValueCellTypeNode.VALUE.getAttributeName());
        }
      };
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

      ImagePanel dropBtn = new ImagePanel(PCFIcons.PICKER);
      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // A transparent container lets the view's background show through, unlike the white rows
      // built by the input managers in this package.
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

      widgetPanel.getView().add(doppleganger);
      // Only the text field is passed to addRefreshable; the picker image stays static.
      widgetPanel.getView().addRefreshable(textField);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.CELL_TEXT;
  }

  public String getWidgetName() {
    return PCFBundle.message("AssigneeCellConfigManager.Assignee_Cell");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }
}
