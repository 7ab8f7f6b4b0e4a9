/*
 * Swing Box laid out along the given axis that also carries the DontStretchMe interface.
 */
package com.elnovio.studio.shell.pcf.manager.widgets;

import javax.swing.Box;

public class NoStretchBox extends Box implements DontStretchMe
{
  public NoStretchBox( int axis )
  {
    super( axis );
  }
}
