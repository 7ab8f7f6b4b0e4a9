/*
 * Draws a text cell as a fake text box inside a black line border, with a "$" prefix when the
 * node's format type is currency. The prefix and the box share a transparent, padded BorderLayout
 * panel, and only the box is registered for refresh.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.TextCellNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TextCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(final PCFBuilder builder, final XmlTag configToRender,
                                       final PCFWidgetContainerPanel parentPanel, final Container viewParent,
                                       final Object viewConstraints) {
    final XMLNodePanel widgetPanel =
      new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    final XMLNodePanelView view = widgetPanel.getView();
    if (view != null) {
      view.setInnerBorder(new LineBorder(Color.BLACK));
      final JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());
      // Calling equals on the literal means a missing (null) attribute simply fails the test. The
      // match is exact and case-sensitive, so "Currency" gets no prefix.
      if ("currency".equals(
        PCFPsiUtil.getAttributeValue(configToRender, TextCellNode.FORMAT_TYPE.getAttributeName()))) {

        // The prefix sits in the WEST slot, so the box in CENTER takes the remaining width. It is
        // decided once at build time, so changing the format type later does not add or remove it
        // until the panel is built again.
        final JLabel label = new JLabel("$");
        outerPanel.add(label, BorderLayout.WEST);
      }
      // Passes 25 here, where the text area cell passes 100.
      final FakeTextBox innerPanel = makeFakeTextbox(configToRender, 25);
      outerPanel.add(innerPanel, BorderLayout.CENTER);
      view.add(outerPanel);
      view.addRefreshable(innerPanel);
    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_TEXT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TextCellConfigManager.Text_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
