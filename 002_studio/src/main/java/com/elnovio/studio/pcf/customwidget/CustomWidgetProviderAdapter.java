/*
 * Gives providers a base that returns empty lists for all three queries. It also holds the shared
 * category names and the addWidget helper.
 */
package com.elnovio.studio.pcf.customwidget;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.intellij.openapi.util.Pair;

import java.util.Collections;
import java.util.List;

public class CustomWidgetProviderAdapter implements ICustomWidgetProvider {
  public static final String WIZARDS = "WIZARDS";
  public static final String COMMON_APP_INPUTS = "COMMON_APP_INPUTS";
  public static final String COMMON_APP_CELLS = "COMMON_APP_CELLS";

  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getCustomWidgets() {
    // Collections.emptyList is immutable, so callers must not add to this default result.
    return Collections.emptyList();
  }

  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, List<String>>> getCategoriesForRoots() {
    return Collections.emptyList();
  }

  @Override
  public List<Pair<Class<? extends PCFXmlElementSchema>, String>> getManagers() {
    return Collections.emptyList();
  }

  /**
   * Takes a raw Class, so any class compiles here unchecked; a null category is stored unchanged.
   */
  protected void addWidget(List<Pair<Class<? extends PCFXmlElementSchema>, String>> widgets, Class clazz, String category) {
    widgets.add(new Pair<Class<? extends PCFXmlElementSchema>, String>(clazz, category));
  }

}
