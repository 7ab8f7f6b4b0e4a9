/*
 * Menu action that exports a module's properties from a source locale to a target locale, handing
 * the work to LocalizationPlugin.exportPropertiesForLocale when performed. The module and locales
 * are fixed at construction, and the action reports itself as always enabled.
 */
package com.elnovio.studio.shell.localization;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.actions.GenericAction;

import java.awt.event.ActionEvent;

public class ExportTypeListAction extends GenericAction {
  private LocaleInfo _sourceLocale;
  private LocaleInfo _targetLocale;
  private String _module;

  public ExportTypeListAction(String module, LocaleInfo sourceLocale, LocaleInfo targetLocale) {
    super(
        "_actionExportTypeLists",
        null,
        formatName(sourceLocale, targetLocale),
        null,
        'X',
        null,
        "ExportTypeListAction.Export_the_typelists_and_disp",
        "");
    _sourceLocale = sourceLocale;
    _targetLocale = targetLocale;
    _module = module;
  }

  public Object getValue(String key) {
    // The name passed to super joins the raw locale names with " to ". This override returns a
    // localized string built from both locales' display names instead.
    if (key.equals(NAME)) {
      return StudioDisplayKeys.instance().resolve("ExportTypeListAction.Name", new String[] {getLocaleName(_sourceLocale), getLocaleName(_targetLocale)});
    }

    return super.getValue(key);
  }

  private static String getLocaleName(LocaleInfo locale) {
    String byCode= StudioUtilities.getLocaleDisplayName(locale.getCode());
    // Falls back to the LocaleInfo's own name when the code has no known display name.
    return byCode != null ? byCode : locale.getName();
  }

  private static String formatName(LocaleInfo sourceLocale, LocaleInfo targetLocale) {
    return sourceLocale.getName() + " to " + targetLocale.getName();
  }

  public void actionPerformed(ActionEvent e) {
    LocalizationPlugin.exportPropertiesForLocale(_module, _sourceLocale, _targetLocale);
  }



  public boolean isEnabled() {
    return true;
  }
}
