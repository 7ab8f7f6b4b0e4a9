/*
 * Draws the editor preview of a template node as a read-only text area inside a gray dashed
 * border. It also gives the palette a name, a fresh TemplateNode and the TEMPLATE_WIDGETS
 * category. Drawing happens only when the XMLNodePanel has a view. Otherwise the panel is returned
 * empty.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TemplateNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JTextArea;

public class TemplateConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // The dashed border comes from the Windows look-and-feel classes in
      // com.sun.java.swing.plaf.windows, and is set as the view's inner border.
      WindowsBorders.DashedBorder border = new WindowsBorders.DashedBorder(Color.GRAY);
      panel.getView().setInnerBorder(border);
      // The text area shows the node's raw text, and setEditable(false) keeps it from being
      // changed in the preview.
      JTextArea text = new JTextArea(configToRender.getText());
      text.setEditable(false);
      // 30 rows by 80 columns sets the text area's preferred size in character cells, not the
      // length of the text.
      text.setRows(30);
      text.setColumns(80);
      panel.getView().add(text);
    }

    return panel;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TemplateConfigManager.Template");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TemplateNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TEMPLATE_WIDGETS;
  }
}
