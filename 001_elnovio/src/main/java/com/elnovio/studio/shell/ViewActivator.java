/*
 * Listens for tab selection changes and moves activation between views. The previously selected
 * view is deactivated at once. The new view is activated on a later event-dispatch pass, and only
 * if it is still the selected one then, so rapid tab switching activates just the final view.
 * _selectedView follows selection immediately, while _activeView changes only when activation
 * actually happens.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IView;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ViewActivator implements ChangeListener
{

  private Studio _studio;
  private IView _activeView;
  private IView _selectedView;

  public ViewActivator( Studio studio )
  {
    _studio = studio;
  }

  public void stateChanged( ChangeEvent e )
  {
    final IView view = _studio.getViewContainer().getSelectedView();
    
    handleViewDeactivation( view );

    // Activate later, and only if the view is still the selected one by then.
    SwingUtilities.invokeLater( new Runnable()
    {
      public void run()
      {
        if( view == _selectedView )
        {
          handleViewActivation( view );
        }
      }
    } );
  }

  private void handleViewActivation( IView view )
  {
    if( view == _activeView )
    {
      return;
    }

    try
    {
      if( view != null )
      {
        view.activateUI( true );
        StudioFrame.instance().mergTransientUiComponents();
      }
    }
    finally
    {
      _activeView = view;
    }
  }

  /**
   * Clears the decorator's transient items, saves the outgoing view and deactivates it before
   * _selectedView moves on. The finally block updates the state even if one of those calls throws.
   */
  private void handleViewDeactivation( IView view )
  {
    if( view == _selectedView )
    {
      return;
    }

    try
    {
      if( _selectedView != null )
      {
        ((StudioDecorator) _studio.getShell().getDecorator()).removeTransientItems();
        AutoSaveHandler.instance().saveAsynchronously(_selectedView);
        _selectedView.activateUI( false );
      }
    }
    finally
    {
      if( _selectedView == _activeView )
      {
        _activeView = null;
      }
      _selectedView = view;
    }
  }

}
