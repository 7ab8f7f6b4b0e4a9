// Stand-in for the IDE platform's parser definitions by language (not the real platform).
package com.intellij.lang;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.openapi.extensions.Extensions;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The parser definition that a language's plug-in gives for its files. */
public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  private final Map<Language, ParserDefinition> myDefinitions = new ConcurrentHashMap<>();

  /** The definition given for the language, else the registered one for it (lang.parserDefinition; for XML, an XML parser definition). */
  public ParserDefinition forLanguage(Language language) {
    ParserDefinition definition = language == null ? null : myDefinitions.get(language);
    if (definition != null || !(language instanceof XMLLanguage)) return definition;
    for (Object o : Extensions.getRootArea().getExtensionPoint("com.intellij.lang.parserDefinition").getExtensions()) {
      if (o instanceof XMLParserDefinition) return (ParserDefinition) o;
    }
    return null;
  }

  public void addExplicitExtension(Language language, ParserDefinition definition) { myDefinitions.put(language, definition); }
}
