package com.elnovio.studio.util.swing;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;

/**
 * Wraps an action so that it runs only when the predicate accepts at the time it is performed.
 * Everything else (name, icon, enabled state, listeners) is the wrapped action's.
 */
public class PredicatedAction<A extends Action> implements Action
{
  private final A _action;
  private final ActionPredicate _predicate;

  public PredicatedAction( A action, ActionPredicate predicate )
  {
    _action = action;
    _predicate = predicate;
  }

  public void actionPerformed( ActionEvent e )
  {
    if( _predicate.accept() )
    {
      _action.actionPerformed( e );
    }
  }

  public Object getValue( String key )
  {
    return _action.getValue( key );
  }

  public void putValue( String key, Object value )
  {
    _action.putValue( key, value );
  }

  public void setEnabled( boolean b )
  {
    _action.setEnabled( b );
  }

  public boolean isEnabled()
  {
    return _action.isEnabled();
  }

  public void addPropertyChangeListener( PropertyChangeListener listener )
  {
    _action.addPropertyChangeListener( listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener )
  {
    _action.removePropertyChangeListener( listener );
  }
}
