package com.elnovio.studio.api.toolbar;

import javax.swing.JComponent;

/**
 * Models an extension to the Studio toolbar.
 */
public class ToolbarExtension {
  private int _iSeparatorPosition;
  private boolean _bBefore;
  private JComponent[] _toolbarItems;

  /**
   * Constructor.
   * @param iSeparatorPosition      The separator position
   * @param bBefore                 If true, add the specified items before the separator, otherwise add the specified items after
   *                                the separator.
   * @param toolbarItems            The new toolbar items
   */
  public ToolbarExtension( int iSeparatorPosition, boolean bBefore, JComponent[] toolbarItems ) {
    _iSeparatorPosition = iSeparatorPosition;
    _bBefore = bBefore;
    // The array is stored as passed, not copied, so later changes made by the caller show in
    // getToolbarItems.
    _toolbarItems = toolbarItems;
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
   * Returns the new toolbar items
   */
  public JComponent[] getToolbarItems() {
    return _toolbarItems;
  }

}
