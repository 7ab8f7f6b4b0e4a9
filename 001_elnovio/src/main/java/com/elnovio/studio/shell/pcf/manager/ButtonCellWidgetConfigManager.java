/*
 * Renders a button cell as a fake button built by makeFakeButton inside the cell view, with the
 * node's evaluated VALUE as its text and an optional one-character shortcut, and supplies the
 * palette icon, display name, blank node and BASIC_CELLS category. Here the view is used directly,
 * with no separate path for a missing view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ButtonCellNode;
import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ButtonCellWidgetConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    // The cast requires a ButtonCellNode.
    ButtonCellNode node = (ButtonCellNode) nodeToRender;
    // evalExpr gets the VALUE attribute and the node's id as the second argument, and this is
    // computed before the panel is built.
    String strVal = evalExpr(node.getAttributeValue(ButtonCellNode.VALUE), node.getId());
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, node, parentPanel, viewParent, viewConstraints);
    // The shortcut attribute is read by the SHORTCUT name defined on ButtonInputNode.
    String shortcut = node.getAttributeValue(ButtonInputNode.SHORTCUT);
    // Only the first character of the shortcut is used; null or an empty string gives no
    // shortcut.
    JPanel btnPanel = makeFakeButton(strVal, (shortcut == null || shortcut.length() == 0) ? null : shortcut.charAt(0));
    // The panel that makeFakeButton returns goes straight into the view, and the widget panel is
    // returned.
    widgetPanel.getView().add(btnPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/cell_button.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ButtonCellWidgetConfigManager.Button_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new ButtonCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
