/*
 * Renders the organization cell widget on the PCF editor canvas as a static mock-up: a bordered
 * panel holding a text field with the cell's value next to a drop-button image. The class also
 * supplies the palette icon, the display name resolved from display keys, a fresh OrgCellNode for
 * new widgets, and the common application cells category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.OrgCellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class OrgCellConfigManager extends CellTypeConfigManager {

  /**
   * Builds the node panel first. When it has no view, the panel is returned with nothing drawn in
   * it. Otherwise the value attribute is passed to evalExpr as both arguments, and the result
   * becomes the text field's initial text.
   */
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));

      String value = configToRender.getAttributeValue(ValueCellTypeNode.VALUE);
      JTextField textField = new JTextField(evalExpr(value, value));
      // Width is capped at 200 pixels while height is left unbounded, so only horizontal growth of
      // the field is limited.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel("com/elnovio/studio/resources/images/drop_button.gif");
      dropBtn.setOpaque(true);

      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      // Left transparent so the view's background shows around the field and the button.
      container.setOpaque(false);

      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);
      widgetPanel.getView().add(doppleganger);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_text.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("OrgCellConfigManager.Organization_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new OrgCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }

}
