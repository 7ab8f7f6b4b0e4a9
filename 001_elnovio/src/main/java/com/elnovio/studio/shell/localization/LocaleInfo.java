package com.elnovio.studio.shell.localization;

import com.elnovio.commons.metadata.i18n.config.GWLocale;

/**
 * The code and display name of a locale offered for import and export. Two infos are equal when
 * their codes are.
 */
public class LocaleInfo
{
  public static final LocaleInfo EN_US = new LocaleInfo( "en_US", "English (US)" );

  private final String _code;
  private final String _name;

  public LocaleInfo( String code, String name )
  {
    _code = code;
    _name = name;
  }

  public LocaleInfo( GWLocale locale )
  {
    this( locale.getCode(), locale.getName() != null ? locale.getName() : locale.getCode() );
  }

  public String getCode()
  {
    return _code;
  }

  public String getName()
  {
    return _name;
  }

  @Override
  public boolean equals( Object o )
  {
    return o instanceof LocaleInfo && _code.equals( ( (LocaleInfo)o )._code );
  }

  @Override
  public int hashCode()
  {
    return _code.hashCode();
  }

  @Override
  public String toString()
  {
    return _name;
  }
}
