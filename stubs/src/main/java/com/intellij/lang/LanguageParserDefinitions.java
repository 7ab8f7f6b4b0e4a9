// Stand-in for the IDE platform's parser definitions by language (not the real platform).
package com.intellij.lang;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The parser definition that a language's plug-in gives for its files. */
public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  private final Map<Language, ParserDefinition> myDefinitions = new ConcurrentHashMap<>();

  public ParserDefinition forLanguage(Language language) { return language == null ? null : myDefinitions.get(language); }

  public void addExplicitExtension(Language language, ParserDefinition definition) { myDefinitions.put(language, definition); }
}
