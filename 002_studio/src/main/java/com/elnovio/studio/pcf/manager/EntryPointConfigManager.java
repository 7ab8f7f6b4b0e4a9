/*
 * Renders an entry point element as a vertical container panel whose first row is a label showing
 * the element's location attribute. The location, without any argument list, becomes the panel's
 * navigation target. The manager uses the entry point icon and reports no widget category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.EntryPointNode;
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

public class EntryPointConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder ) {

    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );

    String location = PCFPsiUtil.getAttributeValue(configToRender, EntryPointNode.LOCATION.getAttributeName());
    if (panel.getView() != null) {
      // Index 0 places the label before any components already in the view.
      panel.getView().add(new JLabel(location), 0);
    }

    if (location != null) {
      // Everything from the first "(" on is dropped, so "Foo(a, b)" becomes the target id "Foo"; a
      // location with no parenthesis is used whole, and a missing one sets no target.
      if (location.contains("(")) {
        location = location.substring(0, location.indexOf("("));
      }
      panel.setNavigationTargetId(location);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.ENTRY_POINT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("EntryPointConfigManager.Entry_Point");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
