/*
 * Renders an iterator-buttons element as a plain XMLNodePanel whose view shows two label-based
 * fake buttons, add and remove, each light green with a button border. Each label reads its text
 * from its own attribute of the tag, add-label or remove-label. Both labels are registered as
 * refreshables with the view. The class also gives the icon, name and toolbar-buttons category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.IteratorButtonsNode;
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

public class IteratorButtonsConfigManager extends StudioPCFConfigManager {

  @Override
  public XMLNodePanel renderConfigForThisManager(XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // When the panel has no view, all setup is skipped but the panel is still returned.
    if (panel.getView() != null) {
      // A black line border as the inner border with a non-opaque view lets the parent background
      // show around the buttons.
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      panel.getView().setOpaque(false);

      // The bundle text goes to the constructor, while the override reads the tag's add-label
      // attribute from the node it is given.
      RefreshableLabel addButton = new RefreshableLabel(configToRender, PCFBundle.message("IteratorButtonsConfigManager.Add")) {
        @Override
        public String getLabel(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, IteratorButtonsNode.ADD_LABEL.getAttributeName());
        }
      };
      addButton.setBorder(BasicBorders.getButtonBorder());
      // Float components 0.8, 0.9, 0.8 give a pale green, and opaque must be true for Swing to
      // paint that background.
      addButton.setBackground(new Color(0.8f, 0.9f, 0.8f));
      addButton.setOpaque(true);

      RefreshableLabel removeButton = new RefreshableLabel(configToRender, PCFBundle.message("IteratorButtonsConfigManager.Remove")) {
        @Override
        public String getLabel(XmlTag node) {
          return PCFPsiUtil.getAttributeValue(node, IteratorButtonsNode.REMOVE_LABEL.getAttributeName());
        }
      };
      removeButton.setBorder(BasicBorders.getButtonBorder());
      removeButton.setBackground(new Color(0.8f, 0.9f, 0.8f));
      removeButton.setOpaque(true);

      // Add is added before remove, so it comes first in the view's child order.
      panel.getView().add(addButton);
      panel.getView().add(removeButton);

      // Both labels join the view's refreshables, so a view refresh covers them too.
      panel.getView().addRefreshable(addButton);
      panel.getView().addRefreshable(removeButton);
    }
    return panel;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.TOOLBAR_BUTTON_ITER;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("IteratorButtonsConfigManager.Iterator_Buttons"); 
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.TOOLBAR_BUTTONS;
  }

}
