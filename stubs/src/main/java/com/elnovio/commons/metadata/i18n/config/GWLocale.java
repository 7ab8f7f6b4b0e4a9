// Stand-in for the application platform's locale (not the real platform).
package com.elnovio.commons.metadata.i18n.config;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An application locale, named by a code such as en_US; its parent is the code without the last
 * part.
 */
public class GWLocale {
  public static final String DISPLAY_KEY_FILE_NAME = "display.properties";
  private static final GWLocale DEFAULT = new GWLocale("en_US");

  private final String _code;

  public GWLocale(String code) {
    _code = code;
  }

  public static GWLocale getDefault() {
    return DEFAULT;
  }

  /**
   * The locale of a code made of a language, optionally a country and a variant (en, en_US); null
   * for anything else, such as "All" or "en_null".
   */
  public static GWLocale parseLocaleCode(String code) {
    return code == null || !code.matches("[a-z]{2,3}(_([A-Z]{2}|[0-9]{3})(_\\w+)?)?") ? null : new GWLocale(code);
  }

  public String getCode() {
    return _code;
  }

  public String getName() {
    return toJavaLocale().getDisplayName();
  }

  public GWLocale getParent() {
    int i = _code.lastIndexOf('_');
    return i < 0 ? null : new GWLocale(_code.substring(0, i));
  }

  public Locale toJavaLocale() {
    String[] parts = _code.split("_");
    return new Locale(parts[0], parts.length > 1 ? parts[1] : "", parts.length > 2 ? parts[2] : "");
  }

  public DateFormats getDateFormat() {
    return new DateFormats(this);
  }

  public Date parseDate(boolean bDateOnly, boolean bLenient, String value) throws ParseException {
    DateFormat format = bDateOnly ? DateFormat.getDateInstance(DateFormat.SHORT, toJavaLocale()) : DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, toJavaLocale());
    format.setLenient(bLenient);
    return format.parse(value);
  }

  public static class DateFormats {
    private final GWLocale _locale;

    DateFormats(GWLocale locale) {
      _locale = locale;
    }

    public String getShort() {
      return pattern(DateFormat.SHORT);
    }

    public String getLong() {
      return pattern(DateFormat.LONG);
    }

    private String pattern(int style) {
      DateFormat format = DateFormat.getDateInstance(style, _locale.toJavaLocale());
      return format instanceof SimpleDateFormat ? ((SimpleDateFormat) format).toPattern() : null;
    }
  }

  public boolean equals(Object o) {
    return o instanceof GWLocale && ((GWLocale) o)._code.equals(_code);
  }

  public int hashCode() {
    return _code.hashCode();
  }

  public String toString() {
    return _code;
  }
}
