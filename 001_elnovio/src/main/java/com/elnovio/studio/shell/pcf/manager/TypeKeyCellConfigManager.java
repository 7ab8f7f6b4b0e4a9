/*
 * Renders a typekey cell as an XMLNodePanel showing a black-bordered combo box whose first entry
 * is the evaluated VALUE attribute. It extends CellTypeConfigManager and supplies its preview
 * through renderCellConfig rather than renderConfigForThisManager. createNewConfig, getIcon,
 * getWidgetName and getCategory give an empty TypeKeyCellNode and place the widget under
 * BASIC_CELLS.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TypeKeyCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.border.LineBorder;

public class TypeKeyCellConfigManager extends CellTypeConfigManager {
  public XMLNodePanel renderCellConfig(PCFBuilder builder,
                                       PLXMLNode configToRender,
                                       PCFWidgetContainerPanel parentPanel,
                                       Container viewParent,
                                       Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the panel has no view, no border or combo box is added and the bare panel is returned.
    if (widgetPanel.getView()!=null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      String value = configToRender.getAttributeValue(TypeKeyCellNode.VALUE);
      // The raw attribute text is passed both as the expression and as evalExpr's second argument,
      // and the empty string gives the box a second entry. A JComboBox built from an array selects
      // its first item, so the evaluated value is what shows.
      JComboBox comboBox = new JComboBox(new Object[]{evalExpr(value, value), ""});
      // Caps the width at 200 pixels and leaves the height unbounded. The cap takes effect only
      // under layouts that honor maximum size.
      comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      // The combo box reaches the view only through this wrapper and is never added directly.
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(comboBox);
      widgetPanel.getView().add(doppleganger);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
     return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_dropdown.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TypeKeyCellConfigManager.TypeKey_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new TypeKeyCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
