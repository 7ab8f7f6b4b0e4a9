/*
 * Popup list model of locales. Each locale with a non-null code becomes an HTML label of its
 * display name followed by the code in grey, and the labels are sorted. Choosing one inserts the
 * code as a quoted string, and parseElement accepts only codes that the locale factory knows.
 */
package com.elnovio.studio.shell;

import com.elnovio.commons.metadata.MetadataDependencies;
import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.pl.domain.community.tl.LanguageType;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.util.StringUtil;

import gw.entity.TypeKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class LocaleIntelliTextModel extends PopupListModel {
  /**
   * The public constructor loads the list from the locale factory; createSubset wraps the list it
   * is given.
   */
  private final List<String> _model;

  public LocaleIntelliTextModel() {
    _model = getUnfilteredModel();
  }

  private LocaleIntelliTextModel(List<String> model) {
    _model = model;
  }

  public LocaleIntelliTextModel createSubset(List subset) {
    return new LocaleIntelliTextModel(subset);
  }

  public List<String> getModel() {
    return _model;
  }

  public List<String> getUnfilteredModel() {
    Collection<? extends GWLocale> locales = MetadataDependencies.getLocaleFactory().getAllLocales();
    ArrayList<String> result = new ArrayList<String>(locales.size());
    for (GWLocale l : locales) {
      String code = l.getCode();
      if (code != null) {
        result.add(getDisplayName(code, l.getName()));
      }
    }
    
    // Every entry starts with "<html>", so sorting the whole string orders entries by display
    // name.
    Collections.sort(result);
    return result;
  }

  private String getDisplayName(String code, String name) {
    TypeKey typeKey = LanguageType.TYPE.get().getTypeKey(code);
    // Uses the language type's display name in the project locale when both the type key and
    // ProjectProperties exist; otherwise the locale's own name is kept, and null becomes "".
    if (typeKey != null && ProjectProperties.getInstance() != null) {
      name = typeKey.getDisplayName(ProjectProperties.getInstance().getLocale());
    }
    if (name == null) {
      name = "";
    }
    return "<html>" + name + " <font color=\"#cccccc\">" + "(" + code + ")" + "</font></html>";
  }

  public String getInsertionTextFrom(Object element) {
    String text = StringUtil.asStringOrEmpty(element);
    // The code is taken from between the last "(" and the last ")"; for example "<html>English
    // <font color=\"#cccccc\">(en)</font></html>" gives "\"en\"".
    if (text.contains("(")) {
      text = text.substring(text.lastIndexOf("(") + 1, text.lastIndexOf(")"));
    }
    return "\"" + text + "\"";
  }

  public String getDisplayText(Object element) {
    return (String) element;
  }

  public String getTypeName() {
    return StudioDisplayKeys.instance().resolve("LocaleIntelliTextModel.Locale");
  }

  public String parseElement(String strValue) {
    // Returns the input unchanged when it is a known locale code, otherwise null.
    return MetadataDependencies.getLocaleFactory().getLocaleByCode(strValue) == null ? null : strValue;
  }
}
