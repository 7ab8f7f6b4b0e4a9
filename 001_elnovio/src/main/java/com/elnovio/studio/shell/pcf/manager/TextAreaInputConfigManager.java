/*
 * Draws the editor preview of a text area input as a labelled row whose content is a fake text box
 * on a white padded panel. It also gives the palette an icon, a name, a fresh TextAreaInputNode
 * and the BASIC_INPUTS category. Unlike the other managers here, it builds a
 * SimpleInputWidgetPanel. The content is always set, with no check for a missing view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TextAreaInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TextAreaInputConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints, 
                                                 PCFBuilder builder) {
    // The cast requires a TextAreaInputNode; any other node type throws a ClassCastException.
    TextAreaInputNode inputNode = (TextAreaInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);
    // Top alignment keeps the field label beside the first line of the tall text box instead of
    // centred along its height.
    widgetPanel.setLabelVerticalAlignment(SwingConstants.TOP);

    JPanel outerPanel = new JPanel();
    // A white opaque background, unlike the transparent padding in the cell version, so the
    // 2-pixel margin reads as part of the input.
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
    outerPanel.setLayout(new BorderLayout());
    
    // The same base class helper as the text area cell, with the same 100 argument.
    JPanel innerPanel = makeFakeTextbox(inputNode, 100);
    
    outerPanel.add(innerPanel, BorderLayout.CENTER);
    
    // The padded box becomes the input's content, beside the label that SimpleInputWidgetPanel
    // manages.
    widgetPanel.setContentPanel(outerPanel);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/textarea.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TextAreaInputConfigManager.Text_Area_Input");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TextAreaInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_INPUTS;
  }
}
