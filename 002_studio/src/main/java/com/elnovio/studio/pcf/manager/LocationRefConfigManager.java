/*
 * Renders a location reference tag as one line of text built from its optional label expression
 * and its location attribute. Each time the label computes that text, it also sets the panel's
 * navigation target to the location name, with any argument list removed. That keeps the
 * navigation target in step with whatever the label last displayed.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.LocationRefNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;

public class LocationRefConfigManager extends StudioPCFConfigManager {
  
  @Override public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // A plain node panel rather than a container, since a location reference holds no child
    // widgets.
    final XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.PAGE_AXIS));
  
      RefreshableLabel label = new RefreshableLabel(configToRender, null) {
        @Override public String getValue(XmlTag node) {
          String labelExpr = PCFPsiUtil.getAttributeValue(node, LocationRefNode.LABEL.getAttributeName());
          final String locationExpr = PCFPsiUtil.getAttributeValue(node, LocationRefNode.LOCATION.getAttributeName());
          // A present label is evaluated and followed by ": ", then the raw location is appended,
          // e.g. label evaluating to "Home" and location "Foo(a, b)" gives "Home: Foo(a, b)"; with
          // no label the text is just "Foo(a, b)", and a missing location is concatenated as
          // "null".
          String value = (labelExpr == null ? "" : evalExpr(labelExpr, labelExpr, ctx(node)) + ": ") + locationExpr;
          if (locationExpr != null)
          {
            String cleanedLocationExpr = locationExpr;
            // Cuts the location at its first "(", so "Foo(a, b)" navigates to "Foo" while the
            // displayed text keeps the arguments.
            if(cleanedLocationExpr.contains("(")){
             cleanedLocationExpr= cleanedLocationExpr.substring(0,cleanedLocationExpr.indexOf("("));
            }

            panel.setNavigationTargetId(cleanedLocationExpr);
          } else
            panel.setNavigationTargetId(null);
          return value;
        }
      };
      panel.getView().add(label);
      panel.getView().addRefreshable(label);
    }
    return panel;
  }
  
  @Override public ImageIcon getIcon() {
    return PCFIcons.SCREEN_REF;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LocationRefConfigManager.Location_Ref");
  }

  @Override
  public WidgetCategory getCategory() {
    return  WidgetCategory.LOCATION_GROUPS;
  }

}
