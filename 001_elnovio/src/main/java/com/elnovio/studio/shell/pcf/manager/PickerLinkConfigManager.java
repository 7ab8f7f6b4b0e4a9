/*
 * Renders a PickerLink node in the PCF editor as a single JLabel in an XMLNodePanel's view. A node
 * with a style-class attribute gets a gray button look; any other node gets blue text underlined
 * by a PartialLineBorder. Both branches fall back to a localized default label when the evaluated
 * label is empty, and both size the view to the label. The other methods give the icon, a
 * localized name, a blank PickerLinkNode and the LINKS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.PickerLinkNode;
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

/**
 * IPCFConfigManager for PickerLink configuration trees.
 */
public class PickerLinkConfigManager extends StudioPCFConfigManager {

  /** {@inheritDoc} */
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    XMLNodePanel returnPanel;

    returnPanel = new XMLNodePanel(builder,
                                     this,
                                     configToRender,
                                     parentPanel,
                                     viewParent,
                                     viewConstraints);

    // The LABEL attribute goes into both evalExpr arguments, and this runs before the view check,
    // so it is evaluated even when nothing is drawn.
    String label = evalExpr(configToRender.getAttributeValue(PickerLinkNode.LABEL),
                            configToRender.getAttributeValue(PickerLinkNode.LABEL));

    if(returnPanel.getView() != null) {
      // Any non-null STYLE_CLASS value selects the button look; only null selects the plain link.
      if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
        JLabel linkButton =
          new JLabel(StringUtils.isEmpty(label) ?
            StudioDisplayKeys.instance().resolve("PickerLinkConfigManager._link_") : label);
        linkButton.setBorder(BasicBorders.getButtonBorder());
        // Float components of 0.9 become about 230 of 255 per channel, a light gray that shows
        // only because setOpaque(true) follows.
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

        returnPanel.getView().add(linkButton);
        // Copying the label's preferred size onto the view makes the view ask for exactly the room
        // the label needs.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        // The PartialLineBorder(2) below uses mask bit 2. It draws a black one-pixel line from (0,
        // height-1) to (width-1, height-1), and its insets add 1 pixel at the bottom only.
        JLabel link =
          new JLabel(StringUtils.isEmpty(label) ?
            StudioDisplayKeys.instance().resolve("PickerLinkConfigManager._link_") : label);
        // underline: bottom side only
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));

        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }
    }

    return returnPanel;
  }

  /** {@inheritDoc} */
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/picker_link.gif");
  }

  /** {@inheritDoc} */
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("PickerLinkConfigManager.Picker_Link");
  }

  /** {@inheritDoc} */
  public PLXMLNode createNewConfig() {
    return new PickerLinkNode();
  }

  /** {@inheritDoc} */
  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
