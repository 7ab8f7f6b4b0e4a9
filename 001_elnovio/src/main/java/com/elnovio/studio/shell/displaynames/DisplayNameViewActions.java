/*
 * Supplies the Add, Duplicate and Remove actions for a display-name editor, plus a symbol table
 * built from the entity's symbols. Each action first asks DisplayNamesController.acceptEdit
 * whether the entity may be changed in the tree's module. It then changes the model through the
 * controller and mirrors the change as a tab in the view component. The view component is attached
 * after construction with setViewComponent and must be set before any action runs.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.pl.system.entity.displayName.DisplayNameNode;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.StandardSymbolTable;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class DisplayNameViewActions
{
  private EntityNode _displayNameEntity;
  /**
   * Null until setViewComponent is called. The add, duplicate and remove handlers dereference it.
   */
  private DisplayNameViewComponent _viewComponent;
  private DisplayNameResourceTree _displayNameResourceTree;

  public DisplayNameViewActions( EntityNode displayNameEntity, DisplayNameResourceTree displayNameResourceTree )
  {
    _displayNameEntity = displayNameEntity;
    _displayNameResourceTree = displayNameResourceTree;
  }


  public void setViewComponent( DisplayNameViewComponent viewComponent )
  {
    _viewComponent = viewComponent;
  }

  public boolean acceptEdit()
  {
    EntityNode displayNameEntity = _displayNameEntity;
    return DisplayNamesController.acceptEdit( displayNameEntity, _displayNameResourceTree.getModule(), _displayNameResourceTree );
  }


  /**
   * Each run builds a new table holding the entity's current symbols.
   */
  public ISymbolTable createSymbolTable()
  {
    List<ISymbol> symbols = _displayNameEntity.getSymbols();
    ISymbolTable symbolTable = new StandardSymbolTable();
    for( ISymbol symbol : symbols )
    {
      symbolTable.putSymbol( symbol );
    }
    return symbolTable;
  }

  public Action createAddAction()
  {
    return new AddDisplayNameAction();
  }

  public Action createRemoveAction()
  {
    return new RemoveDisplayNameAction();
  }

  public Action createDuplicateAction()
  {
    return new DuplicateDisplayNameAction();
  }

  /**
   * When acceptEdit refuses, nothing happens, so no node is created and no tab is added.
   */
  private void addDisplayName()
  {
    if( acceptEdit() )
    {
      DisplayNameNode newNode = DisplayNamesController.instance().addDisplayName( _displayNameEntity );
      _viewComponent.addDisplayNameTab( newNode );
    }
  }

  private void duplicateDisplayName()
  {
    if( acceptEdit() )
    {
      // Copies the node in the selected tab and opens the copy as a new tab.
      DisplayNameNode selectedNode = _viewComponent.getSelectedDisplayName();
      DisplayNameNode newNode = DisplayNamesController.instance().duplicateDisplayName( selectedNode );
      _viewComponent.addDisplayNameTab( newNode );
    }
  }

  private void removeDisplayName()
  {
    if( acceptEdit() )
    {
      // The selected node is removed from the model first, then its tab is closed.
      DisplayNameNode selectedNode = _viewComponent.getSelectedDisplayName();
      DisplayNamesController.instance().removeDisplayNameNode( selectedNode );
      _viewComponent.removeDisplayNameTab( selectedNode );
    }
  }

  /**
   * Lets the action handlers target a re-fetched node, for example after the data has been
   * reloaded.
   */
  public void setEntityNode( EntityNode newEntityNode )
  {
    _displayNameEntity = newEntityNode;
  }

  // --------------------------------------------------------------
  // Actions
  // --------------------------------------------------------------

  private class AddDisplayNameAction extends AbstractAction
  {
    public AddDisplayNameAction()
    {
      super( StudioDisplayKeys.instance().resolve( "DisplayNameViewActions.Add", new String[0] ), StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/add.gif" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      addDisplayName();
    }
  }

  private class DuplicateDisplayNameAction extends AbstractAction
  {
    public DuplicateDisplayNameAction()
    {
      super( StudioDisplayKeys.instance().resolve( "DisplayNameViewActions.Duplicate", new String[0] ), StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Duplicate.png" ) );
    }

    public void actionPerformed( ActionEvent e )
    {
      duplicateDisplayName();
    }
  }

  private class RemoveDisplayNameAction extends AbstractAction
  {
    public RemoveDisplayNameAction()
    {
      super( StudioDisplayKeys.instance().resolve( "DisplayNameViewActions.Remove", new String[0] ), StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/delete.gif" ) );
    }

    /**
     * Synchronized on the action object, so two remove calls on this action cannot run at the same
     * time.
     */
    public synchronized void actionPerformed( ActionEvent e )
    {
      removeDisplayName();
    }
  }

}
