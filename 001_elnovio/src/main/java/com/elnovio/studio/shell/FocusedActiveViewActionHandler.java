package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.util.StudioUtilities;

/**
 * Convenience class that extends ActiveViewActionHandler to implement to
 * ActionHandler.isEnabled method.
 */
public abstract class FocusedActiveViewActionHandler extends ActiveViewActionHandler
{
  /**
   * This method enables this action handler to respond when an "eligible" view
   * is active and has focus.
   * @return true if the active view is non-null and has keyboard focus
   * (or the resource tree has focus), and canDoAction returns true.  False otherwise.
   */
  public boolean isEnabled()
  {
    // Refreshes _view on every check, even when the handler ends up disabled.
    _view = IShell.GET.instance().getActiveView();
    if ( _view == null )  {
      return false;
    }

      // Enabled when focus lies inside either the active view or the resource tree panel.
      if(!StudioUtilities.isInFocusLineage( _view.getComponent()) &&
         !StudioUtilities.isInFocusLineage( StudioFrame.instance().getStudio().getResourceTreePanel() )){
          return false;
      }
    return canDoAction();
  }



}
