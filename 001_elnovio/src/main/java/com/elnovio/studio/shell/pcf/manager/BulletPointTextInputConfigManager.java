/*
 * Renders a bullet-point text input as an HTML label holding one list item with the node's value,
 * set as the content of a SimpleInputWidgetPanel, and supplies the palette icon, display name,
 * blank node and FORMATTING_INPUTS category. The content is built on every call, with no view
 * check.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.BulletPointTextInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class BulletPointTextInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast requires a BulletPointTextInputNode, although the value is then read through the
    // generic attribute call.
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, (BulletPointTextInputNode) configToRender, parentPanel, viewParent, viewConstraints);

    JPanel contentPanel = new JPanel();
    // This panel is transparent, so the widget panel's background shows behind the label.
    contentPanel.setOpaque(false);

    // PAGE_AXIS stacks the children top to bottom; the only child is the label.
    contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
    // The text is the evalExpr result of VALUE, with a resolved placeholder string as the second
    // argument, placed as is between list tags so that Swing renders it as HTML with a bullet.
    JLabel content = new JLabel("<html><ul><li>" + evalExpr(configToRender.getAttributeValue(BulletPointTextInputNode.VALUE),
      StudioDisplayKeys.instance().resolve("BulletPointTextInputConfigManager._value_")) + "</li></ul></html>");
    contentPanel.add(content);

    widgetPanel.setContentPanel(contentPanel);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/bullet_point.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("BulletPointTextInputConfigManager.Bullet_Point_Tex");
  }

  public PLXMLNode createNewConfig() {
    return new BulletPointTextInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.FORMATTING_INPUTS;
  }

}
