/*
 * Toolbar button whose text and tooltip are held as DisplayKeyLabel objects, so they can be
 * resolved again when the studio locale changes. Plain strings passed to setText or setToolTipText
 * are wrapped in a label, which shows the resolved key text when the string is a known key and the
 * string itself otherwise.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.shell.IRefreshOnLocaleChange;

import javax.swing.Action;
import javax.swing.Icon;

/**
 * Similar to XPToolBarButton, but the text is set by a display key.
 */
public class DisplayKeyXPToolBarButton extends XPToolBarButton implements IRefreshOnLocaleChange {

  private DisplayKeyLabel _label;
  private DisplayKeyLabel _tooltip;

  public DisplayKeyXPToolBarButton(final String string, final Icon icon, final int iMargin) {
    super(string, icon, iMargin);
  }

  public DisplayKeyXPToolBarButton(final String string, final Icon icon) {
    super(string, icon);
  }

  public DisplayKeyXPToolBarButton(final Icon icon, final int iMargin) {
    super(icon, iMargin);
  }

  public DisplayKeyXPToolBarButton(final Icon icon) {
    super(icon);
  }

  public DisplayKeyXPToolBarButton(final String string) {
    super(string);
  }

  public DisplayKeyXPToolBarButton() {
  }

  public DisplayKeyXPToolBarButton(final Action action) {
    super(action);
  }

  /**
   * Focusable only while enabled, so focus traversal passes over disabled buttons.
   */
  public boolean isFocusable() {
    return isEnabled();
  }

  /**
   * Overridden so every text set goes through a label that localeChanged can refresh later.
   */
  public void setText(final String string) {
    setTextDisplayKey(new DisplayKeyLabel(string));
  }

  public void setTextDisplayKey(final DisplayKeyLabel label) {
    _label = label;
    super.setText(_label.getDisplayName());
  }

  public void setToolTipText(final String string) {
    setToolTipDisplayKey(new DisplayKeyLabel(string));
  }

  public void setToolTipDisplayKey(final DisplayKeyLabel tooltip) {
    _tooltip = tooltip;
    super.setToolTipText(_tooltip.getDisplayName());
  }

  /**
   * Labels stay null until text or tooltip is first set, so each is refreshed only if present.
   */
  public void localeChanged() {
    if (_label != null) {
      super.setText(_label.getDisplayName());
    }
    if(_tooltip != null) {
     super.setToolTipText(_tooltip.getDisplayName());
    }
  }

}
