/*
 * Renders a picker link in one of two styles. When the node has a style-class attribute, it shows
 * a gray label with a button border; otherwise it shows blue text underlined by a bottom-only
 * border. The label text comes from evaluating the node's label attribute, and a localized
 * placeholder is used when the result is empty. The view's preferred size is copied from the
 * label, so the widget occupies only as much space as its text. Icon, name and links category
 * identify it in the palette.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.LinkNode;
import com.elnovio.pcf.schema.pl.elements.PickerLinkNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.StringUtils;

public class PickerLinkConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The same label attribute value is passed as both of evalExpr's first two arguments and
    // evaluated in the context built from this node.
    String label = evalExpr(PCFPsiUtil.getAttributeValue(configToRender, PickerLinkNode.LABEL.getAttributeName()),
                            PCFPsiUtil.getAttributeValue(configToRender, PickerLinkNode.LABEL.getAttributeName()),
                            ctx(configToRender)
    );

    if (returnPanel.getView() != null) {
      // Only the presence of a style-class attribute decides the branch. Its value is never read.
      if (PCFPsiUtil.getAttributeValue(configToRender, LinkNode.STYLE_CLASS.getAttributeName()) != null) {
        // StringUtils.isEmpty is true for null and for "", so a missing or empty evaluated label
        // shows the placeholder text.
        JLabel linkButton = new JLabel(StringUtils.isEmpty(label) ? PCFBundle.message("PickerLinkConfigManager._link_") : label);
        linkButton.setBorder(BasicBorders.getButtonBorder());
        // A value of 0.9f per channel gives a light gray fill, which is only visible because
        // setOpaque(true) follows.
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // Copying the label's preferred size sizes the view to fit the text instead of using the
        // view's own sizing.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        JLabel link = new JLabel(StringUtils.isEmpty(label) ? PCFBundle.message("PickerLinkConfigManager._link_") : label);
        // underline only
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }
    }

    return returnPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.PICKER_LINK;
  }

  public String getWidgetName() {
    return PCFBundle.message("PickerLinkConfigManager.Picker_Link");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
