package com.elnovio.studio.api.toolbar;

import java.awt.Component;

/**
 * This iterface represents a toolbar.
 */
public interface IToolbar {
  /**
   * This constant defines the toolbar button style where only the button icon is displayed.
   */
  public static final int STYLE_IMAGE = 1;

  /**
   * This constant defines the toolbar button style where only the button label is displayed.
   */
  public static final int STYLE_LABEL = 2;

  /**
   * Sets the toolbar's display name.
   */
  public void setDisplayName( String displayName );

  /**
   * Gets the toolbar's display name.
   */
  public String getDisplayName();

  /**
   * Gets the swing component.
   */
  public Component getComponent();

  /**
   * Sets the toolbar style.
   */
  public void setToolbarStyle( int toolbarStyle );

  /**
   * Gets the toolbar style.
   */
  public int getToolbarStyle();

  /**
   * Gets the item count.
   */
  public int getItemCount();

  /**
   * Inserts a toolbar item at the specified index.
   */
  public boolean insertItem( IToolbarItem item, int index );

  /**
   * Removes the specified toolbar item.
   */
  public IToolbarItem removeItem( IToolbarItem item );

  /**
   * Removes the toolbar item at the specified index.
   */
  public IToolbarItem removeItem( int index );

  /**
   * Gets the toolbar item at the specified index.
   */
  public IToolbarItem getItem( int index );
}
