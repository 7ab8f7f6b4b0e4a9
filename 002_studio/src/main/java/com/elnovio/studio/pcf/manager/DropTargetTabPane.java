/*
 * Shows a set of tabs as one container widget, with exactly one tab's content visible below the
 * tab strip. Adding a tab appends it to the ordered list, puts its view in the strip, gives it its
 * own drop target, registers this pane as its selection listener and then selects it. Removing the
 * selected tab falls back to selectFirstTab, which restores a card index the builder remembers
 * under this node's ID string when that index is in range. findPanelForNode walks up from a node's
 * parent tags to find which tab's content holds it. It then either switches to that tab and
 * searches normally, or searches only inside that tab's content.
 */
package com.elnovio.studio.pcf.manager;

import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.manager.widgets.PCFWidgetContainerPanel;
import com.elnovio.studio.pcf.manager.widgets.WidgetDropTarget;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.intellij.psi.xml.XmlTag;

import java.awt.Container;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class DropTargetTabPane extends PCFWidgetContainerPanel implements XMLTabSelectionListener
{
  /**
   * Tabs in display order; an index into this list is what addSelectedCards records and what
   * selectFirstTab restores.
   */
  private List<IXMLNodeTab> _tabs;
  private IXMLNodeTab _selectedTab;
  /**
   * Content panel of the selected tab, kept in step with _selectedTab by selectTab and cleared
   * with it when the last tab goes; getChildren appends it.
   */
  private XMLNodePanel _contentPanel;

  public DropTargetTabPane( PCFBuilder builder, StudioPCFConfigManager mgr, XmlTag node, PCFWidgetContainerPanel parentPanel, Container viewParent, Object viewConstraints )
  {
    super( builder, mgr, node, parentPanel, viewParent, viewConstraints );
    // This drop target is tied to no tab and no earlier target (both null) and is registered
    // before any tab exists.
    WidgetDropTarget rootDropTarget = new WidgetDropTarget( this, mgr.getAcceptableDropManagers( getProject() ), null, null );
    addDropTarget( rootDropTarget, true );
    _tabs = new ArrayList<IXMLNodeTab>();
  }

  @Override
  protected XMLNodePanelView createView()
  {
    return new DropTargetTabPaneView( this );
  }

  @Override
  public DropTargetTabPaneView getView()
  {
    return (DropTargetTabPaneView)super.getView();
  }

  /**
   * Unmarks every tab first so only the chosen one stays marked, then records it and swaps its
   * content into the view; select and its content panel must be non-null when a view exists, or
   * getView() on them throws.
   */
  void selectTab( IXMLNodeTab select )
  {
    for( IXMLNodeTab tab : getTabs() )
    {
      tab.unselectTab();
    }
    select.selectTab();
    _selectedTab = select;
    _contentPanel = select.getContentPanel();
    if( getView() != null )
    {
      getView().setContentPanel( _contentPanel.getView() );
    }
  }

  /**
   * Returns the live list, so any change a caller makes changes the pane's tab order.
   */
  List<IXMLNodeTab> getTabs()
  {
    return _tabs;
  }

  public void addTab( IXMLNodeTab tab, WidgetDropTarget widgetDropTarget )
  {
    // The list is updated before anything else, and selectTab at the end runs over the full list
    // including the new tab, so every newly added tab becomes the selected one.
    _tabs.add( tab );

    // add the tab and drop zone after and in the same visible site as the
    // equivalent last drop zone. If the drop target provided is null, that
    // means use the last one.
    if( widgetDropTarget == null )
    {
      widgetDropTarget = getLastDropTarget();
    }

    if( getView() != null )
    {
      getView().addTab( (XMLNodePanel)tab );
    }
    // Both casts require each tab to also be an XMLNodePanel.
    addDropTargetInPlace(
      new WidgetDropTarget(
        this, getMgr().getAcceptableDropManagers( getProject() ), (XMLNodePanel)tab, widgetDropTarget ) );
    tab.addSelectionListener( this );
    selectTab( tab );
  }

  /**
   * widgetTargetAfter is the drop target removed along with the tab; the selection only moves when
   * the removed tab was the selected one.
   */
  public void removeTab( IXMLNodeTab tab, WidgetDropTarget widgetTargetAfter )
  {
    _tabs.remove( tab );

    if( getView() != null )
    {
      getView().removeTab( (XMLNodePanel)tab );
    }
    removeDropTarget( widgetTargetAfter );

    // if we deleted the tab selected, set a different one
    if( _selectedTab == tab )
    {
      selectFirstTab();
    }
  }

  /**
   * Example: with three tabs and a remembered card of 2 the third tab is selected, while a
   * remembered card of 3, -1 or none falls back to tab 0. With no tabs and no view, the selection
   * fields keep their old values.
   */
  public void selectFirstTab()
  {
    if( !_tabs.isEmpty() )
    {
      if( getPCFBuilder() != null )
      {
        Integer selectedCard = getPCFBuilder().getSelectedCard( getIDString( resolveXmlNode() ) );
        if( selectedCard == null || selectedCard < 0 || selectedCard >= _tabs.size() )
        {
          selectTab( _tabs.get( 0 ) );
        }
        else
        {
          selectTab( _tabs.get( selectedCard ) );
        }
      }
      else
      {
        selectTab( _tabs.get( 0 ) );
      }
    }
    else if( getView() != null )
    {
      _selectedTab = null;
      _contentPanel = null;
      getView().setContentPanel( null );
    }
  }

  @Override
  public void onSelect( IXMLNodeTab xmlNodeTab, boolean silent )
  {
    // we don't have an undo/redo system for tab selection yet
    selectTab( xmlNodeTab );
  }

  @Override
  public List<XMLNodePanel> getChildren()
  {
    // Only the selected tab's content panel is appended to the superclass children.
    List<XMLNodePanel> children = super.getChildren();
    if( _contentPanel != null )
    {
      children.add( _contentPanel );
    }
    return children;
  }

  /**
   * The new tab takes the old one's place in the drop target list, the view and the list; if
   * oldTab is not in _tabs, indexOf returns -1 and add(-1, …) throws IndexOutOfBoundsException.
   */
  public void replaceTab( IXMLNodeTab oldTab, IXMLNodeTab newTab )
  {
    replaceNodePanelInDropTargetList( (XMLNodePanel)oldTab, (XMLNodePanel)newTab );
    getView().replaceTab( oldTab.getView(), newTab.getView() );
    int index = _tabs.indexOf( oldTab );
    _tabs.remove( oldTab );
    _tabs.add( index, newTab );
    newTab.addSelectionListener( this );
    selectTab( newTab );
  }

  @Override
  public XMLNodePanel findPanelForNode( XmlTag node, Map<XmlTag, XMLNodePanel> missCache, boolean includeUndisplayedNodes, boolean switchCards )
  {
    // With switchCards the matching tab is brought to front and the superclass does the search.
    // Without it the visible tab is left alone and only the matching tab's content is searched.
    if( switchCards )
    {
      // check if need to switch cards
      for( IXMLNodeTab tab : _tabs )
      {
        if( isInCardSomewhere( node, tab.getContentPanel().resolveXmlNode() ) )
        {
          // The first tab whose content holds the node wins, and the loop stops there.
          selectTab( tab );
          break;
        }
      }
      return super.findPanelForNode( node, missCache, includeUndisplayedNodes, switchCards );
    }
    else
    {
      for( IXMLNodeTab tab : _tabs )
      {
        if( isInCardSomewhere( node, tab.getContentPanel().resolveXmlNode() ) )
        {
          return tab.getContentPanel().findPanelForNode( node, missCache, includeUndisplayedNodes, switchCards );
        }
      }
      // A node that lies in no tab's content is not found in this mode, even if it sits elsewhere
      // under this pane.
      return null;
    }
  }

  /**
   * When no tab is selected, indexOf stores -1, which selectFirstTab later treats as out of range
   * and maps to tab 0.
   */
  @Override
  public void addSelectedCards( HashMap<String, Integer> selectedCards )
  {
    // put this card and then all children cards
    selectedCards.put( getIDString( resolveXmlNode() ), _tabs.indexOf( _selectedTab ) );
    super.addSelectedCards( selectedCards );
  }

  /**
   * @param node     the node we are searching for
   * @param cardNode a node that sits at the card level (or next level down from tabs)
   * @return true if the node is the card node or lies somewhere below it.
   */
  private boolean isInCardSomewhere( XmlTag node, XmlTag cardNode )
  {
    // Climbs parent tags until it meets the card node (true), or runs out of parents or reaches
    // this pane's own tag (false). Example: for a child of card C, the child is not C, so it
    // recurses on C, which equals the card.
    return node != null && node != resolveXmlNode() && (node.equals( cardNode ) || isInCardSomewhere( node.getParentTag(), cardNode ));
  }

  /**
   * Reselects the new tab on redo and the previous tab on undo; the super calls come first so
   * AbstractUndoableEdit's state check throws before the selection changes.
   */
  private class CardViewTabSelectionEdit extends AbstractUndoableEdit
  {
    private IXMLNodeTab _oldTab;
    private IXMLNodeTab _newTab;

    public CardViewTabSelectionEdit( IXMLNodeTab oldTab, IXMLNodeTab newTab )
    {
      _oldTab = oldTab;
      _newTab = newTab;
    }

    @Override
    public void redo() throws CannotRedoException
    {
      super.redo();
      selectTab( _newTab );
    }

    @Override
    public void undo() throws CannotUndoException
    {
      super.undo();
      selectTab( _oldTab );
    }
  }
}
