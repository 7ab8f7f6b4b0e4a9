/*
 * Renders a toolbar text input as a SimpleInputWidgetPanel. Its content is a transparent
 * BorderLayout panel that surrounds a fake text box with a 2 pixel empty border. The text box is
 * 25 pixels high and comes from the inherited makeFakeTextbox. The text box, not its outer panel,
 * is also registered with the view through addRefreshable.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ToolbarInputWidgetConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag inputNode, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // With a null view, no content panel is set and the bare widget panel is returned.
    if (widgetPanel.getView() != null) {
      widgetPanel.getView().setOpaque(false);
      //internal panel
      JPanel outerPanel = new JPanel();
      outerPanel.setOpaque(false);
      // A 2 pixel empty border on every side keeps the text box inset from the widget's edges.
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      outerPanel.setLayout(new BorderLayout());
      // This is the height handed to makeFakeTextbox. It equals the 25 pixel height of the toolbar
      // divider bar.
      int height = 25;
      FakeTextBox innerPanel = makeFakeTextbox(inputNode, height);
      // In the CENTER position the text box fills all the space left inside the border.
      outerPanel.add(innerPanel, BorderLayout.CENTER);
      // The outer panel becomes the content so that its border stays around the text box.
      widgetPanel.setContentPanel(outerPanel);
      widgetPanel.getView().addRefreshable(innerPanel);

    }
    return widgetPanel;



  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_INPUT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ToolbarInputWidgetConfigManager.Toolbar_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_INPUTS;
  }
}
