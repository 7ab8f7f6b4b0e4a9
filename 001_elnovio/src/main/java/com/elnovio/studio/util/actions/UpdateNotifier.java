package com.elnovio.studio.util.actions;

import java.awt.Component;
import java.awt.EventQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.Timer;

/**
 * Keeps the enabled (and selected) state of registered menu items and tool bar buttons in step
 * with their actions, whose state is computed on demand. Showing components are refreshed a few
 * times a second and whenever notifyActionComponentsNow is called.
 */
public class UpdateNotifier
{
  private static final UpdateNotifier INSTANCE = new UpdateNotifier();
  private static final int REFRESH_MILLIS = 300;

  private final List<WeakReference<Component>> _components = new ArrayList<WeakReference<Component>>();
  private Timer _timer;

  public static UpdateNotifier instance()
  {
    return INSTANCE;
  }

  private UpdateNotifier()
  {
  }

  public synchronized void addActionComponent( Component c )
  {
    _components.add( new WeakReference<Component>( c ) );
    if( _timer == null )
    {
      _timer = new Timer( REFRESH_MILLIS, e -> update( false ) );
      _timer.start();
    }
  }

  /**
   * Refreshes every registered component, showing or not, on the event thread.
   */
  public void notifyActionComponentsNow()
  {
    if( EventQueue.isDispatchThread() )
    {
      update( true );
    }
    else
    {
      EventQueue.invokeLater( () -> update( true ) );
    }
  }

  private void update( boolean bAll )
  {
    List<Component> components = new ArrayList<Component>();
    synchronized( this )
    {
      for( Iterator<WeakReference<Component>> it = _components.iterator(); it.hasNext(); )
      {
        Component c = it.next().get();
        if( c == null )
        {
          it.remove();
        }
        else if( bAll || c.isShowing() )
        {
          components.add( c );
        }
      }
    }
    for( Component c : components )
    {
      if( c instanceof JMenu || !(c instanceof AbstractButton) )
      {
        continue;
      }
      AbstractButton button = (AbstractButton)c;
      Action action = button.getAction();
      if( action == null )
      {
        continue;
      }
      boolean bEnabled = action.isEnabled();
      if( button.isEnabled() != bEnabled )
      {
        button.setEnabled( bEnabled );
      }
      if( action instanceof GenericAction && button.isSelected() != ((GenericAction)action).isSelected() )
      {
        button.setSelected( ((GenericAction)action).isSelected() );
      }
    }
  }
}
