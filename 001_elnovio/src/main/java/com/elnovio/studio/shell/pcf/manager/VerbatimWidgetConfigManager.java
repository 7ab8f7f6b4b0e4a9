/*
 * Renders a verbatim-text node as an XMLNodePanel whose view holds a single JLabel built from the
 * node's evaluated LABEL attribute. createNewConfig gives an empty VerbatimNode, and the icon,
 * display name and MESSAGES category describe the widget.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.VerbatimNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class VerbatimWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view, no layout or label is set up and the cast below is never reached, so the
    // plain panel comes back whatever the node type.
    if (panel.getView()!=null) {
      // BoxLayout must be given the same container it is installed on. LINE_AXIS places the label
      // left to right.
      panel.getView().setLayout(new BoxLayout(panel.getView(), BoxLayout.LINE_AXIS));
      // The cast throws ClassCastException unless the node is a VerbatimNode. evalExpr then gets
      // the LABEL attribute, with a resolved display key as its second argument.
      VerbatimNode verbatim = ((VerbatimNode) configToRender);

      // the label text is shown as HTML
      panel.getView().add(new JLabel("<html>"+
                                     evalExpr(verbatim.getAttributeValue(VerbatimNode.LABEL),
                                              StudioDisplayKeys.instance().resolve("VerbatimWidgetConfigManager._text_")) + "</html>"));
    }
    return panel;

  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/verbatim.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("VerbatimWidgetConfigManager.Verbatim_Text");
  }

  public PLXMLNode createNewConfig() {
    return new VerbatimNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.MESSAGES;
  }
}
