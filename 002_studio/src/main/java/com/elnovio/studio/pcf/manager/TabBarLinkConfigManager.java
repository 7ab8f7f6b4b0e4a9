/*
 * Draws a tab bar link node in the designer as one label whose text and look are worked out again
 * on each refresh from the node's attributes. On refresh, the label evaluates the label attribute
 * and falls back to a default when the result is empty. It then picks a grey button look when a
 * style class attribute exists, or a blue link look when it does not. Each refresh also resizes
 * the owning view to the label, so the view keeps up with changes to the text and border.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.LinkNode;
import com.elnovio.pcf.schema.pl.elements.TabBarLinkNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicBorders;

import org.apache.commons.lang.StringUtils;

public class TabBarLinkConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 final Container viewParent,
                                                 final Object viewConstraints,
                                                 final PCFBuilder builder) {

    final XMLNodePanel returnPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    final XMLNodePanelView view = returnPanel.getView();
    // With no view, the panel is returned bare and no label is added.
    if (view != null) {
      final RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("TabBarLinkConfigManager._link_")) {
        @Override
        public void refresh() {
          XmlTag node = getNode();
          // The label attribute is evaluated as an expression in the node's context, so the text
          // shown can differ from the raw attribute.
          final String label = evalExpr(PCFPsiUtil.getAttributeValue(node, TabBarLinkNode.LABEL.getAttributeName()),
                                        PCFPsiUtil.getAttributeValue(node, TabBarLinkNode.LABEL.getAttributeName()),
                                        ctx(node));
          // StringUtils.isEmpty covers both null and "", so a missing or blank label shows the
          // label's default value instead.
          setText(StringUtils.isEmpty(label) ? getDefaultValue() : label);
          // Any non-null style class, even an empty one, selects the grey opaque button look. Only
          // a missing attribute gives the blue link look with a partial line border.
          if (PCFPsiUtil.getAttributeValue(node, LinkNode.STYLE_CLASS.getAttributeName()) != null) {
            setBorder(BasicBorders.getButtonBorder());
            setBackground(new Color(0.9f, 0.9f, 0.9f));
            setOpaque(true);
            setForeground(UIManager.getColor("Label.foreground"));
            setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
            // Both the border and the text change the preferred size, so the view is resized last.
            // Skipping this would leave the view at its old size.
            returnPanel.getView().setPreferredSize(getPreferredSize());
          } else {
            setBorder(new PartialLineBorder(2));
            setForeground(new Color(40, 40, 240));
            setOpaque(false);
            setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
            returnPanel.getView().setPreferredSize(getPreferredSize());
          }
        }
      };
      returnPanel.getView().add(label);
      returnPanel.getView().addRefreshable(label);
      // Sizes the view to the label as it stands when it is created.
      returnPanel.getView().setPreferredSize(label.getPreferredSize());
    }
    return returnPanel;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabBarLinkConfigManager.Tab_Bar_Link");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TAB_LINK;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
