/*
 * Draws an iterator-buttons node as a black-bordered, transparent XMLNodePanel holding two
 * button-like labels, one for add and one for remove. It also supplies the palette name, icon,
 * node factory and toolbar-buttons category. JLabels stand in for the buttons, so the preview
 * carries no click handling.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.IteratorButtonsNode;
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

public class IteratorButtonsConfigManager extends StudioPCFConfigManager {
  public IteratorButtonsConfigManager() {}

  public XMLNodePanel renderConfigForThisManager(PLXMLNode nodeToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel result = new XMLNodePanel(builder, this, nodeToRender, parentPanel, viewParent, viewConstraints);
    
    // Decoration happens only when a view exists; otherwise the plain panel is returned.
    if (result.getView() != null) {
      result.getView().setInnerBorder(new LineBorder(Color.BLACK));
      result.getView().setOpaque(false);

      // The cast requires the node to be an IteratorButtonsNode.
      IteratorButtonsNode iteratorButtonsNode = (IteratorButtonsNode) nodeToRender;

      // Each caption is the ADD_LABEL or REMOVE_LABEL attribute run through evalExpr, with the
      // localized "Add" or "Remove" text as the second argument.
      JLabel addIterButton = new JLabel(evalExpr(iteratorButtonsNode.getAttributeValue(IteratorButtonsNode.ADD_LABEL), StudioDisplayKeys.instance().resolve("IteratorButtonsConfigManager.Add")));
      addIterButton.setBorder(BasicBorders.getButtonBorder());
      // Float RGB of 0.8, 0.9, 0.8 is about 204, 230, 204 in 0–255 terms, a pale green.
      // setOpaque(true) is needed because a JLabel paints no background otherwise.
      addIterButton.setBackground(new Color(0.8f, 0.9f, 0.8f));
      addIterButton.setOpaque(true);

      JLabel removeIterButton = new JLabel(evalExpr(iteratorButtonsNode.getAttributeValue(IteratorButtonsNode.REMOVE_LABEL), StudioDisplayKeys.instance().resolve("IteratorButtonsConfigManager.Remove")));
      removeIterButton.setBorder(BasicBorders.getButtonBorder());
      removeIterButton.setBackground(new Color(0.8f, 0.9f, 0.8f));
      removeIterButton.setOpaque(true);

      // Add is inserted first, so it precedes Remove in the view's layout order.
      result.getView().add(addIterButton);
      result.getView().add(removeIterButton);
    }
    return(result);
  }

  public String getWidgetName() {
    return(StudioDisplayKeys.instance().resolve("IteratorButtonsConfigManager.Iterator_Buttons"));
  }

  public PLXMLNode createNewConfig() {
    return(new IteratorButtonsNode());
  }

  public ImageIcon getIcon() {
    return(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/toolbar_button_iter.gif"));
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }
}
