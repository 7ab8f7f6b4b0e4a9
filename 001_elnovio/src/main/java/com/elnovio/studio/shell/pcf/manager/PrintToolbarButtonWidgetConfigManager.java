/*
 * Renders a print toolbar button node as a labeled button with a print image and an optional
 * keyboard shortcut, and supplies palette metadata. New nodes are created with a fixed ID.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ButtonInputNode;
import com.elnovio.pl.web.schema.v1.PrintToolbarButtonNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;

public class PrintToolbarButtonWidgetConfigManager extends StudioPCFConfigManager
{
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    // The LABEL attribute goes through evalExpr with a localized button caption as its second
    // argument, and the result becomes the button text.
    String textValue = evalExpr( configToRender.getAttributeValue( PrintToolbarButtonNode.LABEL ), StudioDisplayKeys.instance().resolve( "PrintToolbarButtonWidgetConfigManager._button_", new String[0] ) );
    String shortcut = configToRender.getAttributeValue( PrintToolbarButtonNode.SHORTCUT );
    // Only the first character of SHORTCUT is used, so "Print" gives 'P'. A null or empty shortcut
    // passes null to makeButton, so a missing attribute never reaches charAt.
    return makeButton( builder, configToRender, parentPanel, textValue, StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/print.gif" ), viewParent, shortcut == null || shortcut.length() == 0 ? null : Character.valueOf( shortcut.charAt( 0 ) ) );
  }

  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/print_toolbar_button.gif" );
  }

  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve( "PrintToolbarButtonWidgetConfigManager.Print_Toolba", new String[0] );
  }

  public PLXMLNode createNewConfig()
  {
    PrintToolbarButtonNode node = new PrintToolbarButtonNode();
    // Only the ID attribute is set here, and it is keyed by ButtonInputNode.ID rather than a
    // PrintToolbarButtonNode constant.
    node.setAttributeValue( ButtonInputNode.ID, "ToolbarButton" );
    return node;
  }

  public WidgetCategory getCategory()
  {
    return WidgetCategory.PRINTING;
  }
}
