/*
 * Renders a link node in the PCF editor as a static Swing mock-up, and supplies this widget's
 * palette icon, display name, new-node factory and links category. renderConfigForThisManager
 * draws on the view of a new XMLNodePanel: an optional action-argument label and input first, then
 * the link itself, drawn as a grey button or as blue link text. The same panel is returned whether
 * or not it has a view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ActionArgAttributes;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.StringUtils;

public class LinkConfigManager extends StudioPCFConfigManager {
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view there is nothing to lay out, so the bare panel is returned before any
    // attribute is read.
    if (returnPanel.getView() == null) {
      return returnPanel;
    }
    returnPanel.getView().setLayout(new BorderLayout());
    // The raw label attribute is passed as both arguments of evalExpr; the result may be null or
    // empty, which the link-drawing branches below check for.
    String label = evalExpr(configToRender.getAttributeValue(LinkNode.LABEL), configToRender.getAttributeValue(LinkNode.LABEL));

    // See if this link has an action arg attached
    String argType = configToRender.getAttributeValue(ActionArgAttributes.ARG_TYPE);
    // An arg type adds input widgets in front of the link: the arg label goes WEST and the input
    // goes CENTER, which pushes the link EAST further down.
    if (argType != null) {
      String argLabel = configToRender.getAttributeValue(ActionArgAttributes.ARG_LABEL);
      if (argLabel != null) {
        returnPanel.getView().add(new JLabel(evalExpr(argLabel)), BorderLayout.WEST);
      }
      if (configToRender.getAttributeValue(ActionArgAttributes.ARG_RANGE) != null) {
        // A range attribute shows a dropdown instead of a text box. It holds one all-blank entry,
        // so it appears as an empty box whose width comes from those spaces, with its maximum
        // width capped at 200.
        JComboBox comboBox = new JComboBox(new Object[] {"                      "});
        comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        JComponentDoppleganger doppleganger = new JComponentDoppleganger(comboBox);
        returnPanel.getView().add(doppleganger, BorderLayout.CENTER);
      } else {
        returnPanel.getView().add(makeFakeTextbox(null, 25), BorderLayout.CENTER);
      }
    }

    // If this link has an arg that performs its action on change, then don't render the link itself
    if ((argType != null && "true".equals(configToRender.getAttributeValue(ActionArgAttributes.PERFORM_ACTION_ON_ARG_CHANGE)))
        || returnPanel.getView() == null) {
      return returnPanel;
    }

    // A style class gives the button look: an opaque light-grey label with a button border.
    // Without one, the link is blue text over a PartialLineBorder(2). In both branches a null or
    // empty label falls back to the localized LinkConfigManager._link_ text. For example, with an
    // arg type and a range, the layout reads: arg label WEST, dropdown CENTER, link EAST.
    if (configToRender.getAttributeValue(LinkNode.STYLE_CLASS) != null) {
      JLabel linkButton = new JLabel(StringUtils.isEmpty(label) ? StudioDisplayKeys.instance().resolve("LinkConfigManager._link_") : label);
      linkButton.setBorder(BasicBorders.getButtonBorder());
      linkButton.setBackground(new Color(.9f, .9f, .9f));
      linkButton.setOpaque(true);
      linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      returnPanel.getView().add(linkButton, argType == null ? BorderLayout.CENTER : BorderLayout.EAST);
    } else {
      JLabel link = new JLabel(StringUtils.isEmpty(label) ? StudioDisplayKeys.instance().resolve("LinkConfigManager._link_") : label);
      link.setBorder(new PartialLineBorder(2));
      link.setForeground(new Color(40, 40, 240));
      link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
      returnPanel.getView().add(link, argType == null ? BorderLayout.CENTER : BorderLayout.EAST);
    }
    return returnPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/link.gif");
  }

  @Override
  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("LinkConfigManager.Link");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new LinkNode();
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
