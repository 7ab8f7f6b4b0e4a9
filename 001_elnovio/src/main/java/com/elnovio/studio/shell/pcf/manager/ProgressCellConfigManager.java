/*
 * Draws a progress cell in a table preview as a black-bordered cell holding a static progress
 * image, and supplies palette metadata. The image is added only when the XMLNodePanel has a view.
 * Unlike the value cells, this cell reads none of the node's attributes while rendering.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ProgressCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 * Supporting class for the ProgressCellNode
 */
public class ProgressCellConfigManager extends CellTypeConfigManager
{
  public XMLNodePanel renderCellConfig( PCFBuilder builder, final PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // With no view, the bare panel is returned with nothing added.
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );

      // Transparent wrapper holding the progress image
      JPanel progressPanel = new JPanel();
      // Both the wrapper and the image panel are non-opaque, so the cell's background shows behind
      // the image.
      progressPanel.setOpaque( false );
      ImagePanel imgPanel = new ImagePanel( "com/elnovio/studio/resources/images/progress.gif" );
      imgPanel.setOpaque( false );
      progressPanel.add( imgPanel );

      // The wrapper goes straight into the view with no JComponentDoppleganger, unlike the privacy
      // and radio button cells.
      widgetPanel.getView().add( progressPanel  );
    }

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/cell_progress.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "ProgressCellConfigManager.Dynamic_Progress_Cell", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new ProgressCellNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
