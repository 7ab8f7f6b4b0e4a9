/*
 * Previews a document icon cell in the editor as a fixed blank image inside a black line border,
 * with no input or label of its own. Unlike the input managers it extends CellTypeConfigManager
 * and renders through renderCellConfig on a plain XMLNodePanel; the other methods supply the
 * palette icon, localized name, COMMON_APP_CELLS category and an empty DocumentIconCellNode.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DocumentIconCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.border.LineBorder;

public class DocumentIconCellConfigManager extends CellTypeConfigManager {

  public XMLNodePanel renderCellConfig(PCFBuilder builder,
                                       PLXMLNode configToRender,
                                       PCFWidgetContainerPanel parentPanel,
                                       Container viewParent,
                                       Object viewConstraints) {
    XMLNodePanel panel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    // The panel may have no view; then nothing is decorated and the bare panel is returned.
    if (panel.getView() != null) {
      panel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      panel.getView().add(new ImagePanel("com/elnovio/studio/resources/images/blank.png"));
      // Width is capped at 200 pixels while Integer.MAX_VALUE leaves the height unbounded.
      panel.getView().setMaximumSize(new Dimension(200, Integer.MAX_VALUE));
    }

    return panel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/document_cell.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("DocumentIconCellConfigManager.Document_Icon_Cell");
  }

  public PLXMLNode createNewConfig() {
    return new DocumentIconCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.COMMON_APP_CELLS;
  }
}
