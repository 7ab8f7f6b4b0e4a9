/*
 * Previews a toolbar input as a transparent SimpleInputWidgetPanel. Its content is a padded,
 * transparent BorderLayout panel that centres a simulated text box 25 pixels high, built by
 * makeFakeTextbox from the node. The other methods give the icon, localized name, a new
 * ToolbarInputNode and the toolbar-inputs category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ToolbarInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ToolbarInputWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {

    // The cast throws ClassCastException if a node of another type is passed.
    ToolbarInputNode inputNode = (ToolbarInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The content panel is built and set only when a view exists; otherwise the widget is returned
    // with no content.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setOpaque(false);
      JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      // The 2-pixel empty border on every side leaves a gap between the simulated text box and the
      // widget's edge.
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());

      int height = 25;

      JPanel innerPanel = makeFakeTextbox(inputNode, height);
      outerPanel.add(innerPanel, BorderLayout.CENTER);

      widgetPanel.setContentPanel(outerPanel);
    }
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_input.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ToolbarInputWidgetConfigManager.Toolbar_Input");
  }

  public PLXMLNode createNewConfig() {
    return new ToolbarInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }
}
