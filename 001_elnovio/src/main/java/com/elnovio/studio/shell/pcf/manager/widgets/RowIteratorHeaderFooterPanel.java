/*
 * Abstract base for the header and footer strips of a row iterator: a vertical box holding one
 * horizontal row of cells, whose contents a subclass fills in createCells. The constructor sets up
 * _row and _cells, runs createCells once, and then subscribes to change events from the container
 * panel and from each of its current descendant panels. From then on, every nodeChanged event
 * rebuilds all cells. The helper methods build gray proxy cells wrapping the panel for a cell
 * node, each with a thin drop target that is bound to the header or footer node and field to
 * create under that cell.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanelChangeListener;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import com.elnovio.studio.shell.pcf.manager.layout.BaseSpacedLayout;
import com.elnovio.studio.shell.pcf.manager.layout.Direction;

import gw.xml.parser2.PLXMLNode;
import gw.xml.parser2.XMLFieldDeclaration;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public abstract class RowIteratorHeaderFooterPanel extends JPanel implements SquishMeCompletely, XMLNodePanelChangeListener
{
  /**
   * Horizontal row that shows the cells, emptied and refilled on each rebuild.
   */
  protected JPanel _row;
  /**
   * One entry per column index; a null marks an index no row filled.
   */
  protected List<JPanel> _cells;
  /**
   * Configuration node whose row descendants supply the cells.
   */
  protected PLXMLNode _node;
  protected IteratedPCFWidgetContainerPanel _containerPanel;

  public RowIteratorHeaderFooterPanel(PLXMLNode config, IteratedPCFWidgetContainerPanel containerPanel)
  {
    _node = config;
    _containerPanel = containerPanel;
    this.setOpaque( false );

    this.setLayout( new BoxLayout( this, BoxLayout.PAGE_AXIS ) );
    _row = new JPanel();
    _row.setBorder( BorderFactory.createEmptyBorder( 0, 4, 0, 0 ) );
    _row.setOpaque( false );

    this.add( _row, 0 );
    // List-view row layout with 2 px of padding between cells.
    BaseSpacedLayout layout = BaseSpacedLayout.createLayout( Direction.LISTVIEW_ROW, _row, containerPanel );
    layout.setHorizontalPadding( 2 );
    _row.setLayout( layout );
    // Must exist before createCells runs, because that method clears and fills it. createCells
    // runs inside this constructor, so an override cannot depend on subclass fields, which are
    // still unset here.
    _cells = new ArrayList<JPanel>();
    createCells();
    containerPanel.addChangeListener( this );
    // Takes a snapshot of the descendants existing now; panels that replace them later are picked
    // up through nodePanelReplaced.
    List<XMLNodePanel> descendentPanels = containerPanel.getDescendants();
    for( XMLNodePanel child : descendentPanels )
    {
      child.addChangeListener( this );
    }
  }

  protected abstract void createCells();

  /**
   * Same as createHeaderFooterCell except that the black line border becomes light gray, marking a
   * column with no header or footer yet.
   */
  protected JPanel createAbsentHeaderFooterCell( List<StudioPCFConfigManager>  headerFooterManagers, PLXMLNode headerFooterNode, XMLFieldDeclaration headerFooterField, PLXMLNode cellNode )
  {
    JPanel cellPanel = createHeaderFooterCell( headerFooterManagers, headerFooterNode, headerFooterField, cellNode );
    cellPanel.setBorder( new CompoundBorder( new EmptyBorder( 1, 1, 1, 1 ), new LineBorder( Color.LIGHT_GRAY ) ) );
    return cellPanel;
  }

  /**
   * Wraps the container's panel for cellNode in a proxy, styled gray with a black border and
   * capped at 50 px wide. On top of the cells is a drop target at most 2 px high. A drop there is
   * configured to create headerFooterNode in headerFooterField under cellNode.
   */
  protected JPanel createHeaderFooterCell( List<StudioPCFConfigManager>  headerFooterManagers, PLXMLNode headerFooterNode, XMLFieldDeclaration headerFooterField, PLXMLNode cellNode )
  {
    JPanel cell = new NodePanelProxy( _containerPanel.findPanelForNode( cellNode, new HashMap<>(), false, false ) );
    cell.setOpaque( true );
    cell.setBorder( new CompoundBorder( new EmptyBorder( 1, 1, 1, 1 ), new LineBorder( Color.BLACK ) ) );
    cell.setBackground( new Color( 220, 220, 220 ) );
    cell.setMaximumSize( new Dimension( 50, Integer.MAX_VALUE ) );
    cell.setLayout( new BoxLayout( cell, BoxLayout.PAGE_AXIS ) );
    // The accepted managers are copied into a set, so duplicates in the list collapse.
    Set<StudioPCFConfigManager> acceptedDrops = new HashSet<StudioPCFConfigManager>( headerFooterManagers );
    WidgetDropTarget widgetDropTarget = new WidgetDropTarget( _containerPanel, acceptedDrops, null, null );
    _containerPanel.addDropTarget( widgetDropTarget, false );
    widgetDropTarget.setProxyNode( headerFooterNode );
    widgetDropTarget.setProxyField( headerFooterField );
    widgetDropTarget.setProxyNodeParent( cellNode );
    widgetDropTarget.getView().setMaximumSize( new Dimension( Integer.MAX_VALUE, 2 ) );
    cell.add( widgetDropTarget.getView() );
    return cell;
  }

  /**
   * Any change in the container or a watched descendant rebuilds every cell.
   */
  public void nodeChanged( XMLNodePanel node )
  {
    createCells();
  }

  /**
   * Keeps listening after a panel is swapped out, since the constructor subscribed only to panels
   * that existed then.
   */
  public void nodePanelReplaced( XMLNodePanel newPanel )
  {
    newPanel.addChangeListener( this );
  }

  /**
   * Reports only cells that are node panel views, meaning explicitly rendered headers or footers;
   * proxy cells and blank placeholders are left out.
   */
  public List<XMLNodePanel> getNodePanelsInCells()
  {
    ArrayList<XMLNodePanel> panels = new ArrayList<XMLNodePanel>();
    for( JPanel cell : _cells )
    {
      if( cell instanceof XMLNodePanelView )
      {
        panels.add( ((XMLNodePanelView)cell).getController() );
      }
    }
    return panels;
  }
}
