/*
 * Shows a hidden link node for the TAB_BAR palette category as a half-transparent blue label with
 * a PartialLineBorder. Unlike HiddenLinkConfigManager, which manages the same node class under
 * LINKS, it reads the text from the attribute named by LinkNode.LABEL through evalExpr. It has no
 * getIcon override of its own.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.HiddenLinkNode;
import com.elnovio.pl.web.schema.current.LinkNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;

import gw.xml.parser2.PLXMLNode;

import java.awt.Color;
import java.awt.Container;

import javax.swing.JLabel;

public class HiddenLinkInputConfigManager extends StudioPCFConfigManager
{

  @Override
  public XMLNodePanel renderConfigForThisManager( PLXMLNode configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    XMLNodePanel returnPanel = new XMLNodePanel( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    if ( null != returnPanel.getView() )
    {
      // The LABEL attribute is read twice and passed as both arguments of evalExpr, matching the
      // other managers.
      JLabel link = new JLabel(
        evalExpr(
          configToRender.getAttributeValue( LinkNode.LABEL ),
          configToRender.getAttributeValue( LinkNode.LABEL ) ) );
      link.setBorder( new PartialLineBorder( 2 ) );
      // An alpha of 127 out of 255 draws the blue text at about half opacity.
      link.setForeground( new Color( 40, 40, 240, 127 ) );

      returnPanel.getView().add( link );
      // The view is sized to the label's preferred size, so the panel fits the link text.
      returnPanel.getView().setPreferredSize( link.getPreferredSize() );
    }

    return returnPanel;
  }

  public String getWidgetName()
    {return StudioDisplayKeys.instance().resolve( "HiddenLinkInputConfigManager.Hidden_Link" );}

  public PLXMLNode createNewConfig()
  {
    return new HiddenLinkNode();
  }

  public WidgetCategory getCategory()
    {return WidgetCategory.TAB_BAR;}

}
