/*
 * Draws the editor preview of a tab bar unsaved-work item and gives the palette its name, icon,
 * new node and TAB_BAR category. Unlike the link and logout managers, it reads no label attribute.
 * The text is always the resolved Unsaved_Work display key. Only the style class attribute is
 * read, to choose between a gray button look and a blue link look.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.pl.web.schema.current.TabBarUnsavedWorkNode;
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

public class TabBarUnsavedWorkConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When there is no view, the panel is returned with nothing added.
    if (returnPanel.getView() != null) {
      // A style class that is present but empty still selects the button branch, since only null
      // is tested.
      if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
        // The text comes only from the display key, so whatever label the node carries has no
        // effect on the preview.
        JLabel linkButton = new JLabel(StudioDisplayKeys.instance().resolve("TabBarUnsavedWorkConfigManager.Unsaved_Work"));
        linkButton.setBorder(BasicBorders.getButtonBorder());
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // The view is sized to the button's preferred size so the preview fits it.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        // Link variant: the same fixed text, with a PartialLineBorder and blue foreground instead
        // of an opaque gray box.
        JLabel link = new JLabel(StudioDisplayKeys.instance().resolve("TabBarUnsavedWorkConfigManager.Unsaved_Work"));
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        // Width is capped at 200 pixels; height is left unbounded.
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }
    }

    return returnPanel;
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TabBarUnsavedWorkConfigManager.Tab_Bar_Unsaved_Wor");
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/tab_unsaved.gif");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TabBarUnsavedWorkNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
