/*
 * Renders the preview of a radio button cell. An XMLNodePanel with a black inner border holds a
 * single unlabelled, transparent radio button in a flow panel, wrapped by a
 * JComponentDoppleganger. No part reads the tag's attributes, so nothing is registered for refresh
 * and the preview stays the same whatever the tag holds.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBRadioButton;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class RadioButtonCellConfigManager extends StudioPCFConfigManager {

  /**
   * Empty public no-argument constructor, since the manager keeps no state of its own.
   */
  public RadioButtonCellConfigManager() {
  }

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the panel has no view, it is returned bare, without border or radio button.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      JBRadioButton button = new JBRadioButton("");
      // Non-opaque so the cell background shows through instead of the radio button's default
      // fill.
      button.setOpaque(false);
      JPanel container = new JPanel(new FlowLayout());
      container.add(button);
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
      widgetPanel.getView().add(doppleganger);
    }

    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_RADIO;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("RadioButtonCellConfigManager.Radio_Button_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
