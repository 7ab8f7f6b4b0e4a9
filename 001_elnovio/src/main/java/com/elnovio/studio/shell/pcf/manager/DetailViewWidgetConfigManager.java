/*
 * Renders a detail-view node as a vertical container with a main area of input columns plus an
 * optional header and footer, and keeps its chain of drop targets in step as children are added or
 * removed. Rendering adds a root drop target first, then renders each column into the main area
 * and adds a target linked to that column's panel and to the previous target. Header and footer
 * nodes are rendered into their own areas and made visible, and the inline attribute sets flow
 * layout and the minimum width. The other overrides give the icon, name, a new node, the
 * DETAIL_VIEWS category, auto-insert and the DV suffix.
 */
package com.elnovio.studio.shell.pcf.manager;

import com.elnovio.pl.web.schema.current.DetailViewPanelNode;
import com.elnovio.pl.web.schema.current.InputColumnNode;
import com.elnovio.pl.web.schema.current.InputFooterSectionNode;
import com.elnovio.pl.web.schema.current.InputHeaderSectionNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.pcf.PCFBuilder;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;
import com.elnovio.studio.shell.pcf.manager.widgets.HeaderFooterWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.util.StudioUtilities;

import gw.xml.parser2.PLXMLNode;

import java.awt.Container;
import java.awt.Dimension;
import java.util.List;
import java.util.Set;

import javax.swing.ImageIcon;

public class DetailViewWidgetConfigManager extends StudioPCFConfigManager
{
  @Override
  public XMLNodePanel renderConfigForThisManager(PLXMLNode node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints, PCFBuilder builder)
  {
    List<InputColumnNode> list = node.getChildList( InputColumnNode.class );
    HeaderFooterWidgetContainerPanel panel = new HeaderFooterWidgetContainerPanel( builder, this, node, parentPanel, Direction.VERTICAL, viewParent, viewConstraints );
    // One set of acceptable child managers is shared by every drop target built here.
    Set<StudioPCFConfigManager> childrenSet = getAcceptableDropManagers();
    // The root target has a null panel and a null predecessor; each later target passes the one
    // before it, so the targets form a chain that starts here.
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget(panel, childrenSet, null, null);
    panel.addDropTarget(widgetDropTarget, true);

    for ( InputColumnNode child : list )
    {
      XMLNodePanel xmlNodePanel = renderConfig(child, panel, panel.getMain(), null, builder);
      widgetDropTarget = new WidgetDropTarget(panel, childrenSet, xmlNodePanel, widgetDropTarget);
      panel.addDropTarget(widgetDropTarget, true);
    }
    InputHeaderSectionNode header = (InputHeaderSectionNode) node.getChildElement( DetailViewPanelNode.INPUT_HEADER_SECTION );
    if( header != null )
    {
      panel.setHeaderPanel( renderConfig( header, panel, panel.getHeader(), null, builder ) );
      panel.getHeader().setVisible(true);
    }
    InputFooterSectionNode footer = (InputFooterSectionNode) node.getChildElement( DetailViewPanelNode.INPUT_FOOTER_SECTION );
    if( footer != null )
    {
      panel.setFooterPanel( renderConfig( footer, panel, panel.getFooter(), null, builder ) );
      panel.getFooter().setVisible(true);
    }
    if( panel.getView() != null )
    {
      // Only the exact string "true" turns on flow; a missing attribute or any other value gives
      // false. For example, inline="true" gives a minimum size of 100 by 100, otherwise 200 by
      // 100.
      boolean flow = "true".equals( node.getAttributeValue(DetailViewPanelNode.INLINE) );
      panel.getView().setMinimumSize( new Dimension( flow ? 100 : 200, 100 ) );
      panel.getView().setFlow( flow );
    }

    return panel;
  }

  @Override
  public void removeNodeUI( XMLNodePanel panelToRemove, WidgetDropTarget widgetTargetAfter, PCFWidgetContainerPanel pcfWidgetContainerPanel )
  {
    HeaderFooterWidgetContainerPanel panel = (HeaderFooterWidgetContainerPanel) pcfWidgetContainerPanel;
    if( widgetTargetAfter != null )
    {
      widgetTargetAfter.remove();
    }
    if( panelToRemove.getNode() instanceof InputHeaderSectionNode )
    {
      panel.setHeaderPanel( null );
      panel.removeFromHeader( panelToRemove.getView() );
    }
    else if( panelToRemove.getNode() instanceof InputFooterSectionNode )
    {
      panel.setFooterPanel( null );
      panel.removeFromFooter( panelToRemove.getView() );
    }
    else
    {
      // Column panels leave the main area and their following drop target is taken off the panel's
      // list; header and footer removal only clears the stored section panel and removes its view.
      panel.removeFromMain( panelToRemove.getView() );
      panel.removeDropTarget( widgetTargetAfter );
    }
  }

  @Override
  public void addNodeUI( PCFBuilder builder, XMLNodePanel newComponent, WidgetDropTarget widgetDropTarget, PCFWidgetContainerPanel pcfWidgetContainerPanel )
  {
    HeaderFooterWidgetContainerPanel panel = (HeaderFooterWidgetContainerPanel) pcfWidgetContainerPanel;
    if( newComponent.getNode() instanceof InputHeaderSectionNode )
    {
      panel.setHeaderPanel( newComponent );
      newComponent.reparentView( panel.getHeader(), null );

      // Adding a header or footer takes the first target in the panel's drop-target list out and
      // adds it back in place, so its position is worked out again.
      WidgetDropTarget rootDropTarget = panel.getDropTargets().get(0);
      panel.removeDropTarget(rootDropTarget);
      panel.addDropTargetInPlace(rootDropTarget);
    }
    else if( newComponent.getNode() instanceof InputFooterSectionNode )
    {
      panel.setFooterPanel( newComponent );
      newComponent.reparentView( panel.getFooter(), null );

      WidgetDropTarget rootDropTarget = panel.getDropTargets().get(0);
      panel.removeDropTarget(rootDropTarget);
      panel.addDropTargetInPlace(rootDropTarget);
    }
    else
    {
      // A column goes just after the view of the target it was dropped on: if that view is at main
      // index 2, the new panel is reparented to index 3. A new target chained to the dropped-on
      // one is then added in place.
      int index = panel.indexInMain( widgetDropTarget.getView() );
      WidgetDropTarget newDropTarget = new WidgetDropTarget(panel, getAcceptableDropManagers(), newComponent, widgetDropTarget);
      newComponent.reparentView( panel.getMain(), index + 1 );

      panel.addDropTargetInPlace(newDropTarget);
    }
  }

  @Override
  public ImageIcon getIcon()
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/pcf/dv.gif" );
  }

  @Override
  public String getWidgetName()
  {
    return StudioDisplayKeys.instance().resolve("DetailViewWidgetConfigManager.Detail_View");
  }

  @Override
  public PLXMLNode createNewConfig()
  {
    return new DetailViewPanelNode();
  }

  @Override
  public WidgetCategory getCategory()
  {
    return WidgetCategory.DETAIL_VIEWS;
  }

  @Override
  public boolean isAutoInsertable()
  {
    return true;
  }

  @Override
  protected String getRequiredSuffix()
  {
    return "DV";
  }
}
