// Stand-in for the IDE platform's languages (not the real platform).
package com.intellij.lang;

import java.util.*;

public abstract class Language {
  private static final Map<String, Language> ALL = new HashMap<>();
  public static final Language ANY = new Language("") { };
  private final String id;
  protected Language(String id) { this.id = id; synchronized (ALL) { ALL.put(id, this); } }
  /**
   * The base language and MIME types are dropped, unlike the platform, so getBaseLanguage gives
   * null.
   */
  protected Language(Language base, String id, String... mimeTypes) { this(id); }
  public String getID() { return id; }
  public String getDisplayName() { return id; }
  public Language getBaseLanguage() { return null; }
  public boolean is(Language other) { return this == other; }
  public String toString() { return "Language: " + id; }
}
