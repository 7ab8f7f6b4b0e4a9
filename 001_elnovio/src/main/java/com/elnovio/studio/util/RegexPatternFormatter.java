/*
 * Checks text against the whole pattern before DefaultFormatter turns it into a value, and throws
 * a ParseException when it does not fit.
 */
package com.elnovio.studio.util;

import java.text.ParseException;
import java.util.regex.Pattern;

import javax.swing.text.DefaultFormatter;

/**
 * A formatter for JFormattedTextField that accepts only text matching the whole pattern.
 */
public class RegexPatternFormatter extends DefaultFormatter
{
  private final Pattern _pattern;

  public RegexPatternFormatter( Pattern pattern )
  {
    _pattern = pattern;
    setOverwriteMode( false );
  }

  public Object stringToValue( String string ) throws ParseException
  {
    // matches() needs the entire string to fit, so with the pattern \d+ the text "12a" fails.
    if( string == null || !_pattern.matcher( string ).matches() )
    {
      throw new ParseException( "Does not match " + _pattern.pattern(), 0 );
    }
    return super.stringToValue( string );
  }
}
