/*
 * Supplies a display name and an icon per state; OPEN is the only state constant defined here.
 */
package com.elnovio.studio.api.shell;

import javax.swing.Icon;

public interface ILabel
{

  // Icon State
  public static final int OPEN = 1;

  String getDisplayName();

  Icon getIcon( int state );

}
