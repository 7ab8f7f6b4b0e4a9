/*
 * Hands back the name and icon fixed at construction, so the label never changes and needs no
 * change listeners.
 */
package com.elnovio.studio.tabpane;

import com.elnovio.studio.api.shell.ILabel;

import javax.swing.Icon;

/**
 * A tab label made of a fixed name and icon.
 */
public class SimpleLabel implements ILabel {
  private final String _strName;
  private final Icon _icon;

  public SimpleLabel(String strName, Icon icon) {
    _strName = strName;
    _icon = icon;
  }

  public SimpleLabel(String strName) {
    this(strName, null);
  }

  public String getDisplayName() {
    return _strName;
  }

  /**
   * The state is ignored; the same icon, possibly null, is returned for all states.
   */
  public Icon getIcon(int iState) {
    return _icon;
  }
}
