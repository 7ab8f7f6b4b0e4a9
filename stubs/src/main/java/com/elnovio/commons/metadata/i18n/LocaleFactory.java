// Stand-in for the application platform's locale registry (not the real platform).
package com.elnovio.commons.metadata.i18n;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import java.util.Collection;
import java.util.Collections;

public class LocaleFactory {
  public Collection<GWLocale> getAllLocales() {
    return Collections.singletonList(GWLocale.getDefault());
  }

  public GWLocale getLocaleByCode(String code) {
    for (GWLocale locale : getAllLocales()) {
      if (locale.getCode().equals(code)) {
        return locale;
      }
    }
    return null;
  }
}
