/*
 * Draws a text area cell as a fake text box inside a black line border, built through the
 * cell-specific render hook. The box is wrapped in a transparent padded panel and registered with
 * the view so it can be refreshed from the node.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * TextAreaCell
 */
public class TextAreaCellConfigManager extends CellTypeConfigManager {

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
      // The panel is transparent so the view's background shows through the 2 pixel padding around
      // the box.
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());
      // Passes 100 here, where the text cell manager passes 25.
      final FakeTextBox innerPanel = makeFakeTextbox(configToRender, 100);
      outerPanel.add(innerPanel, BorderLayout.CENTER);
      view.add(outerPanel);
      // Only the inner box is registered, so a refresh updates the box and leaves the border and
      // padding as built.
      view.addRefreshable(innerPanel);
    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_TEXTAREA;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TextAreaCellConfigManager.Text_Area_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
