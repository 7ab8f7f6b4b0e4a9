/*
 * Renders a forward element as a vertical container panel topped by a label showing its evaluated
 * action expression. The manager uses the exit point icon and reports no widget category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ForwardNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ForwardConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder ) {

    PCFWidgetContainerPanel panel = createBasicContainerPanel( builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints );

    String action = PCFPsiUtil.getAttributeValue(configToRender, ForwardNode.ACTION.getAttributeName());
    // The label is left out entirely when the action attribute is missing, whereas the exit point
    // manager adds a label regardless. The raw action also serves as the fallback text for
    // evalExpr.
    if (action != null && panel.getView() != null) {
      panel.getView().add(new JLabel(evalExpr( action, action, ctx(configToRender))), 0);
    }

    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    // Forward elements share the exit point icon.
    return PCFIcons.EXIT_POINT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("ForwardConfigManager.Forward");
  }

  @Override
  public WidgetCategory getCategory() {
    return null;
  }
}
