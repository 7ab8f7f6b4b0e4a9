/*
 * Renders an exit point element as a vertical container panel whose first row is a label showing
 * the element's URL attribute. It uses the exit point icon and reports no widget category, and
 * unlike the entry point manager it sets no navigation target.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ExitPointNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ExitPointConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder ) {

    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );

    String url = PCFPsiUtil.getAttributeValue(configToRender, ExitPointNode.URL.getAttributeName());
    // The label is added even when the URL attribute is absent, in which case the JLabel has no
    // text. Index 0 keeps it ahead of components already in the view.
    if (panel.getView() != null) {
      panel.getView().add(new JLabel(url), 0);
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.EXIT_POINT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ExitPointConfigManager.Exit_Point");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
