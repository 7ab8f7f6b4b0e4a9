/*
 * Connects DisplayKeysView to the shell's local find and replace actions. Each action first clears
 * the view's filter and then uses DisplayKeyLocalSearchDialog: find opens it preset with the
 * selected text, replace opens it in replace mode, and find-next repeats the last search without
 * showing the dialog.
 */
package com.elnovio.studio.shell.displaykey.view;

import com.elnovio.studio.api.shell.ILocalSearchable;

public class DisplayKeysLocalSearchable implements ILocalSearchable
{
  private DisplayKeysView _view;

  public DisplayKeysLocalSearchable( DisplayKeysView displayKeysView )
  {
    _view = displayKeysView;
  }

  public boolean canSearchLocal()
  {
    return true;
  }

  public void searchLocal()
  {
    _view.resetFilter();
    DisplayKeyLocalSearchDialog localSearch = new DisplayKeyLocalSearchDialog( false,
                                                                               _view.getSelectedText(),
                                                                               _view );
    localSearch.setVisible( true );
  }

  public boolean canReplaceLocal()
  {
    return false;
  }

  public void replaceLocal()
  {
    _view.resetFilter();
    DisplayKeyLocalSearchDialog localSearch = new DisplayKeyLocalSearchDialog( true,
                                                                               _view );
    localSearch.setVisible( true );
  }

  public boolean canSearchNext(){
    return true;
  }

  public void searchNext(){
    _view.resetFilter();
    DisplayKeyLocalSearchDialog localSearch = new DisplayKeyLocalSearchDialog(false,
                                                                              _view );
    // The dialog is never made visible here; it only runs the repeated find.
    localSearch.repeatFind();
  }
}
