/*
 * Renders a text cell config node as a preview widget. The result is an XMLNodePanel whose view
 * gets a black inner border and, inside a padded transparent panel, a simulated text box 25 pixels
 * high. A dollar label sits before the box when the node's format type is currency. The other
 * methods supply the palette icon, the localized display name, a fresh TextCellNode for new
 * instances and the basic-cells category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TextCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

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
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // With no view, none of the decoration below is built and the bare panel is returned.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.black));

      JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());

      // The constant sits on the left, so a missing format type attribute (null) just skips the
      // dollar label instead of throwing.
      if ("currency".equals(configToRender.getAttributeValue(TextCellNode.FORMAT_TYPE))) {
        JLabel label = new JLabel("$");
        outerPanel.add(label, BorderLayout.WEST);
      }

      JPanel innerPanel = makeFakeTextbox(configToRender, 25);
      outerPanel.add(innerPanel, BorderLayout.CENTER);

      widgetPanel.getView().add(outerPanel);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_text.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TextCellConfigManager.Text_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new TextCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
