/*
 * A tab fires this, with its propagate flag, when asked for the node to select.
 */
package com.elnovio.studio.shell.pcf.manager;

public interface XMLTabSelectionListener
{
  public void onSelect( IXMLNodeTab tab, boolean propagate );
}
