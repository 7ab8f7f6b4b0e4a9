/*
 * Renders a check box cell as an unchecked, transparent check box inside a black line border,
 * through the renderCellConfig hook of CellTypeConfigManager. It also supplies the cell's icon,
 * display name, a new node and the basic-cells category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.CheckBoxCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.border.LineBorder;

public class CheckBoxCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Only a panel with a view gets the border and the check box; otherwise the bare panel is
    // returned.
    if (panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      JCheckBox checkBox = new JCheckBox();
      // Non-opaque so the cell's background shows through the check box's area.
      checkBox.setOpaque(false);
      panel.getView().add(new JComponentDoppleganger(checkBox));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_checkbox.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("CheckBoxCellConfigManager.Checkbox_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new CheckBoxCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
