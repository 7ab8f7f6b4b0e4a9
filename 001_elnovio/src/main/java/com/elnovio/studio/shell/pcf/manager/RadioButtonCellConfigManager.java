/*
 * Draws a radio button cell in a table preview: a black-bordered cell holding one unlabeled radio
 * button, plus palette metadata. It extends StudioPCFConfigManager and builds the XMLNodePanel in
 * renderConfigForThisManager. PrivacyCellConfigManager and ProgressCellConfigManager instead go
 * through CellTypeConfigManager's renderCellConfig.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.RadioButtonCellNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;

/**
 * Supporting class for the RadioButtonCellNode
 */
public class RadioButtonCellConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints,
                                                  PCFBuilder builder )
  {
    XMLNodePanel widgetPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    // If the panel has no view, it is returned bare.
    if( widgetPanel.getView() != null )
    {
      widgetPanel.getView().setInnerBorder( new LineBorder( Color.BLACK ) );

      // The empty label leaves only the button in the preview. No attribute of the node is read,
      // so every radio button cell previews the same way.
      JRadioButton radioBtn = new JRadioButton( "" );
      // The non-opaque button and container let the cell's background show through.
      radioBtn.setOpaque( false );

      JPanel container = new JPanel( new FlowLayout() );
      container.add( radioBtn );
      container.setOpaque( false );

      JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );

      widgetPanel.getView().add( doppleganger );
    }

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/cell_radio.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "RadioButtonCellConfigManager.Radio_Button_Cell", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new RadioButtonCellNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_CELLS;
  }
}
