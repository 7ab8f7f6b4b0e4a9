/*
 * Renders a bullet point text input as a single label that shows the evaluated value attribute as
 * one HTML list item. The label sits in a transparent vertical BoxLayout panel, which becomes the
 * content panel of a SimpleInputWidgetPanel, and the label is registered with the view through
 * addRefreshable. Each getValue call evaluates the attribute with evalExpr, passing the label's
 * default value and a context built from the node.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.BulletPointTextInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BulletPointTextInputConfigManager
    extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(
      XmlTag configToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints,
      PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    JPanel contentPanel = new JPanel();
    contentPanel.setOpaque(false);
    // PAGE_AXIS stacks children vertically, though this panel holds only the one label.
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));

    RefreshableLabel content = new RefreshableLabel(configToRender, PCFBundle.message("BulletPointTextInputConfigManager._value_")) {
      public String getValue(XmlTag node) {
        // The <html> prefix makes the Swing label render markup. For example, if evalExpr returns
        // Total, the text becomes <html><ul><li>Total</li></ul></html>, which shows as one
        // bulleted line.
        return "<html><ul><li>"
            + StudioPCFConfigManager.evalExpr(PCFPsiUtil.getAttributeValue(node, BulletPointTextInputNode.VALUE.getAttributeName()), getDefaultValue(), StudioPCFConfigManager.ctx(node))
            + "</li></ul></html>";
      }
    };
    contentPanel.add(content);

    widgetPanel.setContentPanel(contentPanel);
    widgetPanel.getView().addRefreshable(content);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.BULLET_POINT;
  }

  public String getWidgetName() {
    return PCFBundle.message("BulletPointTextInputConfigManager.Bullet_Point_Tex");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.FORMATTING_INPUTS;
  }

}
