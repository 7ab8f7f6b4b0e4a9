package com.elnovio.studio.api.statusbar;

import javax.swing.JComponent;

/**
 * Models an extension to the Studio status bar.
 */
public class StatusBarExtension {
  private int _iSeparatorPosition;
  private boolean _bBefore;
  private JComponent[] _statusBarItems;

  /**
   * Constructor.
   * @param iSeparatorPosition      The separator position
   * @param bBefore                 If true, add the specified items before the separator, otherwise add the specified items after
   *                                the separator.
   * @param statusBarItems          The new status bar items
   */
  public StatusBarExtension(int iSeparatorPosition, boolean bBefore, JComponent[] statusBarItems) {
    _iSeparatorPosition = iSeparatorPosition;
    _bBefore = bBefore;
    // The array is stored as passed, not copied, so later changes made by the caller show in
    // getStatusBarItems.
    _statusBarItems = statusBarItems;
  }

  /**
   * Returns the separator position
   */
  public int getSeparatorPosition() {
    return _iSeparatorPosition;
  }

  /**
   * Returns wether the specified items are added before the separator
   */
  public boolean isBefore() {
    return _bBefore;
  }

  /**
   * Returns the new status bar items
   */
  public JComponent[] getStatusBarItems() {
    return _statusBarItems;
  }
}
