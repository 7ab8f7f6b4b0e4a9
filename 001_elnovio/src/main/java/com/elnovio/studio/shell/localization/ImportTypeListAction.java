/*
 * Menu action that imports translated properties into one locale of a module, handing the work to
 * LocalizationPlugin.importPropertiesForLocale when performed; the module and locale are fixed at
 * construction.
 */
package com.elnovio.studio.shell.localization;

import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.GenericAction;

import java.awt.event.ActionEvent;

public class ImportTypeListAction extends GenericAction {
  private LocaleInfo _locale = null;                              //the locale into which properties will be imported
  private String _module = null;

  public ImportTypeListAction(String module, LocaleInfo locale) {
    super(
        "_actionImportTypeLists",
        null,
        locale.getName(),
        null,
        'I',
        null,
        "ImportTypeListAction.Import_a_localization_display",
        ""
    );
    _locale = locale;
    _module = module;
  }

  public Object getValue(String key) {
    // Returns the display name looked up by locale code. It matches the name given to super only
    // when no display name exists for the code.
    if (key.equals(NAME)) {
      return getLocaleName(_locale);
    }

    return super.getValue(key);
  }

  private static String getLocaleName(LocaleInfo locale) {
    String byCode= StudioUtilities.getLocaleDisplayName(locale.getCode());
    return byCode != null ? byCode : locale.getName();
  }

  public void actionPerformed(ActionEvent e) {
    LocalizationPlugin.importPropertiesForLocale(_module, _locale);
  }

  public boolean isEnabled() {
    return true;
  }
}
