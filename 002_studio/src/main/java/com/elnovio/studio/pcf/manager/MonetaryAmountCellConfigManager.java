/*
 * Renders a monetary amount cell as a node panel with a black line border. Inside it, a
 * transparent row shows a "$" label on the left and a fake text box filling the rest of the width.
 * It extends CellTypeConfigManager, so it overrides renderCellConfig rather than the render method
 * the other managers here override.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class MonetaryAmountCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // Kept non-opaque so the view's background shows through. Its 2-pixel empty border keeps the
      // content off the black line border.
      JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      // BorderLayout gives WEST its preferred width and CENTER all the remaining space, so the "$"
      // stays narrow while the fake text box stretches.
      outerPanel.setLayout(new BorderLayout());
      JLabel label = new JLabel("$");
      outerPanel.add(label, BorderLayout.WEST);
      JPanel innerPanel = makeFakeTextbox(configToRender, 25);
      outerPanel.add(innerPanel,BorderLayout.CENTER);

      widgetPanel.getView().add(outerPanel);

    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_CURRENCY;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("MonetaryAmountCellConfigManager.Multicurrency_Amount_Cel");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
