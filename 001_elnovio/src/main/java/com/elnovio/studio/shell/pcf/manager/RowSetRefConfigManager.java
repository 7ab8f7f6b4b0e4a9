/*
 * Renders a row set reference as a vertical container panel that pulls in the row set it names.
 * The panel is built by the base helper, then given a shared section resolved from the node's def
 * and mode attributes. When the panel has a view, its layout's border insets are tightened. The
 * other methods give the icon, the name, a new RowSetRefNode and the ROW_AND_CELL_LAYOUT category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.RowSetNode;
import com.elnovio.pl.web.schema.current.RowSetRefNode;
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

public class RowSetRefConfigManager extends StudioPCFConfigManager {

  public XMLNodePanel renderConfigForThisManager(PLXMLNode configToRender,
                                                 final PCFWidgetContainerPanel parentPanel,
                                                 Container viewParent,
                                                 Object viewConstraints,
                                                 PCFBuilder builder) {
    PCFWidgetContainerPanel panel = createBasicContainerPanel(builder, configToRender, PCFWidgetContainerPanel.class, Direction.VERTICAL, parentPanel, viewParent, viewConstraints);
    // def names the referenced row set; it can be null if the attribute is absent.
    String def = configToRender.getAttributeValue(RowSetRefNode.DEF);
    // The mode attribute is read by its literal name rather than through a constant, and
    // RowSetNode.class gives the type of the shared section. This call runs even when the panel
    // has no view.
    panel.addSharedSection(def, configToRender.getAttributeValue("mode"), RowSetNode.class);
    // The layout cast and the inset change are applied only when a view exists.
    if (panel.getView() != null) {
      BaseSpacedLayout layout = (BaseSpacedLayout) panel.getView().getLayout();
      layout.ignoreBorderInsets(4, 8);
    }
    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/row_set_ref.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("RowSetRefConfigManager.Row_Set_Ref");
  }

  public PLXMLNode createNewConfig() {
    return new RowSetRefNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.ROW_AND_CELL_LAYOUT;
  }
}
