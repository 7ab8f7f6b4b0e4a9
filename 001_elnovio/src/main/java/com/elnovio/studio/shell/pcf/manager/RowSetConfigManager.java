/*
 * Renders a row set node as a container panel whose layout direction depends on where the node
 * sits in the tree. After the base helper builds the panel, the insets of its BaseSpacedLayout are
 * tightened when a view exists. RowSet nodes cannot be created through this manager, and it
 * reports no palette category. It also declares the suffix "RowSet" to its base class.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ListViewPanelNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class RowSetConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    // A node with no ListViewPanelNode ancestor gets LISTVIEW; a node with such an ancestor
    // anywhere above it gets VERTICAL.
    Direction direction;
    if (configToRender.getAncestor(ListViewPanelNode.class) == null) {
      direction = Direction.LISTVIEW;
    } else {
      direction = Direction.VERTICAL;
    }
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, direction, parentPanel, viewParent, viewConstraints);

    // Without a view, the layout is left as it is.
    if (panel.getView() != null) {
      BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();
      layout.ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/row_set.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RowSetConfigManager.Row_Set");
  }

  public PLXMLNode createNewConfig() {
    // Any caller that tries to create a row set from the palette gets this exception, so callers
    // must not invoke this method for row sets.
    throw new UnsupportedOperationException("shouldn't create a RowSet via its config manager");
  }

  public WidgetCategory getCategory() {
    // A null category means this manager names no palette group.
    return null;
  }

  /**
   * Gives the base class the suffix "RowSet"; how that suffix is checked is decided in
   * StudioPCFConfigManager.
   */
  @Override
  protected String getRequiredSuffix() {
    return "RowSet";
  }
}
