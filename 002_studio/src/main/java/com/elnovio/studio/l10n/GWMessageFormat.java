/*
 * Fills a message pattern by replacing single-digit placeholders {0} to {9} with the string form
 * of the matching argument, and counts how many arguments a pattern needs. Both methods scan for
 * each '{' starting after the last consumed text and treat a doubled '{{' as one literal brace.
 * format returns the pattern unchanged on any malformed placeholder, but exceptions thrown by an
 * argument's toString still reach the caller.
 */
package com.elnovio.studio.l10n;

import org.apache.commons.lang.ArrayUtils;

public class GWMessageFormat
{
  public static String format( String pattern, Object[] params )
  {
    int index = pattern.indexOf( '{' );
    if( index < 0 )
    {
      return pattern;
    }

    if( params == null )
    {
      params = ArrayUtils.EMPTY_STRING_ARRAY;
    }

    int iPrevIndex = 0;
    StringBuilder sb = new StringBuilder();

    while( index >= 0 )
    {
      try
      {
        // A '{' as the last character makes charAt throw, and the catch below then returns the
        // pattern as is; for "a{{b", "a{" is appended and scanning resumes at b.
        if( pattern.charAt( index + 1 ) == '{' )
        {
          sb.append( pattern.substring( iPrevIndex, index + 1 ) );
          iPrevIndex = index + 2;
        }
        else
        {
          if( pattern.charAt( index + 2 ) != '}' || pattern.charAt( index + 1 ) < '0' || pattern.charAt( index + 1 ) > '9' )
          {
            return pattern;
          }
          char cArgIndexChar = pattern.charAt( index + 1 );
          int iArgIndex = cArgIndexChar - '0';  // make sure we get an unsigned number by subtracting the position of the zero character from the char
          // With null params every placeholder is out of range, and the assertion or the array
          // access throws into the Throwable catch, which returns the pattern unchanged.
          assert iArgIndex < params.length;

          Object argument = params[iArgIndex];
          String strValue;
          try
          {
            strValue = String.valueOf( argument );
          }
          catch( RuntimeException e )
          {
            // Wrapping in a checked type lets the catch-all below tell this failure apart and
            // rethrow the original exception instead of swallowing it.
            throw new TunneledRuntimeException( e );
          }
          sb.append( pattern.substring( iPrevIndex, index ) );
          sb.append( strValue );

          iPrevIndex = index + 3;
        }
      }
      catch( Throwable t )
      {
        if( t instanceof TunneledRuntimeException )
        {
          throw ((TunneledRuntimeException)t).getWrappedException();
        }
        else
        {
          return pattern;
        }
      }

      index = pattern.indexOf( '{', iPrevIndex );
    }
    sb.append( pattern.substring( iPrevIndex ) );

    return sb.toString();
  }

  public static int getNumArgs( String pattern )
  {
    int index = pattern.indexOf( '{' );
    if( index < 0 )
    {
      return 0;
    }

    int iPrevIndex = 0;
    int iMaxNumArgs = 0;
    while( index >= 0 && index + 1 < pattern.length() )
    {
      if( pattern.charAt( index + 1 ) == '{' )
      {
        iPrevIndex = index + 2;
      }
      else
      {
        if( index + 2 < pattern.length() && pattern.charAt( index + 2 ) == '}' ) // one digit format arg e.g. {0}
        {
          char cArgIndexChar = pattern.charAt( index + 1 ); // make sure we get an unsigned number by subtracting the position of the zero character from the char
          // For "{0} or {2}" the result is 3, because the highest index is 2; a non-digit such as
          // {x} counts as 0.
          int iArgNum = cArgIndexChar >= '0' && cArgIndexChar <= '9' ? cArgIndexChar - '0' + 1 : 0;
          iMaxNumArgs = Math.max( iMaxNumArgs, iArgNum );

          iPrevIndex = index + 3;
        }
        else
        {
          // Longer forms such as {name} are skipped up to their closing brace, or to the end of
          // the pattern if no brace follows.
          int iEnd = pattern.indexOf( '}', index );
          iPrevIndex = iEnd != -1 ? iEnd + 1 : pattern.length();
        }
      }
      index = pattern.indexOf( '{', iPrevIndex );
    }

    return iMaxNumArgs;
  }

  private static class TunneledRuntimeException extends Exception
  {
    private RuntimeException _wrappedException;

    public TunneledRuntimeException( RuntimeException wrappedException )
    {
      _wrappedException = wrappedException;
    }

    public RuntimeException getWrappedException()
    {
      return _wrappedException;
    }
  }
}
