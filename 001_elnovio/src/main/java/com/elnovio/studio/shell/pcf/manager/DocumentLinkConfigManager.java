/*
 * Previews a document link in the editor as a plain JLabel showing the node's evaluated LABEL,
 * styled either as a grey button or as blue link text. Whether STYLE_CLASS is set on the node
 * picks the style, and the label's own preferred size then sizes the view. The other methods
 * supply the palette icon, localized name, LINKS category and an empty DocumentLinkNode.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DocumentLinkNode;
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

import org.apache.commons.lang.StringUtils;

public class DocumentLinkConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                               PCFWidgetContainerPanel parentPanel,
                                               Container viewParent,
                                               Object viewConstraints,
                                               PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // The raw LABEL attribute is passed to evalExpr as both arguments; a null or empty result
    // falls back to the localized placeholder in either branch below.
    String label = evalExpr(configToRender.getAttributeValue(DocumentLinkNode.LABEL),
        configToRender.getAttributeValue(DocumentLinkNode.LABEL));
    if (returnPanel.getView() != null) {
      // Any non-null STYLE_CLASS, even an empty string, selects the button look.
      if (configToRender.getAttributeValue(DocumentLinkNode.STYLE_CLASS) != null) {
        JLabel linkButton = new JLabel(StringUtils.isEmpty(label) ? StudioDisplayKeys.instance().resolve("DocumentLinkConfigManager._link_") : label);
        linkButton.setBorder(BasicBorders.getButtonBorder());
        linkButton.setBackground(new Color(.9f, .9f, .9f));
        // JLabel is not opaque by default; without this its light grey background would not be
        // painted.
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(linkButton);
        // Giving the view the label's preferred size keeps the view no larger than its text plus
        // border.
        returnPanel.getView().setPreferredSize(linkButton.getPreferredSize());
      } else {
        JLabel link = new JLabel(StringUtils.isEmpty(label) ? StudioDisplayKeys.instance().resolve("DocumentLinkConfigManager._link_") : label);
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link);
        returnPanel.getView().setPreferredSize(link.getPreferredSize());
      }      
    }
    return returnPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/document_link.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("DocumentLinkConfigManager.Document_Link");
  }

  public PLXMLNode createNewConfig() {
    return new DocumentLinkNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
