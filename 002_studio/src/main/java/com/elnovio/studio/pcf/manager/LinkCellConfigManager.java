/*
 * Renders a link cell as a container panel laid out along getRenderDirection, which is horizontal
 * unless a subclass overrides it. It then hands the view's border insets to the layout and keeps
 * only their top and bottom as the view's outset. It is marked auto-insertable and gives its icon,
 * name and link-cells category.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.pcf.manager.layout.Direction;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.ImageIcon;

public class LinkCellConfigManager extends CellTypeConfigManager {

  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, getRenderDirection(), parentPanel, viewParent, viewConstraints);
    if (panel.getView() != null) {
      BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();
      // The view's border is read without a null check, so it must already be set when a view
      // exists.
      Insets borderInsets = panel.getView().getBorder().getBorderInsets(panel.getView());
      layout.processBorderInsets(borderInsets);
      // Left and right are zeroed, so border insets of top 3, left 4, bottom 3, right 4 yield an
      // outset of 3, 0, 3, 0.
      panel.getView().setBorderOutset(new Insets(borderInsets.top, 0, borderInsets.bottom, 0));
    }
    return panel;
  }

  /**
   * Protected so subclasses can choose another direction for the cell's children.
   */
  protected Direction getRenderDirection() {
    return Direction.HORIZONTAL;
  }

  @Override
  public ImageIcon getIcon() {
    return PCFIcons.CELL_CONTENT;
  }

  @Override
  public String getWidgetName() {
    return PCFBundle.message("LinkCellConfigManager.Link_Cell");
  }

  @Override
  public WidgetCategory getCategory() {
    return WidgetCategory.LINK_CELLS;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }

}
