/*
 * Previews a document template input in the editor as a text field showing the evaluated node
 * value next to a drop-down arrow image, in a white FlowLayout row. That row is wrapped in a
 * JComponentDoppleganger and set as the content of a SimpleInputWidgetPanel bound to the node. The
 * remaining methods supply the palette icon, a localized name, the COMMON_APP_INPUTS category and
 * a blank DocumentTemplateInputNode.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DocumentTemplateInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DocumentTemplateInputConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // Throws ClassCastException for any node that is not a DocumentTemplateInputNode.
    DocumentTemplateInputNode node = (DocumentTemplateInputNode) configToRender;
    SimpleInputWidgetPanel widgetPanel =
            new SimpleInputWidgetPanel(builder, this, node, parentPanel, viewParent, viewConstraints);

    // The field's text is evalExpr applied to the node's value, which is passed as both arguments.
    JTextField textField = new JTextField(evalExpr(node.getValue(), node.getValue()));
    textField.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    ImagePanel dropBtn  = new ImagePanel("com/elnovio/studio/resources/images/drop_button.gif");
    // The image panel is made opaque so it paints its own background rather than letting the white
    // container show through.
    dropBtn.setOpaque(true);

    JPanel container = new JPanel(new FlowLayout());
    container.add(textField);
    container.add(dropBtn);
    container.setBackground(Color.WHITE);

    JComponentDoppleganger doppleganger =
            new JComponentDoppleganger(container);

    // The doppleganger, not the raw container, becomes the widget content.
    widgetPanel.setContentPanel(doppleganger);

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/document_textbox.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("DocumentTemplateInputConfigManager.Document_Template_Input");
  }

  public PLXMLNode createNewConfig() {
    return new DocumentTemplateInputNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
