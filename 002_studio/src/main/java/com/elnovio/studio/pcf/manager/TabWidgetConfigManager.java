/*
 * Draws a tab node as a refreshable label centred in its view. The label's value is the tab's
 * label attribute, evaluated as an expression with the ID attribute as the second argument. When
 * that result is empty, a default tab text is shown instead. The view registers the label so it
 * can be refreshed.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ActionBaseNode;
import com.elnovio.pcf.schema.pl.elements.WidgetBaseRequireIDNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;

import org.apache.commons.lang.StringUtils;

/**
 * Tab
 */
public class TabWidgetConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(final XmlTag configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 final Container viewParent,
                                                 final Object viewConstraints,
                                                 final PCFBuilder builder) {

    final XMLNodePanel tab = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    final XMLNodePanelView view = tab.getView();
    if (view != null) {
      // FlowLayout.CENTER keeps the label at its preferred size and centres it horizontally
      // instead of stretching it.
      view.setLayout(new FlowLayout(FlowLayout.CENTER));
      final RefreshableLabel label = new RefreshableLabel(configToRender, PCFBundle.message("TabWidgetConfigManager._tab_")) {
        @Override
        public String getValue(XmlTag config) {
          // Both the label and the ID attributes are read from the config passed in, and they are
          // evaluated in that node's context.
          final String strVal = evalExpr(PCFPsiUtil.getAttributeValue(config, ActionBaseNode.LABEL.getAttributeName()),
                                         PCFPsiUtil.getAttributeValue(config, WidgetBaseRequireIDNode.ID.getAttributeName()),
                                         ctx(config));
          // Null or "" falls back to the default value, so a tab without a usable label still
          // shows placeholder text.
          return StringUtils.isEmpty(strVal) ? getDefaultValue() : strVal;
        }
      };
      view.add(label);
      view.addRefreshable(label);
    }
    // With a null view, the panel is returned without a label.
    return tab;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("TabWidgetConfigManager.Tab");
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TAB;
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TAB_BAR;
  }
}
