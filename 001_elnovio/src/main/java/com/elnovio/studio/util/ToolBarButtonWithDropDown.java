/*
 * Lays out a main toolbar button and a drop-down arrow button side by side, each driven by its own
 * Action.
 */
package com.elnovio.studio.util;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class ToolBarButtonWithDropDown extends JComponent
{
  private XPToolBarButton _button;  

  public ToolBarButtonWithDropDown( Action buttonAction, Action dropdownAction )
  {
    setLayout(new BoxLayout(this, BoxLayout.LINE_AXIS));
    _button = new XPToolBarButton(buttonAction);
    
    // Changes the caller's action, so its existing small icon is replaced wherever that action is
    // used.
    dropdownAction.putValue(
      Action.SMALL_ICON,
      StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/comboArrow.png" ) );
    XPToolBarButton _dropDown = new XPToolBarButton( dropdownAction );

    add( _button );
    add( _dropDown );      
  }
}
