package com.elnovio.studio.api.toolbar;

import java.awt.Component;

/**
 * This interface represents a toolbar item.
 */
public interface IToolbarItem {
  /**
   * Sets the item component.
   */
  public void setComponent( Component component );

  /**
   * Gets the item component.
   */
  public Component getComponent();

  /**
   * Sets the item style.
   */
  public void setItemStyle( int itemStyle );

  /**
   * Gets the item style.
   */
  public int getItemStyle();

}
