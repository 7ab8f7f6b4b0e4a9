/*
 * Shows a forward condition node as a plain panel labeled "condition -> action", with both
 * attributes passed through evalExpr. It also supplies the icon, localized name, new empty node
 * and SPECIAL_NAVIGATION category for the palette.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.ForwardConditionNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

public class ForwardConditionConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel panel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    String conditionExpr = configToRender.getAttributeValue( ForwardConditionNode.CONDITION );
    String actionExpr = configToRender.getAttributeValue( ForwardConditionNode.ACTION );

    // let's support all possiblic combinations ...
    StringBuffer label = new StringBuffer();
    // The arrow is written only together with a condition. Condition c and action a give
    // evalExpr(c) + " -> " + evalExpr(a), while a missing condition leaves just evalExpr(a).
    if ( conditionExpr != null )
    {
      label.append( evalExpr( conditionExpr, conditionExpr ) );
      label.append( " -> " );
    }
    // The action goes through evalExpr and is appended even when the attribute is absent. Only the
    // condition has a null check.
    label.append( evalExpr( actionExpr, actionExpr ) );

    // The label is attached only when the panel has a view, and the panel is returned either way.
    if ( null != panel.getView() )
      panel.getView().add( new JLabel( label.toString() ) );

    return panel;
  }

  public ImageIcon getIcon()
    {return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/forward_condition.gif" );}

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "ForwardConditionConfigManager.Forward_Condition" );}

  public PLXMLNode createNewConfig()
  {
    return new ForwardConditionNode();
  }

  public WidgetCategory getCategory()
    {return WidgetCategory.SPECIAL_NAVIGATION;}

}
