/*
 * Builds the editor preview for a tree-buttons node: a bordered, non-opaque XMLNodePanel holding
 * two button-styled labels for expand-all and collapse-all. Each label's text comes from evalExpr
 * on one of the node's label attributes, with a resolved display key as the second argument.
 * createNewConfig, getIcon, getWidgetName and getCategory supply a blank TreeButtonsNode and
 * describe the widget under TOOLBAR_BUTTONS.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TreeButtonsNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicBorders;

public class TreeButtonsConfigManager extends StudioPCFConfigManager {
  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the panel has no view, all styling and both labels are skipped, and the bare panel is
    // still returned.
    if (panel.getView()!=null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // The container is made non-opaque, so whatever lies behind it shows through around the two
      // labels.
      panel.getView().setOpaque(false);

      // The cast throws ClassCastException unless configToRender is a TreeButtonsNode. It runs
      // only when a view exists.
      TreeButtonsNode iteratorButtons = ((TreeButtonsNode) configToRender);
      // Despite its name, addButton is the expand-all label, and its text is read from
      // EXPAND_LABEL.
      JLabel addButton = new JLabel(evalExpr(iteratorButtons.getAttributeValue(TreeButtonsNode.EXPAND_LABEL),
                                             StudioDisplayKeys.instance().resolve("TreeButtonsConfigManager.Expand_All")));
      addButton.setBorder(BasicBorders.getButtonBorder());
      addButton.setBackground(new Color(.8f,.9f, .8f));
      // A JLabel is transparent by default, so without setOpaque(true) the pale green background
      // set above would not be painted.
      addButton.setOpaque(true);

      JLabel removeButton = new JLabel(evalExpr(iteratorButtons.getAttributeValue(TreeButtonsNode.COLLAPSE_LABEL),
                                                StudioDisplayKeys.instance().resolve("TreeButtonsConfigManager.Collapse_All")));
      removeButton.setBorder(BasicBorders.getButtonBorder());
      removeButton.setBackground(new Color(.8f,.9f, .8f));
      removeButton.setOpaque(true);

      // Because they are added in this order, the expand label comes before the collapse label in
      // the view.
      panel.getView().add(addButton);
      panel.getView().add(removeButton);
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_tree.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TreeButtonsConfigManager.Tree_Buttons");
  }

  public PLXMLNode createNewConfig() {
    return new TreeButtonsNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
