// Stand-in for the IDE platform's JSON language (not the real platform).
package com.intellij.json;

import com.intellij.lang.Language;
import com.intellij.lang.LanguageParserDefinitions;
import com.intellij.json.psi.impl.JsonFileImpl;

/** The language of JSON files; its parser definition reads them into JSON PSI. */
public class JsonLanguage extends Language {
  public static final JsonLanguage INSTANCE = new JsonLanguage();

  static {
    LanguageParserDefinitions.INSTANCE.addExplicitExtension(INSTANCE, JsonFileImpl::new);
  }

  private JsonLanguage() { super("JSON"); }
}
