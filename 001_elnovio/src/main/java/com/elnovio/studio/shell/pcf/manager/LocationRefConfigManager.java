/*
 * Renders a location reference as a single text line showing its label and location expression,
 * and records the location name as the panel's navigation target. It also supplies the widget's
 * icon, display name, a new LocationRefNode and the location-groups category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LocationRefNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class LocationRefConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    String labelExpr = configToRender.getAttributeValue(LocationRefNode.LABEL);
    String locationExpr = configToRender.getAttributeValue(LocationRefNode.LOCATION);

    if (panel.getView() != null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
      // When a label exists, the line reads as the evaluated label, then ": ", then the raw
      // location expression. When there is no label, only the location expression is shown.
      panel.getView().add(new JLabel((labelExpr == null ? "" : evalExpr(labelExpr, labelExpr) + ": ") + locationExpr));
    }
    // get the target of this navigation
    if (locationExpr != null) {
      if (locationExpr.contains("(")) {
        // Drops everything from the first "(" on, so "Foo(bar)" becomes "Foo". An expression
        // without a parenthesis is used unchanged.
        locationExpr = locationExpr.substring(0, locationExpr.indexOf("("));
      }
      panel.setNavigationTargetId(locationExpr);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/screen_ref.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("LocationRefConfigManager.Location_Ref");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LocationRefNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LOCATION_GROUPS;
  }
}
