/*
 * Builds the editor preview for a preformatted text input node and supplies its palette metadata.
 * renderConfigForThisManager puts the node in a SimpleInputWidgetPanel, then fills its content
 * with a bordered, word-wrapping text area that shows the node's value. The other methods give the
 * icon, the localized name, a blank node for new widgets and the palette category.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.PreFormattedTextInputNode;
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
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * Supporting class for the PreFormattedTextInputNode
 */
public class PreFormattedTextInputConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender,
                                                  PCFWidgetContainerPanel parentPanel,
                                                  Container viewParent,
                                                  Object viewConstraints,
                                                  PCFBuilder builder )
  {
    // The cast throws ClassCastException for any other node type, so this manager must only be
    // handed PreFormattedTextInputNode configs.
    PreFormattedTextInputNode config = ( PreFormattedTextInputNode ) configToRender;

    SimpleInputWidgetPanel widgetPanel = new SimpleInputWidgetPanel( builder, this, config, parentPanel, viewParent, viewConstraints );

    // The node's value is passed both as the expression and as evalExpr's second argument, and the
    // string returned becomes the text area's initial text.
    JTextArea txtBox = new JTextArea( evalExpr( config.getValue(), config.getValue() ) );
    txtBox.setLineWrap( true );
    txtBox.setWrapStyleWord( true );
    // 30 columns by 3 rows set the text area's preferred size; with line and word wrapping on,
    // longer text breaks at word boundaries inside that width instead of widening the preview.
    txtBox.setColumns( 30 );
    txtBox.setRows( 3 );
    txtBox.setBorder( BorderFactory.createLineBorder( Color.black ) );
    JPanel container = new JPanel( new FlowLayout() );
    container.add( txtBox );
    container.setBackground( Color.WHITE );

    // The white panel is wrapped in a JComponentDoppleganger, and that wrapper, not the panel,
    // becomes the widget panel's content.
    JComponentDoppleganger doppleganger = new JComponentDoppleganger( container );

    widgetPanel.setContentPanel( doppleganger );

    return widgetPanel;
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/preformatted.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "PreFormattedTextInputConfigManager.Preformatted_Te", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    return new PreFormattedTextInputNode();
  }


  public WidgetCategory getCategory()
  {
    return WidgetCategory.FORMATTING_INPUTS;
  }
}
