/*
 * Draws a text area input as a labelled input widget whose content is a fake text box on a white
 * padded panel. The input panel supplies the label, and the content panel goes in through
 * setContentPanel. The box is registered with the view for refresh.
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
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * TextAreaInput
 */
public class TextAreaInputConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag inputNode, final PCFWidgetContainerPanel parentPanel,
                                                 final Container viewParent, final Object viewConstraints,
                                                 final PCFBuilder builder) {

    final SimpleInputWidgetPanel widgetPanel =
      new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // The field label is aligned to the top so it is not vertically centred beside the box.
    widgetPanel.setLabelVerticalAlignment(SwingConstants.TOP);

    final JPanel outerPanel = new JPanel();
    // Unlike the cell version, this outer panel is opaque white, so the padding reads as part of
    // the input field.
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outerPanel.setLayout(new BorderLayout());
    final FakeTextBox innerPanel = makeFakeTextbox(inputNode, 100);
    outerPanel.add(innerPanel, BorderLayout.CENTER);
    widgetPanel.setContentPanel(outerPanel);
    // Registering the box lets a refresh update its contents from the node.
    widgetPanel.getView().addRefreshable(innerPanel);
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TEXTAREA;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TextAreaInputConfigManager.Text_Area_Input");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
