/*
 * Draws a privacy cell inside a table preview: a black-bordered cell holding a text field with the
 * node's value beside the encrypted image, plus palette metadata. Rendering goes through
 * CellTypeConfigManager's renderCellConfig hook, and the content is built only when the
 * XMLNodePanel has a view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PrivacyCellNode;
import com.elnovio.pl.web.schema.current.ValueCellTypeNode;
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
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

/**
 * Supporting class for the PrivacyCellNode
 */
public class PrivacyCellConfigManager extends CellTypeConfigManager
{
  public XMLNodePanel renderCellConfig( PCFBuilder builder, final PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // When the panel has no view, it is returned as it is, with no border and no content added.
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );

      String valueStr = configToRender.getAttributeValue( ValueCellTypeNode.VALUE );
      // The VALUE attribute serves as both arguments to evalExpr, and the result is the field's
      // initial text.
      JTextField txtField = new JTextField( evalExpr( valueStr, valueStr ) );
      // Caps the field's width at 200 pixels, while Integer.MAX_VALUE leaves its height unbounded;
      // the cap only matters to layouts that read maximum size.
      txtField.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

      ImagePanel dropBtn = new ImagePanel( "com/elnovio/studio/resources/images/pcf/encrypted.gif" );
      dropBtn.setOpaque( true );

      JPanel container = new JPanel( new FlowLayout() );
      container.add( txtField );
      container.add( dropBtn );
      // The transparent container lets the view's background show around the field and the image.
      container.setOpaque( false );

      // The wrapper, not the container, is what goes into the view.
      JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );

      widgetPanel.getView().add( doppleganger );
    }

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/encrypted_input.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "PrivacyCellConfigManager.Privacy_Cell", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new PrivacyCellNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
