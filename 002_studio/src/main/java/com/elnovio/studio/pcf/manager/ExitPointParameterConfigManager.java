/*
 * Renders an exit point parameter element as a plain node panel with one label built from its
 * location and URL parameters. The widget is filed under special navigation with the exit point
 * icon. The label is the only component this method adds, and no refreshable is registered for it.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ExitPointParameterNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ExitPointParameterConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel,  Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    String locationParam = PCFPsiUtil.getAttributeValue(configToRender, ExitPointParameterNode.LOCATION_PARAM.getAttributeName());
    String urlParam = PCFPsiUtil.getAttributeValue(configToRender, ExitPointParameterNode.URL_PARAM.getAttributeName());

    // The order is the reverse of the entry point parameter: "location->url", for example "b->a",
    // or just the location when there is no URL parameter. A missing location parameter is left
    // out.
    StringBuilder label = new StringBuilder();
    if (locationParam != null) {
      label.append(locationParam);
    }

    // With a URL parameter but no location parameter the label starts with the arrow, as "->a";
    // with neither parameter the label is empty.
    if (urlParam != null) {
      label.append("->").append(urlParam);
    }

    // When the view is null the label is built but not shown.
    if (panel.getView() != null) {
      panel.getView().add(new JLabel(label.toString()));
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.EXIT_POINT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ExitPointParameterConfigManager.Exit_Point_Paramet");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_NAVIGATION;
  }
}
