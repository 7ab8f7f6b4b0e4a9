/*
 * Renders an entry-point parameter config as a plain node panel with one label showing how a URL
 * parameter maps onto a location parameter. The remaining methods give the palette icon, the
 * localized name, a new node and the special-navigation category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.EntryPointParameterNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class EntryPointParameterConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    String locationParam = configToRender.getAttributeValue(EntryPointParameterNode.LOCATION_PARAM);
    String urlParam = configToRender.getAttributeValue(EntryPointParameterNode.URL_PARAM);
    // Builds "url->location", e.g. urlParam "id" and locationParam "claimId" give "id->claimId";
    // without a URL parameter only the location parameter appears.
    StringBuffer label = new StringBuffer();
    if (urlParam != null) {
      label.append(urlParam).append("->");
    }
    label.append(locationParam);
    // The label is added only when the panel has a view, but the panel is returned either way.
    if (panel.getView() != null) {
      panel.getView().add(new JLabel(label.toString()));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/entry_point.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("EntryPointParameterConfigManager.Entry_Point_Param");
  }

  public PLXMLNode createNewConfig() {
    return new EntryPointParameterNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_NAVIGATION;
  }
}
