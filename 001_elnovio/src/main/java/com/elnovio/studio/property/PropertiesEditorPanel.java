/*
 * Base for property sheets. It keeps the owner's object list and a flag that tells the container
 * to ignore value changes, and it binds Ctrl+Z and Ctrl+Y to the owner's undo manager. Subclasses
 * supply editor activation, visibility, automation and refresh. The defaults here do nothing on
 * dispose or startPropertyChange and report no mediators.
 */
package com.elnovio.studio.property;

import gw.lang.reflect.IPropertyInfo;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.apache.commons.lang.ObjectUtils;

/**
 * Base panel for editing the properties of the owner's objects; binds the undo and redo keystrokes.
 */

public abstract class PropertiesEditorPanel extends JPanel implements IPropertyEditorContainer
{
  protected List<?> _objs;
  private IPropertiesOwner _owner;
  private boolean _bIgnorePropertyUpdates;

  public PropertiesEditorPanel( IPropertiesOwner owner )
  {
    _owner = owner;
    // A null owner yields an empty object list.
    _objs = owner == null ? Collections.emptyList() : owner.getObjects();
    registerKeystrokes( owner );
  }

  protected void registerKeystrokes( final IPropertiesOwner owner )
  {
    // The binding covers both focus on the panel and focus on any descendant, so the shortcut
    // works from inside an editor unless that editor binds the same key itself.
    getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "control Z" ), "_actionUndo" );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "control Z" ), "_actionUndo" );

    getActionMap().put( "_actionUndo", new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        // With no owner, no undo manager, or nothing to undo, the keystroke does nothing.
        if( owner != null && owner.getUndoManager() != null && owner.getUndoManager().canUndo() )
        {
          owner.getUndoManager().undo();
        }
      }
    } );

    getInputMap( WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( "control Y" ), "_actionRedo" );
    getInputMap( WHEN_FOCUSED ).put( KeyStroke.getKeyStroke( "control Y" ), "_actionRedo" );

    getActionMap().put( "_actionRedo", new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Redo is guarded the same way as undo: it needs an owner, an undo manager and something
        // to redo.
        if( owner != null && owner.getUndoManager() != null && owner.getUndoManager().canRedo() )
        {
          owner.getUndoManager().redo();
        }
      }
    } );

  }

  public boolean isShowing( List<?> objects )
  {
    // Equality is null-safe: two null lists match, and otherwise List.equals compares the lists
    // element by element.
    return ObjectUtils.equals( _objs, objects );
  }

  public void dispose()
  {
  }

  public abstract void makePropertyEditorActive( IPropertyInfo propertyInfo, int startSelection, int selectionEnd );

  public abstract void makePropertyEditorVisible( IPropertyInfo propertyInfo );

  public boolean openForEdit()
  {
    return _owner.openForEdit();
  }

  public abstract IPropertiesEditorAutomator getAutomator();

  public IPropertiesOwner getOwner()
  {
    return _owner;
  }

  public abstract void refresh();

  public List<?> getObjects()
  {
    return _objs;
  }

  public boolean isIgnoringValueChanges()
  {
    // ExternalPropertyChangeHandler reads this flag to skip re-entrant updates.
    return _bIgnorePropertyUpdates;
  }

  public void setIgnoringValueChanges( boolean bIgnore )
  {
    _bIgnorePropertyUpdates = bIgnore;
  }

  public void startPropertyChange()
  {
    // no-op
  }

  public List<PropertyEditorMediator> getEditorMediators()
  {
    // The base panel reports no mediators; DefaultPropertiesEditorPanel overrides this to return
    // its own.
    return Collections.emptyList();
  }
}
