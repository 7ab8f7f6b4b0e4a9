/*
 * Renders a forward condition element as a plain node panel with a refreshable label reading
 * "condition -> action", with each side evaluated as an expression against the node. The label
 * computes its text from the tag in getValue and is registered as a refreshable, so it follows
 * later attribute changes. Nothing is added when the view is null.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ForwardConditionNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ForwardConditionConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder ) {

    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );
    if (panel.getView() != null) {
      RefreshableLabel label = new RefreshableLabel( configToRender, null ) {
        @Override
        public String getValue( XmlTag node ) {
          String conditionExpr = PCFPsiUtil.getAttributeValue(node, ForwardConditionNode.CONDITION.getAttributeName());
          String actionExpr = PCFPsiUtil.getAttributeValue(node, ForwardConditionNode.ACTION.getAttributeName());
          StringBuilder label = new StringBuilder();
          // Condition "c" and action "a" give "c -> a". Without a condition only the action shows,
          // as "a".
          if (conditionExpr != null) {
            label.append(StudioPCFConfigManager.evalExpr(conditionExpr, conditionExpr, StudioPCFConfigManager.ctx(node)));
            label.append(" -> ");
          }
          // The action is evaluated even when it is absent, and the missing value is passed to
          // evalExpr as both the expression and the fallback.
          label.append(StudioPCFConfigManager.evalExpr(actionExpr, actionExpr, StudioPCFConfigManager.ctx(node)));
          return label.toString();
        }
      };
      panel.getView().add( label );
      panel.getView().addRefreshable( label );
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.FORWARD_CONDITION;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ForwardConditionConfigManager.Forward_Condition");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.SPECIAL_NAVIGATION;
  }
}
