/*
 * Renders a button cell preview. A label showing the tag's value attribute and its shortcut is
 * turned into a fake button by the inherited makeFakeButton and added straight into the view. The
 * resulting FakeButton, not the inner label, is the object passed to addRefreshable.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.ButtonCellNode;
import com.elnovio.pcf.schema.pl.elements.ButtonInputNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class ButtonCellWidgetConfigManager
    extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(
      PCFBuilder builder,
      XmlTag nodeToRender,
      PCFWidgetContainerPanel parentPanel,
      Container viewParent,
      Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, nodeToRender, parentPanel, viewParent, viewConstraints);

    // The ID attribute is passed as the label's initial text; getLabel then supplies the value
    // attribute whenever the label calls it.
    RefreshableLabelWithShortcut label = new RefreshableLabelWithShortcut(nodeToRender, PCFPsiUtil.getAttributeValue(nodeToRender, ButtonCellNode.ID.getAttributeName())) {
      @Override
      protected String getLabel(XmlTag node) {
        return PCFPsiUtil.getAttributeValue(node, ButtonCellNode.VALUE.getAttributeName());
      }

      @Override
      public String getShortcut(XmlTag node) {
        // The shortcut attribute name comes from ButtonInputNode, while the label and ID
        // attributes use ButtonCellNode names.
        return PCFPsiUtil.getAttributeValue(node, ButtonInputNode.SHORTCUT.getAttributeName());
      }
    };
    
    FakeButton btnPanel = makeFakeButton(label);

    widgetPanel.getView().add(btnPanel);
    widgetPanel.getView().addRefreshable(btnPanel);
    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return PCFIcons.CELL_BUTTON;
  }

  public String getWidgetName() {
    return PCFBundle.message("ButtonCellWidgetConfigManager.Button_Cell");
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }
}
