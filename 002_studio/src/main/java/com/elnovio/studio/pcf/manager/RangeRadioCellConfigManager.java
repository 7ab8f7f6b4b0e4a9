/*
 * Provides a range radio button cell preview through two entry points: renderConfigForThisManager
 * for the general widget path, and renderCellConfig for the cell path of CellTypeConfigManager.
 * Both build the same thing, a SimpleInputWidgetPanel whose content is a white flow panel with two
 * placeholder radio buttons wrapped by a JComponentDoppleganger. A change to the look must
 * therefore be made in both methods. Neither reads the tag or registers anything for refresh, so
 * the preview is static.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBRadioButton;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;

public class RangeRadioCellConfigManager extends CellTypeConfigManager {
  /**
   * General render path, with a body that matches renderCellConfig line for line.
   */
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Both buttons show fixed placeholder text, and no range option is read from the tag.
    JBRadioButton yes = new JBRadioButton("...");
    yes.setBackground(Color.WHITE);
    JBRadioButton no = new JBRadioButton("...");
    no.setBackground(Color.WHITE);

    JBPanel container = new JBPanel(new FlowLayout());
    container.add(yes);
    container.add(no);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppelganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppelganger);
    return widgetPanel;
  }

  /**
   * Unlike the other cell managers here, this cell path builds a SimpleInputWidgetPanel and fills
   * it with setContentPanel rather than using an XMLNodePanel with a bordered view.
   */
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent,
                                       Object viewConstraints) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    JBRadioButton yes = new JBRadioButton("...");
    yes.setBackground(Color.WHITE);
    JBRadioButton no = new JBRadioButton("...");
    no.setBackground(Color.WHITE);

    JBPanel container = new JBPanel(new FlowLayout());
    container.add(yes);
    container.add(no);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppelganger = new JComponentDoppleganger(container);
    widgetPanel.setContentPanel(doppelganger);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_RADIO;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("RangeRadioCellConfigManager.Range_Radio_Button_Cel");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.RANGE_INPUTS;
  }
}
