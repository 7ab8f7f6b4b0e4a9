/*
 * Renders an entry point parameter element as a plain node panel carrying one label that pairs its
 * URL parameter with its location parameter. The widget is filed under special navigation with the
 * entry point icon.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.EntryPointParameterNode;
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

public class EntryPointParameterConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel,  Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    String locationParam = PCFPsiUtil.getAttributeValue(configToRender, EntryPointParameterNode.LOCATION_PARAM.getAttributeName());
    String urlParam = PCFPsiUtil.getAttributeValue(configToRender, EntryPointParameterNode.URL_PARAM.getAttributeName());

    // The label reads "url->location", so URL parameter "a" and location parameter "b" give
    // "a->b". With no URL parameter only the location parameter shows, and a missing location
    // parameter is appended by StringBuilder as the text "null".
    StringBuilder label = new StringBuilder();
    if (urlParam != null) {
      label.append(urlParam).append("->");
    }
    label.append(locationParam);

    // When the view is null the label text is built but never shown.
    if (panel.getView() != null) {
      panel.getView().add(new JLabel(label.toString()));
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.ENTRY_POINT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("EntryPointParameterConfigManager.Entry_Point_Param");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_NAVIGATION;
  }
}
