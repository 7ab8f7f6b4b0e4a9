/*
 * Callback with a single method signalling that parsing has completed.
 */
package com.elnovio.studio;

public interface ParseListener
{
  public void parseComplete();
}
