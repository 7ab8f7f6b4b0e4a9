/*
 * Renders a hidden link tag as a plain node panel holding a bordered label. The label shows the
 * tag's ID attribute, or a localized placeholder when the tag has none. The widget reports links
 * as its single category but lists both tab bar and links in its category set.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.HiddenLinkNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class HiddenLinkConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    String id = PCFPsiUtil.getAttributeValue(configToRender, HiddenLinkNode.ID.getAttributeName());

    // A panel may come back without a view; in that case nothing is added and the bare panel is
    // returned.
    if(returnPanel.getView() != null) {

      // The text is fixed at render time from the ID read above, and the label is never registered
      // as refreshable.
      JLabel link = new JLabel(id == null ? PCFBundle.message("HiddenLinkConfigManager.link") : id);
      link.setBorder(new PartialLineBorder(2, Gray._180, 1));
      link.setForeground(new Color(180, 180, 240));
      // Caps the width at 200 pixels while leaving the height unbounded.
      link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      returnPanel.getView().add(link);
      // The view's preferred size is copied from the label, so the panel is sized to fit its text.
      returnPanel.getView().setPreferredSize(link.getPreferredSize());
    }
    return returnPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.LINK;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("HiddenLinkConfigManager.Hidden_Link");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }

  public Set<WidgetCategory> getCategories() {
    // A new set is built on each call, so a caller that changes it affects no other call.
    return new HashSet<WidgetCategory>(Arrays.asList(WidgetCategory.TAB_BAR, WidgetCategory.LINKS));
  }
}
