/*
 * Renders an info bar element tag as a node panel holding a refreshable HTML label. The label is
 * built from the tag's label and value attributes, each passed through evalExpr with a context for
 * the node. The view's width is capped at 200 pixels, and the widget belongs to the info bar
 * category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.InfoBarElementNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class InfoBarElementConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender,  PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if(panel.getView() != null) {
      // This subclass overrides getValue rather than getLabel, so the whole HTML string, bold
      // markup included, comes from this method each time it is called.
      RefreshableLabel jLabel = new RefreshableLabel(configToRender, null) {
        @Override
        public String getValue(XmlTag node) {
          String label = PCFPsiUtil.getAttributeValue(node, InfoBarElementNode.LABEL.getAttributeName());
          String value = PCFPsiUtil.getAttributeValue(node, InfoBarElementNode.VALUE.getAttributeName());

          // Take label Name and value x, assuming evalExpr returns them unchanged: the result is
          // <html><b>Name</b><b>:</b>x</html>. The colon appears only when both attributes are
          // present, and a value on its own is shown without bold.
          String displayString =
              "<html>" +
                  (label == null ? "" : "<b>" + evalExpr(label, label, ctx(node)) + "</b>") +
                  (label == null || value == null ? "" : "<b>:</b>") +
                  (value == null ? "" : evalExpr(value, value, ctx(node))) +
                  "</html>";
          // With neither attribute set, the string above would be an empty html pair, so localized
          // label and value placeholders are shown instead.
          if(label == null && value == null) {
            displayString = "<html><b>" + PCFBundle.message("InfoBarElementConfigManager.label") + "</b> " + PCFBundle.message("InfoBarElementConfigManager.value") + "</html>";
          }
          return displayString;
        }
      };
      panel.getView().add(jLabel);
      panel.getView().addRefreshable(jLabel);
      // Caps the view at 200 pixels wide with unbounded height.
      panel.getView().setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    }
    return panel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("InfoBarElementConfigManager.Info_Bar_Element");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.INFOBAR_ELEMENT;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.INFO_BAR;
  }

}
