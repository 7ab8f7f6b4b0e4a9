/*
 * Draws the Studio editor's preview of a tab bar link node and tells the widget palette how to
 * show and create such nodes. The render method wraps the node in an XMLNodePanel and evaluates
 * its label. When the panel has a view, it adds one JLabel, drawn either as a gray button or as a
 * blue link, and sizes the view to that label. The other methods give the palette name, icon, a
 * fresh TabBarLinkNode and the TAB_BAR category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.TabBarLinkNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.StringUtils;

public class TabBarLinkConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The label attribute goes in as both arguments of evalExpr, and the result can come back null
    // or empty, which the fallback below handles.
    String label = evalExpr(configToRender.getAttributeValue(TabBarLinkNode.LABEL), configToRender.getAttributeValue(TabBarLinkNode.LABEL));
    // A panel without a view has nothing to draw into, so it is returned bare.
    if (returnPanel.getView() != null) {
      // Only the presence of a style class matters: any non-null value, even an empty string,
      // picks the button look over the link look.
      if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
        // StringUtils.isEmpty is true for both null and "", so either case shows the resolved
        // _link_ display key instead.
        JLabel linkButton = new JLabel(StringUtils.isEmpty(label) ? StudioDisplayKeys.instance().resolve("TabBarLinkConfigManager._link_") : label);
        linkButton.setBorder(BasicBorders.getButtonBorder());
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        // A JLabel paints no background unless it is opaque, so without this the light gray set
        // above would not show.
        linkButton.setOpaque(true);
        // Caps the width at 200 pixels and leaves the height unbounded, so a long label cannot
        // stretch the preview sideways past that limit.
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // Sizing the view to the label's preferred size makes the panel wrap the label tightly.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        JLabel link = new JLabel(StringUtils.isEmpty(label) ? StudioDisplayKeys.instance().resolve("TabBarLinkConfigManager._link_") : label);
        link.setBorder(new PartialLineBorder(2));
        // Link style: blue text on a non-opaque label, so the parent's background shows through.
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }
    }

    return returnPanel;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TabBarLinkConfigManager.Tab_Bar_Link");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tab_link.gif");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TabBarLinkNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
