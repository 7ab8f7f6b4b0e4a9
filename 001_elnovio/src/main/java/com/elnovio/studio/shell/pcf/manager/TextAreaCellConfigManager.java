/*
 * Draws the editor preview of a text area cell as a fake text box framed in black. It also gives
 * the palette an icon, a name, a fresh TextAreaCellNode and the BASIC_CELLS category. As a
 * CellTypeConfigManager it overrides renderCellConfig, not renderConfigForThisManager, which takes
 * the builder first. Drawing happens only when the XMLNodePanel has a view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.TextAreaCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

public class TextAreaCellConfigManager extends CellTypeConfigManager {

  /**
   * Builds the cell panel, then nests the fake text box inside a padded transparent panel so the
   * black frame sits 2 pixels away from the box.
   */
  public XMLNodePanel renderCellConfig(PCFBuilder builder, PLXMLNode configToRender,
                                       PCFWidgetContainerPanel parentPanel,
                                       Container viewParent, Object viewConstraints) {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);

    if (widgetPanel.getView() != null) {
      // The black line marks the cell's edge as the view's inner border.
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.black));

      JPanel outerPanel = new JPanel();
      // Non-opaque, so the cell's own background shows around the 2-pixel padding.
      outerPanel.setOpaque(false);
      outerPanel.setBorder(BorderFactory.createEmptyBorder(2,2,2,2));
      outerPanel.setLayout(new BorderLayout());

      // The fake text box comes from the base class helper, built from this node and passed 100.
      JPanel innerPanel = makeFakeTextbox(configToRender, 100);
      
      // Placing it in BorderLayout.CENTER makes the box fill the padded area.
      outerPanel.add(innerPanel, BorderLayout.CENTER);
      widgetPanel.getView().add(outerPanel);
    }

    return widgetPanel;
  }

  public ImageIcon getIcon() {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_textarea.gif");
  }

  public String getWidgetName() {
    return StudioDisplayKeys.instance().resolve("TextAreaCellConfigManager.Text_Area_Cell");
  }

  @Override
  public PLXMLNode createNewConfig() {
    return new TextAreaCellNode();
  }

  public WidgetCategory getCategory() {
    return WidgetCategory.BASIC_CELLS;
  }

}
