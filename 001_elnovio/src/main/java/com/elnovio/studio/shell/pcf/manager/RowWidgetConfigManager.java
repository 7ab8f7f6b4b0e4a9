/*
 * Renders a row node as a list-view row container with a starting size of 100 by 20. When the
 * panel has a view, horizontal padding is removed, and a row flagged to use title style gets a
 * gray background. The manager also supplies the icon, the name, a new RowNode and the
 * ROW_AND_CELL_LAYOUT category, and marks rows as auto-insertable.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.RowNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;

public class RowWidgetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode node,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {

    // Unlike the other managers here, this call passes a Dimension of 100 by 20 to the base
    // helper, with LISTVIEW_ROW as the direction.
    PCFWidgetContainerPanel row = createBasicContainerPanel(builder, node, PCFWidgetContainerPanel.class, Direction.LISTVIEW_ROW, parentPanel, viewParent, viewConstraints, new Dimension(100, 20));

    // With padding at zero, the cells sit edge to edge across the row.
    if (row.getView() != null) {
      ((BaseSpacedLayout) row.getView().getLayout()).setHorizontalPadding(0);
    }

    // "true".equals handles a missing attribute without error, and only the exact lowercase "true"
    // turns on title style; "TRUE" does not.
    if ("true".equals(node.getAttributeValue(RowNode.USE_TITLE_STYLE))) {
      if (row.getView() != null) {
        // RGB (210, 210, 210) is a light gray that sets title rows apart from ordinary rows.
        row.getView().setBackground(new Color(210, 210, 210));
      }
    }
    return row;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/row.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RowWidgetConfigManager.Row");
  }

  public PLXMLNode createNewConfig() {
    return new RowNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }

  /**
   * Returns true, which sets rows apart from the other managers in this set, none of which
   * override this method.
   */
  @Override
  public boolean isAutoInsertable() {
    return true;
  }
}
