/*
 * Menu whose setText value is kept as a display key and shown resolved; localeChanged resolves the
 * kept key again for the new locale.
 */
package com.elnovio.studio.util.menus;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.IRefreshOnLocaleChange;

import javax.swing.JMenu;

public class LocalizedMenu extends JMenu implements IRefreshOnLocaleChange
{
  String _displayKey;

  @Override
  public void setText(String text)
  {
    _displayKey = text;
    super.setText(StudioDisplayKeys.instance().resolve(text, new String[0]));
  }
  @Override
  public void localeChanged()
  {
    setText(_displayKey);
  }

}
