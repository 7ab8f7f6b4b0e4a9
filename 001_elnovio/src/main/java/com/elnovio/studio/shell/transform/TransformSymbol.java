/*
 * Named transform symbol with a parse-error flag; equality compares names ignoring case and
 * ignores the flag.
 */
package com.elnovio.studio.shell.transform;

public class TransformSymbol
{
  private final String _name;
  private final boolean _hasParseExceptions;

  public TransformSymbol( String name, boolean hasParseExceptions )
  {
    _name = name;
    _hasParseExceptions = hasParseExceptions; 
  }

  public String getName()
  {
    return _name;
  }

  public boolean hasParseExceptions()
  {
    return _hasParseExceptions;
  }

  /**
   * A constant hash stays consistent with case-insensitive equals: Foo and FOO are equal and hash
   * alike.
   */
  public int hashCode()
  {
    return 0;
  }

  public boolean equals( Object other )
  {
    return other instanceof  TransformSymbol && ( ( TransformSymbol )other )._name.equalsIgnoreCase( _name );
  }

  public String toString()
  {
    return _name + ( _hasParseExceptions ? "(ERR)" : "" );
  }
}
