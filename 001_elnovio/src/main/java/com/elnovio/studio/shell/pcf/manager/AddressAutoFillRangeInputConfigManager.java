/*
 * Supplies the manager that draws an address auto-fill range input as a simple input widget
 * showing a combo box beside an auto-fill icon. The config is cast to
 * AddressAutoFillRangeInputNode to read its value, so any other node type passed in fails with
 * ClassCastException. The parts sit in a white FlowLayout panel wrapped in a
 * JComponentDoppleganger, which becomes the widget panel's content.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.AddressAutoFillRangeInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AddressAutoFillRangeInputConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    AddressAutoFillRangeInputNode inputNode = (AddressAutoFillRangeInputNode)configToRender;

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, inputNode, parentPanel, viewParent, viewConstraints );

    // The combo box holds two entries: the evaluated value and a run of spaces. Because JComboBox
    // sizes itself to its widest entry, the spaces keep the box from shrinking to a short value.
    JComboBox comboBox = new JComboBox( new Object[] { evalExpr( inputNode.getValue(), inputNode.getValue() ), "                      " } );
    // Width is capped at 200 pixels; height is left unbounded.
    comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );

    JLabel cancelBtn = new JLabel( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/autofill.gif" ) );
    cancelBtn.setOpaque( true );

    JPanel container = new JPanel( new FlowLayout() );
    container.add( comboBox );
    container.add( cancelBtn );
    container.setBackground( Color.WHITE );

    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );

    widgetPanel.setContentPanel( doppleganger );

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    // The palette shows the dropdown icon, matching the combo box drawn in the editor.
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/dropdown.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("AddressAutoFillRangeInputConfigManager.Address_Aut",new String[0]);
  }

  public PLXMLNode createNewConfig()
  {
    return new AddressAutoFillRangeInputNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.COMMON_APP_INPUTS;
  }
}
