/*
 * Renders a card view node as a tab pane that is also a drop target, with one tab per child card
 * or card iterator, and keeps that pane in step when nodes are added or removed. Card children
 * become XMLNodeTab instances and card iterator children become XMLIteratorNodeTab instances, each
 * built with the config manager looked up for that child. Any other child tag is skipped.
 * addNodeUI and removeNodeUI cast the container they receive to DropTargetTabPane, so it must be
 * the pane built here.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.pcf.schema.pl.elements.CardIteratorNode;
import com.elnovio.pcf.schema.pl.elements.CardNode;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFBundle;
import com.elnovio.studio.pcf.PCFIcons;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;

import javax.swing.ImageIcon;

public class CardViewConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager( XmlTag configToRender, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder )
  {
    DropTargetTabPane tabPane = new DropTargetTabPane( builder, this, configToRender, parentPanel, viewParent, viewConstraints );

    IXMLNodeTab tab;
    XmlTag[] list = configToRender.getSubTags();
    // Tabs are added in sub-tag order with no drop target. For example, children Card, Foo and
    // CardIterator yield two tabs: the card first, then the iterator.
    for( XmlTag xmlNode : list )
    {
      if( PCFPsiUtil.instanceOf( xmlNode, CardNode.class ) )
      {
        tab = new XMLNodeTab( builder, xmlNode, StudioPCFRenderingKit.getConfigManager( xmlNode ), tabPane, null, null, null );
        tabPane.addTab( tab, null );
      }
      else if( PCFPsiUtil.instanceOf( xmlNode, CardIteratorNode.class ) )
      {
        tab = new XMLIteratorNodeTab( builder, xmlNode, StudioPCFRenderingKit.getConfigManager( xmlNode ), tabPane, null, null );
        tabPane.addTab( tab, null );
      }
    }
    // Selection runs after the loop, so the tab chosen is the first one added.
    tabPane.selectFirstTab();
    return tabPane;
  }

  @Override
  public void removeNodeUI( XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel )
  {
    DropTargetTabPane tabPane = (DropTargetTabPane)pcfWidgetContainerPanel;
    tabPane.removeTab( (IXMLNodeTab)panelToRemove, widgetTargetAfter );
  }

  @Override
  public void addNodeUI( PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel )
  {
    IXMLNodeTab tab;
    DropTargetTabPane tabPane = (DropTargetTabPane)pcfWidgetContainerPanel;
    // The dropped component's tag is classified the same way as in rendering. Only a card tab is
    // given the component itself; an iterator tab is built without it, and a tag of any other type
    // adds no tab.
    XmlTag xmlNode = newComponent.resolveXmlNode();
    if( PCFPsiUtil.instanceOf( xmlNode, CardNode.class ) )
    {
      tab = new XMLNodeTab( builder, xmlNode, StudioPCFRenderingKit.getConfigManager( xmlNode ), tabPane, null, null, newComponent );
      tabPane.addTab( tab, widgetDropTarget );
    }
    else if( PCFPsiUtil.instanceOf( xmlNode, CardIteratorNode.class ) )
    {
      tab = new XMLIteratorNodeTab( builder, xmlNode, StudioPCFRenderingKit.getConfigManager( xmlNode ), tabPane, null, null );
      tabPane.addTab( tab, widgetDropTarget );
    }
  }

  public ImageIcon getIcon()
  {
    return PCFIcons.CARD_PANEL;
  }

  public String getWidgetName()
  {
    return PCFBundle.message( "CardViewConfigManager.Card_Panel" );
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.CARD_VIEWS;
  }

  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }
}
