/*
 * Renders a range input node as a SimpleInputWidgetPanel whose content is a dropdown showing the
 * node's value, and supplies palette metadata. It builds the same two-item combo box as
 * RangeCellConfigManager. It reads the value through the typed node and sets the wrapper as the
 * content panel rather than adding it to a view.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.RangeInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.JComponentDoppleganger;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JComboBox;

public class RangeInputWidgetConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints,
                                                  PCFBuilder builder )
  {
    // The cast throws ClassCastException for any node that is not a RangeInputNode.
    RangeInputNode config = ( RangeInputNode ) configToRender;
    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, config, parentPanel, viewParent, viewConstraints );
    // The first item is the evaluated value, shown as selected. The space-filled second item
    // widens the box, because JComboBox's preferred width follows its widest item.
    JComboBox comboBox = new JComboBox( new Object[] { evalExpr( config.getValue(), config.getValue() ), "                      " } );
    comboBox.setMaximumSize( new Dimension( 200, Integer.MAX_VALUE ) );
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( comboBox );
    widgetPanel.setContentPanel( doppleganger );
    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/dropdown.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "RangeInputWidgetConfigManager.Range_Input", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new RangeInputNode();
  }

  public WidgetCategory getCategory()
  {
    // Range inputs get their own palette category, apart from the BASIC_INPUTS category used by
    // the privacy and progress inputs.
    return WidgetCategory.RANGE_INPUTS;
  }
}
