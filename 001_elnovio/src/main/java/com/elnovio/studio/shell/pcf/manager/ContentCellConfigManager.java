/*
 * Renders a content cell as a horizontal container panel and adjusts its border outset. The outset
 * keeps only the top and bottom insets of the view's border and zeroes the left and right. It also
 * supplies the icon, name, new node and link-cells category, and reports the cell as
 * auto-insertable. All adjustment happens only when the panel has a view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ContentCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Insets;

import javax.swing.ImageIcon;

public class ContentCellConfigManager extends CellTypeConfigManager {
  @Override
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.HORIZONTAL, parentPanel, viewParent, viewConstraints);

    if (panel.getView() != null) {
      // The cast requires createBasicContainerPanel to have given the view a BaseSpacedLayout; any
      // other layout raises ClassCastException.
      BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();

      // We drop the left and right insets from the outset
      Insets borderInsets = panel.getView().getBorder().getBorderInsets(panel.getView());
      // The layout receives the full border insets; only the outset set next has its sides zeroed.
      // For insets of top 2, left 4, bottom 2, right 4, the outset becomes 2, 0, 2, 0.
      layout.processBorderInsets(borderInsets);
      panel.getView().setBorderOutset(new Insets(borderInsets.top, 0, borderInsets.bottom, 0));
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_content.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("ContentCellConfigManager.Content_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new ContentCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.LINK_CELLS;
  }

  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
