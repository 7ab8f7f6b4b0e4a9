/*
 * Builds the editor preview of a document-details file input: a fake text box with a fake browse
 * button to its right, inside a SimpleInputWidgetPanel bound to the node. The remaining methods
 * supply the palette icon, the localized name, the COMMON_APP_INPUTS category and a blank node for
 * newly placed widgets.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DocumentDetailsFileInputNode;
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

public class DocumentDetailsFileInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // configToRender must be a DocumentDetailsFileInputNode, the type createNewConfig produces;
    // any other node throws ClassCastException before anything is built.
    DocumentDetailsFileInputNode inputNode = (DocumentDetailsFileInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel =
            new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    // The 2-pixel empty border gives the white panel a margin, and BorderLayout lets the text box
    // in CENTER stretch while the button in EAST keeps its preferred width.
    outerPanel.setLayout(new BorderLayout());

    JPanel innerPanel = makeFakeTextbox(inputNode, 25);

    String shortcut = inputNode.getAttributeValue(DocumentDetailsFileInputNode.SHORTCUT);
    // The mnemonic is the first character of SHORTCUT, autoboxed to Character, so "Bx" gives 'B'
    // and an unset or empty attribute gives null.
    JPanel buttonPanel = makeFakeButton(StudioDisplayKeys.instance().resolve("DocumentDetailsFileInputConfigManager.Browse___"),
                                        shortcut == null || shortcut.length() == 0 ? null : shortcut.charAt(0));

    outerPanel.add(innerPanel, BorderLayout.CENTER);
    outerPanel.add(buttonPanel, BorderLayout.EAST);

    widgetPanel.setContentPanel(outerPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/document_textbox.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("DocumentDetailsFileInputConfigManager.Document_Det");
  }

  public PLXMLNode createNewConfig() {
    return new DocumentDetailsFileInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
