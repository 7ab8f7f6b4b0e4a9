/*
 * Renders an assignee cell as a text field with a picker image beside it, inside a black-bordered
 * cell view, and supplies the palette icon, display name, blank node and COMMON_APP_CELLS
 * category. The content is built only when the XMLNodePanel has a view; otherwise the bare panel
 * is returned.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AssigneeCellNode;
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

public class AssigneeCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // The value is read by the ValueCellTypeNode.VALUE attribute name on the generic node, so no
      // cast to AssigneeCellNode is needed.
      String value = configToRender.getAttributeValue(ValueCellTypeNode.VALUE);

      // The same raw value is passed to evalExpr as both arguments, so the field text depends on
      // this one attribute; a missing attribute passes null twice.
      JTextField textField = new JTextField(evalExpr(value, value));
      // Width is capped at 200 pixels while height is left unbounded at Integer.MAX_VALUE.
      textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      ImagePanel dropBtn = new ImagePanel("com/elnovio/studio/resources/images/pcf/picker.gif");
      dropBtn.setOpaque(true);

      // The field and the picker share a FlowLayout panel so they sit side by side, and it is made
      // transparent so the cell view's background shows through.
      JPanel container = new JPanel(new FlowLayout());
      container.add(textField);
      container.add(dropBtn);
      container.setOpaque(false);

      // The container is wrapped in JComponentDoppleganger, and that wrapper, not the container
      // itself, is what joins the view.
      JComponentDoppleganger doppleganger = new JComponentDoppleganger(container);

      widgetPanel.getView().add(doppleganger);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/cell_text.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("AssigneeCellConfigManager.Assignee_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new AssigneeCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }
}
