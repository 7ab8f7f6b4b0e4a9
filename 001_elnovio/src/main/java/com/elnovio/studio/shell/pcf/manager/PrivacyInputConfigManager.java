/*
 * Renders a privacy input node as the standard input content panel with the encrypted image added
 * on its east side, and supplies palette metadata. A SimpleInputWidgetPanel hosts the content, and
 * the palette icon is the same file that PrivacyCellConfigManager uses.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PrivacyInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.SimpleInputWidgetPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.BorderLayout;
import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Supporting class for the PrivacyInputNode
 */
public class PrivacyInputConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints,
                                                  PCFBuilder builder )
  {
    // Any node that is not a PrivacyInputNode makes this cast throw ClassCastException.
    PrivacyInputNode config = ( PrivacyInputNode ) configToRender;

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, config, parentPanel, viewParent, viewConstraints );

    // The content panel is built from the node itself. The encrypted image label is added to it
    // with the EAST constraint before the panel is set as the widget content.
    InputWidgetContentPanel panel = new InputWidgetContentPanel( config );
    panel.add( new JLabel( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/encrypted.gif" ) ), BorderLayout.EAST );
    widgetPanel.setContentPanel( panel );

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/encrypted_input.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "PrivacyInputConfigManager.Privacy_Input", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new PrivacyInputNode();
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.BASIC_INPUTS;
  }
}
