/*
 * Unchecked exception with a fixed message for features not yet available.
 */
package com.elnovio.studio;

public class UnderConstructionException extends UnsupportedOperationException
{
  public UnderConstructionException()
  {
    super( "Sorry. This feature is currently under construction." );
  }
}
