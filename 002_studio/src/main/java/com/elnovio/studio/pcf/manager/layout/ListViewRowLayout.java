/*
 * Lays out one row of a list view horizontally, widening each child to the column widths kept by
 * the enclosing ListViewLayout so cells line up across rows. Both constructors find that
 * ListViewLayout right away by climbing parent container panels, and throw if none exists. So the
 * row must already sit under a list view panel whose layout is installed. Height and placement
 * work as in HorizontallySpacedLayout.
 */
package com.elnovio.studio.pcf.manager.layout;

import com.elnovio.pcf.schema.pl.elements.CellTypeNode;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTargetView;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.JPanel;

class ListViewRowLayout extends HorizontallySpacedLayout {

  /**
   * Source of column widths, found once at construction.
   */
  private ListViewLayout _lvLayout;

  ListViewRowLayout(JPanel panel) {
    super(panel);
    PCFWidgetContainerPanel containerPanel;

    // The search starts from the panel's own controller if the panel is a node panel, otherwise
    // from the nearest node panel above it.
    if (panel instanceof XMLNodePanelView) {
      containerPanel = ((XMLNodePanelView) panel).getController().getParentPCFWidgetContainerPanel();
    } else {
      Container parent = panel;
      while (parent != null && !(parent instanceof XMLNodePanelView)) {
        parent = parent.getParent();
      }

      if (parent == null) {
        throw new IllegalArgumentException("ListViewRowLayout can only be used on an XMLNodePanel or a descendant of an XMLNodePanel");
      }

      containerPanel = ((XMLNodePanelView) parent).getController().getParentPCFWidgetContainerPanel();
    }
    findLVLayout(containerPanel);
  }

  public ListViewRowLayout(JPanel panel, PCFWidgetContainerPanel containerPanel) {
    super(panel);
    findLVLayout(containerPanel);
  }

  private void findLVLayout(PCFWidgetContainerPanel containerPanel) {
    // Stops at the first container panel whose view uses a ListViewLayout, so the nearest list
    // view is used.
    while (containerPanel != null && !(containerPanel.getView().getLayout() instanceof ListViewLayout)) {
      containerPanel = containerPanel.getParentPCFWidgetContainerPanel();
    }

    if (containerPanel == null) {
      throw new IllegalArgumentException("ListViewRowLayout could not find parent ListViewLayout");
    }

    _lvLayout = (ListViewLayout) containerPanel.getView().getLayout();
  }

  @Override
  protected Dimension getBoundSize(Component component) {
    Dimension boundSize = super.getBoundSize(component);
    int index = ListViewLayout.getCellIndex(_panel, component);

    if (component instanceof XMLNodePanelView && PCFPsiUtil.instanceOf(((XMLNodePanelView) component).getController().resolveXmlNode(), CellTypeNode.class)) {
      int colSpan = ListViewLayout.getColumnSpan((XMLNodePanelView) component);
      // The width spans the cell's columns with a 4-pixel gap between them: a span over columns
      // 50, 60 and 70 gives 54 + 64 + 74 - 4 = 188.
      boundSize.width = 0;
      for (int i = 0; i < colSpan; i++) {
        boundSize.width += _lvLayout.getCellSize(index + i) + 4;
      }
      boundSize.width -= 4;
    } else if (!(component instanceof XMLNodePanelView) && !(component instanceof WidgetDropTargetView)) {
      // Plain components take the width of the column at their index; node panels that are not
      // cells and drop targets keep their measured size.
      boundSize.width = _lvLayout.getCellSize(index);
    }

    return boundSize;
  }
}
