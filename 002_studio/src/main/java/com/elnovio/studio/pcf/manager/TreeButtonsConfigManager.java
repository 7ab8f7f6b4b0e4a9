/*
 * Renders a tree's expand-all and collapse-all controls as two labels styled as buttons. They sit
 * inside a transparent XMLNodePanel view with a black inner line border. Despite their names,
 * addButton holds the expand control, whose text is read from the EXPAND_LABEL attribute.
 * removeButton holds the collapse control, read from COLLAPSE_LABEL. Each label also gets a
 * localized text in its constructor, and both are added and registered with addRefreshable, expand
 * first.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.TreeButtonsNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class TreeButtonsConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      // The line border outlines the pair, and setOpaque(false) lets the parent's background show
      // around the two labels.
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      panel.getView().setOpaque(false);

      // getLabel reads the expand text from the tag each time it is called. The bundle message is
      // passed separately as the constructor's text.
      RefreshableLabel addButton = new RefreshableLabel(configToRender, PCFBundle.message("TreeButtonsConfigManager.Expand_All")) {
        protected String getLabel(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, TreeButtonsNode.EXPAND_LABEL.getAttributeName());
        }
      };
      // A Basic look-and-feel button border, a pale green fill and opacity make a label look like
      // a button.
      addButton.setBorder(BasicBorders.getButtonBorder());
      // The floats 0.8, 0.9 and 0.8 scale to RGB 204, 230 and 204.
      addButton.setBackground(new Color(0.8F, 0.9F, 0.8F));
      // Swing skips filling the background of a non-opaque component, so without this call the
      // green would not be painted.
      addButton.setOpaque(true);
      // The collapse label gets the same construction and styling as the expand label, reading
      // COLLAPSE_LABEL instead.
      RefreshableLabel removeButton = new RefreshableLabel(configToRender, PCFBundle.message("TreeButtonsConfigManager.Collapse_All")) {
        protected String getLabel(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, TreeButtonsNode.COLLAPSE_LABEL.getAttributeName());
        }
      };
      removeButton.setBorder(BasicBorders.getButtonBorder());
      removeButton.setBackground(new Color(0.8F, 0.9F, 0.8F));
      removeButton.setOpaque(true);


      // The order of the add calls sets the on-screen order: expand, then collapse.
      panel.getView().add(addButton);
      panel.getView().addRefreshable(addButton);
      panel.getView().add(removeButton);
      panel.getView().addRefreshable(removeButton);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON_TREE;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TreeButtonsConfigManager.Tree_Buttons");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
