/*
 * Shows a date cell in the editor as a node panel with a black inner border, inside which sit a
 * text field reading ../../.... and a calendar icon image. The preview is wrapped in a
 * JComponentDoppleganger before being added to the view. The other overrides supply the icon, the
 * display name, a new DateCellNode and the BASIC_CELLS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DateCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

public class DateCellConfigManager extends CellTypeConfigManager
{
  @Override
  public XMLNodePanel renderCellConfig( PCFBuilder builder, PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel(builder, this, configToRender, parentPanel, viewParent, viewConstraints);
    // Without a view there is nothing to draw into, so the bare panel is returned.
    if (widgetPanel.getView() != null)
    {
      widgetPanel.getView().setInnerBorder(new LineBorder(Color.BLACK));
      // Transparent so the cell's background shows through; it keeps JPanel's default FlowLayout,
      // which places the field and the icon side by side.
      JPanel containerPanel = new JPanel();
      containerPanel.setOpaque(false);
      containerPanel.add( new JTextField("../../....") );
      containerPanel.add( new ImagePanel( "com/elnovio/studio/resources/images/calendar_icon.gif" ) );
      widgetPanel.getView().add(new JComponentDoppleganger(containerPanel));
    }
    return widgetPanel;
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/pcf/cell_date.gif");
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("DateCellConfigManager.Date_Cell");
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new DateCellNode();
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
