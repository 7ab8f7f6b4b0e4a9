package com.elnovio.studio.util.menus;

import com.elnovio.studio.shell.IRefreshOnLocaleChange;
import com.elnovio.studio.util.actions.GenericAction;

import javax.swing.Action;
import javax.swing.JMenuItem;

import org.apache.commons.lang.ObjectUtils;

/**
 * Menu item that ignores requests to disable it while it is showing
 * and takes its name from its action.
 */
public class StudioMenuItem extends JMenuItem 
implements IRefreshOnLocaleChange
{
  private Action _action;

  public StudioMenuItem()
  {
    super();
  }

  public StudioMenuItem( Action action )
  {
    super( action );
    _action = action;
  }

  /**
   * A request to disable is ignored while the item is showing. Enabling is always applied.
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
    // Only a GenericAction replaces the stored action. The no-arg constructor leaves it null until
    // one is set.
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
      // ObjectUtils.toString gives "" when NAME is null.
      return ObjectUtils.toString( _action.getValue( Action.NAME ) );
    }

    return super.getName();
  }

  public void localeChanged()
  {
    // The label follows the action's current NAME, so it is only as localized as that value.
    setText( getName() );
  }
}
