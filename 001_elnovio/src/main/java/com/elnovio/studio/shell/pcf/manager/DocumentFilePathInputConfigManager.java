/*
 * Renders a document file-path input in the page-configuration editor as a non-working imitation:
 * a fake text box and a fake browse button side by side in a white panel, wrapped in a
 * SimpleInputWidgetPanel tied to the node. Its other methods give the palette its icon, localized
 * name and input category, and create an empty DocumentFilePathInputNode when the widget is added.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DocumentFilePathInputNode;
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

public class DocumentFilePathInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // Casting fails with ClassCastException unless the node is a DocumentFilePathInputNode,
    // matching what createNewConfig creates.
    DocumentFilePathInputNode inputNode = (DocumentFilePathInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel =
            new SimpleInputWidgetPanel(builder, this, inputNode, parentPanel, viewParent, viewConstraints);

    JPanel outerPanel = new JPanel();
    outerPanel.setBackground(Color.WHITE);
    outerPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    outerPanel.setLayout(new BorderLayout());

    JPanel innerPanel = makeFakeTextbox(inputNode, 25);

    String shortcut = inputNode.getAttributeValue(DocumentFilePathInputNode.SHORTCUT);
    // A non-empty SHORTCUT such as "F9" yields the mnemonic 'F'; a missing or empty one yields
    // null.
    JPanel buttonPanel = makeFakeButton(StudioDisplayKeys.instance().resolve("DocumentFilePathInputConfigManager.Browse___"),
                                        shortcut == null || shortcut.length() == 0 ? null : shortcut.charAt(0));

    // CENTER takes all leftover width, so when the panel is resized only the text box grows; the
    // button in EAST stays at its preferred width.
    outerPanel.add(innerPanel, BorderLayout.CENTER);
    outerPanel.add(buttonPanel, BorderLayout.EAST);

    widgetPanel.setContentPanel(outerPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/document_textbox.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("DocumentFilePathInputConfigManager.Document_File_P");
  }

  public PLXMLNode createNewConfig() {
    return new DocumentFilePathInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
