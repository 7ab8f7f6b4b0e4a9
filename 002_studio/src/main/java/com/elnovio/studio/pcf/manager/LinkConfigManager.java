/*
 * Renders a link element as a BorderLayout preview. With an argument type present, it places an
 * optional evaluated argument label to the west, and in the center either a combo box placeholder
 * when an argument range is set or a refreshable fake text box otherwise. The link is then drawn
 * unless an argument exists and perform-action-on-arg-change is true. It appears as a grey
 * button-style label when a style class is set, or as a blue label with a partial line border
 * otherwise. The class also gives the link icon, name and links category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ActionArgAttributes;
import com.elnovio.pcf.schema.pl.elements.LinkNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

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
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view there is nothing to populate, so the bare panel returns early.
    if (returnPanel.getView() == null) {
      return returnPanel;
    }
    returnPanel.getView().setLayout(new BorderLayout());
    // The label attribute value is passed twice to evalExpr with the tag's context. An empty or
    // null result later falls back to the bundle's placeholder text.
    String label = evalExpr(PCFPsiUtil.getAttributeValue(configToRender, LinkNode.LABEL.getAttributeName()), PCFPsiUtil.getAttributeValue(configToRender, LinkNode.LABEL.getAttributeName()), ctx(configToRender));
    String argType = PCFPsiUtil.getAttributeValue(configToRender, ActionArgAttributes.ARG_TYPE.getAttributeName());
    // Argument widgets appear only when the arg-type attribute is present.
    if (argType != null) {
      String argLabel = PCFPsiUtil.getAttributeValue(configToRender, ActionArgAttributes.ARG_LABEL.getAttributeName());
      if (argLabel != null) {
        // The argument label is evaluated against the tag's context before display, and it is
        // skipped when the attribute is absent.
        returnPanel.getView().add(new JLabel(evalExpr(argLabel, ctx(configToRender))), BorderLayout.WEST);
      }
      if (PCFPsiUtil.getAttributeValue(configToRender, ActionArgAttributes.ARG_RANGE.getAttributeName()) != null) {
        // A single blank item sizes the combo by that string's width. The combo is wrapped in a
        // JComponentDoppleganger rather than added directly.
        JComboBox comboBox = new JComboBox<>(new Object[]{"                      "});
        comboBox.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        JComponentDoppleganger doppleganger = new JComponentDoppleganger(comboBox);
        returnPanel.getView().add(doppleganger, BorderLayout.CENTER);
      } else {
        // The fake text box is built with a null tag and registered as refreshable with the view.
        FakeTextBox fakeTextBox = StudioPCFConfigManager.makeFakeTextbox(null, 25);
        returnPanel.getView().add(fakeTextBox, BorderLayout.CENTER);
        returnPanel.getView().addRefreshable(fakeTextBox);
      }
    }
    // With arg type set and perform-action-on-arg-change equal to true, no link is drawn. With no
    // arg type, the link is drawn whatever that attribute holds.
    if ((argType == null || !("true".equals(PCFPsiUtil.getAttributeValue(configToRender, ActionArgAttributes.PERFORM_ACTION_ON_ARG_CHANGE.getAttributeName())))) &&
            returnPanel.getView() != null) {
      // A style class attribute with any non-null value switches to the button look.
      if (PCFPsiUtil.getAttributeValue(configToRender, LinkNode.STYLE_CLASS.getAttributeName()) != null) {
        JLabel linkButton = new JLabel(StringUtils.isEmpty(label) ? PCFBundle.message("LinkConfigManager._link_") : label);
        linkButton.setBorder(BasicBorders.getButtonBorder());
        linkButton.setBackground(new Color(0.9f, 0.9f, 0.9f));
        linkButton.setOpaque(true);
        linkButton.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        // With an argument, the link sits east of the input; without one it takes the center.
        returnPanel.getView().add(linkButton, argType == null ? BorderLayout.CENTER : BorderLayout.EAST);
      } else {
        JLabel link = new JLabel(StringUtils.isEmpty(label) ? PCFBundle.message("LinkConfigManager._link_") : label);
        link.setBorder(new PartialLineBorder(2));
        link.setForeground(new Color(40, 40, 240));
        link.setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
        returnPanel.getView().add(link, argType == null ? BorderLayout.CENTER : BorderLayout.EAST);
      }
    }
    return returnPanel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.LINK;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LinkConfigManager.Link"); 
  }
  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LINKS;
  }
}
