/*
 * Renders a static progress input as the same white, black-bordered bar the progress cell uses, a
 * dark green segment beside an empty one, set as the content of a SimpleInputWidgetPanel. It also
 * supplies the palette icon, display name, blank node and BASIC_INPUTS category. The bar ignores
 * the node's attributes and is built on every call, with no view check.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.BarInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class BarInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    // The cast requires a BarInputNode; the node is not otherwise read here.
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, (BarInputNode) configToRender, parentPanel, viewParent, viewConstraints);

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
    // The minimum width of 100 is the sum of the two segments' minimums, 25 and 75.
    outerPanel.setMinimumSize(new Dimension(100, 0));
    // Segments are laid left to right in add order, so the green one comes first.
    outerPanel.setLayout(new BoxLayout(outerPanel, BoxLayout.LINE_AXIS));

    JPanel innerPanel = new JPanel();
    innerPanel.setBackground(Color.GREEN.darker());
    innerPanel.setMinimumSize(new Dimension(25, 0));
    outerPanel.add(innerPanel);

    JPanel innerPanel2 = new JPanel();
    innerPanel2.setOpaque(false);
    // This segment is transparent, so the outer white shows as the unfilled rest.
    innerPanel2.setMinimumSize(new Dimension(75, 0));
    outerPanel.add(innerPanel2);

    // The bar goes in directly as content, with no wrapper and no extra transparent panel as in
    // the cell variant.
    widgetPanel.setContentPanel(outerPanel);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf" +
              "/progress.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("BarInputConfigManager.Static_Progress_Input");
  }

  public PLXMLNode createNewConfig() {
    return new BarInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
