/*
 * Renders an alert-bar node in the page designer as a left-aligned, pale-yellow strip holding one
 * underlined label, and supplies the palette icon, display name, blank node and MESSAGES category
 * for that widget type. The render method builds an XMLNodePanel for the node and decorates its
 * view only when one exists.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AlertBarNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class AlertBarWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                             PCFWidgetContainerPanel parentPanel,
                                             Container viewParent, Object viewConstraints,
                                             PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel,
      viewParent, viewConstraints);

    // When the panel has no view, the undecorated panel is returned as is.
    if (panel.getView() != null) {
      // The 500 by 20 minimum keeps the strip wide even when the label is short; the cast below
      // assumes the view's layout is a FlowLayout.
      panel.getView().setMinimumSize(new Dimension(500, 20));
      ((FlowLayout) panel.getView().getLayout()).setAlignment(
        FlowLayout.LEFT);

      // The cast requires an AlertBarNode; any other node type throws ClassCastException here.
      AlertBarNode alertBar = (AlertBarNode) configToRender;
      // The label text is the evalExpr result for the LABEL attribute, with the resolved display
      // string as the second argument, wrapped in HTML underline tags.
      JLabel label = new JLabel("<html><u>" + 
        evalExpr(
          alertBar.getAttributeValue(AlertBarNode.LABEL),
          StudioDisplayKeys.instance().resolve("AlertBarWidgetConfigManager._text_"))
           + "</u></html>");
      panel.getView().add(label);
      // The float components 1, .95 and .65 round to RGB 255, 242, 166, a pale yellow.
      panel.getView().setBackground(new Color(1f, .95f, .65f));
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf"
      + "/alertbar.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("AlertBarWidgetConfigManager.Alert_Bar");
  }

  public PLXMLNode createNewConfig() {
    return new AlertBarNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }

}
