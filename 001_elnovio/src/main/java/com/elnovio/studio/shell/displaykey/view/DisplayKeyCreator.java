/*
 * Creates a new display key from user input through a single shared instance. It first asks
 * DisplayKeyController whether the model may be edited, then shows DisplayKeyDialog and reads back
 * the accepted name and value. Finally it creates the node in the root model's module with that
 * value for every locale. It returns null when editing is refused or no name was accepted.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.shell.displaykey.DisplayKeyController;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;

import javax.swing.JComponent;

public class DisplayKeyCreator
{
  private static DisplayKeyCreator _instance = new DisplayKeyCreator();

  public static DisplayKeyCreator instance()
  {
    return _instance;
  }

  public DisplayKeyModel createDisplayKeyFromUI( JComponent parent, RootDisplayKeyModel model, String rootSelection )
  {
    if( !DisplayKeyController.instance().checkForEdit( model ) ) {
      return null;
    }

    DisplayKeyDialog popup = new DisplayKeyDialog( parent, rootSelection, model );
    popup.setVisible( true );
    // The dialog sets the name only when its setOk accepts the input, so a cancelled dialog leaves
    // it null here.
    String keyName = popup.getDisplayKeyName();
    String value = popup.getDisplayKeyValue();
    DisplayKeyModel child = createDisplayKey( model, keyName, value );
    return child;
  }

  DisplayKeyModel createDisplayKey( RootDisplayKeyModel model, String keyName, String value )
  {
    DisplayKeyModel child = null;
    if( keyName != null )
    {
      // isNew is true here, unlike model loading; the node joins the root model's own module.
      child = model.createChildFromKey( keyName, model.getModule(), true );
      child.setValueForAllLocales( value );
    }
    return child;
  }
}
