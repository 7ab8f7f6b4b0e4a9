package com.elnovio.studio.util;

import com.elnovio.studio.util.toolbars.XMLToolbarButton;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToolBar;

/**
 * A fixed (not floatable) tool bar whose buttons can be found by the id of their action.
 */
public class ToolBar extends JToolBar
{
  public ToolBar()
  {
    setFloatable( false );
    setRollover( true );
  }

  /**
   * The button bound to the action with the given id, either through the id the tool bar XML put
   * on the button or through the action's command key; null when there is none.
   */
  public AbstractButton findButtonWithAction( String strActionId )
  {
    for( Component c : getComponents() )
    {
      if( c instanceof AbstractButton )
      {
        AbstractButton button = (AbstractButton)c;
        Action action = button.getAction();
        if( strActionId.equals( button.getClientProperty( XMLToolbarButton.TAG_ACTION_ID ) ) ||
            (action != null && strActionId.equals( action.getValue( Action.ACTION_COMMAND_KEY ) )) )
        {
          return button;
        }
      }
    }
    return null;
  }
}
