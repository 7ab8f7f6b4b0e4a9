/*
 * Shows a group input node as a static copy of a drop-down: a combo box with the evaluated value,
 * a drop-button image beside it, and a white FlowLayout panel holding both. The panel goes into
 * JComponentDoppleganger, which becomes the content of a SimpleInputWidgetPanel. The class also
 * supplies the icon, localized name, new node and COMMON_APP_INPUTS category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.GroupInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class GroupInputConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    //create a base panel
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, configToRender,
      parentPanel, viewParent, viewConstraints );

    String value = configToRender.getAttributeValue( GroupInputNode.VALUE );
    // The second entry is a run of spaces. JComboBox sizes itself to its widest item, so this
    // keeps the box from shrinking to a short or empty value, though only the first entry is
    // shown.
    JComboBox comboBox = new JComboBox( new Object[] {evalExpr( value, value ), "                      "} );
    // Width is capped at 200 pixels while height stays unbounded, so the layout can stretch the
    // box vertically but not make it wide.
    comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    ImagePanel dropBtn = new ImagePanel( "com/elnovio/studio/resources/images/drop_button.gif" );

    // The image panel is made opaque so that it paints its own background inside the white
    // container.
    dropBtn.setOpaque( true );

    JPanel container = new JPanel( new FlowLayout() );
    container.add( comboBox );
    container.add( dropBtn );
    container.setBackground( Color.WHITE );

    // Only the JComponentDoppleganger wrapper is handed to the widget panel as content. The combo
    // box and image are reachable only through the container it wraps.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );
    widgetPanel.setContentPanel( doppleganger );

    return widgetPanel;
  }

  public ImageIcon getIcon()
    {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/dropdown.gif" );}

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "GroupInputConfigManager.Group_Input" );}

  public PLXMLNode createNewConfig()
  {
    return new GroupInputNode();
  }

  public WidgetCategory getCategory()
    {return WidgetCategory.COMMON_APP_INPUTS;}

}
