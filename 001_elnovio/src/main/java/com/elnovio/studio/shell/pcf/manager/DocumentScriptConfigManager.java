/*
 * Draws a static preview of a document script input in the editor: a fake text box and a fake
 * browse button in a white, bordered panel hosted by a SimpleInputWidgetPanel. The other methods
 * give the palette the textbox icon, a localized name, the COMMON_APP_INPUTS category and an empty
 * DocumentScriptNode for each new widget.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DocumentScriptNode;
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

public class DocumentScriptConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // Only a DocumentScriptNode, the type createNewConfig returns, can pass this cast; another
    // node type throws ClassCastException.
    DocumentScriptNode inputNode = (DocumentScriptNode) configToRender;
    SimpleInputWidgetPanel widgetPanel =
            new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    // Empty 2-pixel margin on each side of the white background, so the fake controls do not touch
    // the widget edge.
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outerPanel.setLayout(new BorderLayout());

    JPanel innerPanel = makeFakeTextbox(inputNode, 25);

    String shortcut = inputNode.getAttributeValue(DocumentScriptNode.SHORTCUT);
    // The button gets only the first character of the shortcut attribute, or null when the
    // attribute is unset or empty.
    JPanel buttonPanel = makeFakeButton(StudioDisplayKeys.instance().resolve("DocumentScriptConfigManager.Browse___"),
                                        shortcut == null || shortcut.length() == 0 ? null : shortcut.charAt(0));

    // With BorderLayout the order of the add calls does not matter, only the constraint: CENTER
    // stretches the text box, EAST keeps the button at its preferred width on the right.
    outerPanel.add(innerPanel, BorderLayout.CENTER);
    outerPanel.add(buttonPanel, BorderLayout.EAST);

    // The assembled panel is handed to the wrapper as its content, and the wrapper, not
    // outerPanel, is what the caller receives.
    widgetPanel.setContentPanel(outerPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/document_textbox.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("DocumentScriptConfigManager.Document_Script");
  }

  public PLXMLNode createNewConfig() {
    return new DocumentScriptNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
