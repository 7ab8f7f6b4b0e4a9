package com.elnovio.studio.shell;

import com.elnovio.studio.util.actions.ConditionalActionHandler;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An action handler class for actions that need an implementor of
 * a particular interface located above the focus owner in the heirarchy.
 */
public abstract class FocusedWhateverActionHandler implements ConditionalActionHandler
{
  /**
   * A component matches if it fits any one type. The order of the list does not change which
   * component is chosen.
   */
  protected List<Class> _assignableTo;
  /**
   * Cached nearest match, recomputed only when the permanent focus owner changes, so isEnabled
   * does not walk the hierarchy.
   */
  private Object _focusedWhatever;

  public FocusedWhateverActionHandler( Class ... assignableTo )
  {
    // Copied into an ArrayList because Arrays.asList is fixed-size, and addAssignableTo must be
    // able to add to the list.
    _assignableTo = new ArrayList<Class>(Arrays.asList(assignableTo));
    addFocusOwnerListener();
    // The first lookup runs here, so the handler works before any focus change happens.
    updateFocusedWhatever();
  }

  /**
   * Does the action according to the implementor.
   * @param implementor The implementor of the class/interface provided in the constructor.
   */
  public abstract void doAction( Object implementor );

  /**
   * Determines if the action can be done based on the given implementor.
   * @param implementor The implementor of the class/interface provided in the constructor.
   * @return Whether the action can be done.
   */
  public abstract boolean canDoAction( Object implementor );

  /**
   * A type added here takes effect at the next focus change, because the cached match is not
   * recomputed.
   */
  protected void addAssignableTo( Class assignableTo )
  {
    _assignableTo.add( assignableTo );
  }
  
  /**
   * Add a listener to detect focus ownership changes, then we can track which
   * component is the cause of this.
   */
  private void addFocusOwnerListener()
  {
    PropertyChangeListener focusChangeListener = new FocusChangeListener();
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    if ( Arrays.asList( focusMgr.getPropertyChangeListeners() ).contains( focusChangeListener  ) )
    {
      return;
    }
    focusMgr.addPropertyChangeListener("permanentFocusOwner", focusChangeListener);
  }

  public void actionPerformed( ActionEvent e )
  {
    // The action runs later on the event queue and uses whatever match is cached at that moment.
    // Nothing happens if there is none.
    EventQueue.invokeLater(new Runnable() {
      public void run()
      {
        Object whatever = getFocusedWhatever();
        if ( whatever != null )
        {
          doAction( whatever );
        }
      }
    });
  }

  public boolean isEnabled()
  {
    Object whatever = getFocusedWhatever();
    return whatever != null && canDoAction( whatever );
  }

  /**
   * Gets the nearest focused component assignable to one of the configured types.
   */
  protected final Object getFocusedWhatever()
  {
    return _focusedWhatever;
  }

  private void updateFocusedWhatever()
  {
    KeyboardFocusManager focusMgr = KeyboardFocusManager.getCurrentKeyboardFocusManager();
    _focusedWhatever = getFocusedWhatever(focusMgr.getPermanentFocusOwner());
  }

  private Object getFocusedWhatever( Component comp )
  {
    // Walks from the focus owner up through its parents, checking the owner itself first. A null
    // owner gives null.
    while( comp != null )
    {
      for( Class c : _assignableTo )
      {
        // isAssignableFrom also accepts subclasses and implementors, so an interface type matches
        // any component that implements it.
        if( c.isAssignableFrom( comp.getClass() ) )
        {
          return comp;
        }
      }
      comp = comp.getParent();
    }
    return null;
  }

  private class FocusChangeListener implements PropertyChangeListener
  {
    /**
     * Re-evaluates the focused component when the permanent focus owner changes.
     *
     * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
     */
    public void propertyChange( PropertyChangeEvent evt )
    {
      updateFocusedWhatever();
    }
  }
}
