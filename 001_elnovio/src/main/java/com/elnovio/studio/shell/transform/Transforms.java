/*
 * Reports whether the transform feature is on: gw.transform.enabled is set to any value.
 */
package com.elnovio.studio.shell.transform;

public class Transforms
{
  private Transforms()
  {
  }

  public static boolean isEnabled()
  {
    return System.getProperty( "gw.transform.enabled" ) != null;
  }
}
