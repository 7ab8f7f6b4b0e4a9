package com.elnovio.studio.util.menus;

import com.elnovio.studio.shell.IRefreshOnLocaleChange;
import com.elnovio.studio.util.actions.GenericAction;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

import org.apache.commons.lang.ObjectUtils;

/**
 * Check box menu item that ignores requests to disable it while it is
 * showing and takes its name from its action.
 */
public class StudioCheckBoxMenuItem extends JCheckBoxMenuItem 
implements IRefreshOnLocaleChange
{
  private Action _action;

  public StudioCheckBoxMenuItem()
  {
    super();
  }

  public StudioCheckBoxMenuItem( Action action )
  {
    super( action );
    _action = action;
  }

  /**
   * Only disabling is blocked while the item is on screen. Enabling always passes through.
   */
  public void setEnabled( boolean bEnable )
  {
    if( isShowing() && !bEnable )
    {
      return;
    }
    super.setEnabled( bEnable );
  }

  /**
   * Do not configure tooltip according to action.
   */
  protected void configurePropertiesFromAction( Action action )
  {
    // The super call comes first because it may set a tooltip from the action. The tooltip is
    // cleared after it.
    super.configurePropertiesFromAction( action );
    // Only a GenericAction replaces the stored action. With the no-arg constructor it stays null
    // until one is set.
    if( action instanceof GenericAction )
    {
      _action = action;
    }
    setToolTipText( null );
  }

  public String getName()
  {
    if( _action != null )
    {
      // ObjectUtils.toString turns a null NAME into "".
      return ObjectUtils.toString( _action.getValue( Action.NAME ) );
    }

    return super.getName();
  }

  public void localeChanged()
  {
    // The text is re-read from the action's NAME, or from the component name when there is no
    // action.
    setText( getName() );
  }
}
