/*
 * Declares the three lists a widget provider returns, each pairing a schema element class with a
 * string or a list of strings.
 */
package com.elnovio.studio.pcf.customwidget;

import com.elnovio.pcf.schema.PCFXmlElementSchema;
import com.intellij.openapi.util.Pair;

import java.util.List;

public interface ICustomWidgetProvider {
  List<Pair<Class<? extends PCFXmlElementSchema>, String>> getCustomWidgets();

  List<Pair<Class<? extends PCFXmlElementSchema>, List<String>>> getCategoriesForRoots();

  List<Pair<Class<? extends PCFXmlElementSchema>, String>> getManagers();
}
