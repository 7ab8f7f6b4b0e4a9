package com.elnovio.studio.api.editor;

/**
 * This class represents a Typesafe Enumeration of the language types
 * That an IEditor could support.
 * <p/>
 * Use getId() to distinguish sub-types.
 */
public final class LanguageType {

  public static final LanguageType GOSU;
  public static final LanguageType SIMPLE_TEXT;
  public static final LanguageType PCF;

  /**
   * Entries must stay in construction order, because readResolve uses each id as an index into
   * this array.
   */
  private static final LanguageType[] LANGUAGES = {
          GOSU = new LanguageType(),
          SIMPLE_TEXT = new LanguageType(),
          PCF = new LanguageType()
  };

  /**
   * This has no initializer, so it is still 0 when the array above builds the three instances.
   * Their ids are therefore 0, 1 and 2, matching their positions in LANGUAGES.
   */
  private static int g_iIdSource;

  private int _iId;

  private LanguageType() {
    _iId = g_iIdSource++;
  }

  public int getId() {
    return _iId;
  }

  /**
   * Returns the shared instance for this id, so the constants can be compared by identity.
   */
  Object readResolve() {
    return LANGUAGES[getId()];
  }

  /**
   * @return A copy of the array of all of the LanguageTypes created.
   */
  public static LanguageType[] getLanguageTypes() {
    LanguageType[] languageTypes = new LanguageType[LANGUAGES.length];
    System.arraycopy(LANGUAGES, 0, languageTypes, 0, languageTypes.length);
    return languageTypes;
  }

}
