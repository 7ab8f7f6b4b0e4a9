/*
 * Lays out a JComponent that holds at most one child, sizing the container to that child's
 * preferred size plus the container's border insets. An empty container measures zero and lays out
 * nothing. A second child makes both sizing and layout throw IllegalStateException.
 */
package com.elnovio.studio.shell.pcf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class WrapperLayout implements LayoutManager {
  private static final Dimension ZERO_SIZE = new Dimension( 0, 0 );

  public void addLayoutComponent( String name, Component comp ) {}
  public void removeLayoutComponent( Component comp ) {}

  public Dimension preferredLayoutSize( Container parent ) {
    return getSize( parent );
  }

  /**
   * Preferred and minimum size are the same value. For a child that prefers 100 by 20 inside a
   * border with insets of 2 on each side, the result is 104 by 24.
   */
  private Dimension getSize( Container parent ) {
    JComponent comp = (JComponent)parent;
    Component[] components = comp.getComponents();

    if( components.length == 0 ) {
      return ZERO_SIZE;
    } else if( components.length == 1 ) {
      Dimension pref = components[0].getPreferredSize();
      Border border = comp.getBorder();
      if( border != null )
      {
        Insets insets = border.getBorderInsets( comp );
        pref.setSize( pref.width + insets.left + insets.right, pref.height + insets.top + insets.bottom );
      }
      return pref;
    }
    else {
      throw new IllegalStateException( "Unable to wrap more than one component" );
    }
  }

  public Dimension minimumLayoutSize( Container parent ) {
    return getSize( parent );
  }

  /**
   * The child sits inside the border's top-left inset at its own preferred size. It is not
   * stretched to fill any extra space in the container.
   */
  public void layoutContainer( Container parent ) {
    JComponent comp = (JComponent)parent;
    Component[] components = comp.getComponents();

    if( components.length == 0 ) {
      return;
    } else if( components.length == 1 ) {
      Border border = comp.getBorder();
      int x, y;
      x = y = 0;
      if( border != null )
      {
        Insets insets = border.getBorderInsets( comp );
        x = insets.left;
        y = insets.top;
      }
      Component componentInner = components[0];
      componentInner.setLocation( x, y );
      componentInner.setSize( componentInner.getPreferredSize() );
    }
    else {
      throw new IllegalStateException( "Unable to wrap more than one component" );
    }
  }
}
