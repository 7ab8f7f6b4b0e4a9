/*
 * Lays out a container that holds at most one child, placing it at the top-left corner inside the
 * container's border at the child's own preferred size. The container's preferred and minimum
 * sizes are both the child's preferred size plus the border insets. An empty container has zero
 * size and nothing to place, and two or more children raise IllegalStateException. The parent must
 * be a JComponent, because the border is read from it.
 */
package com.elnovio.studio.pcf;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.border.Border;

public class WrapperLayout implements LayoutManager
{
  /**
   * The same instance is returned for every empty parent.
   */
  private static final Dimension ZERO_SIZE = new Dimension( 0,0 );

  /**
   * Children are not tracked here; sizing and layout read the container's current components on
   * each call.
   */
  public void addLayoutComponent( String name, Component comp )
  {
  }

  public void removeLayoutComponent( Component comp )
  {
  }

  public Dimension preferredLayoutSize( Container parent )
  {
    return getSize( parent );
  }

  private Dimension getSize( Container parent )
  {
    JComponent comp = (JComponent)parent;
    Component[] components = comp.getComponents();
    if( components.length == 0 )
    {
      return ZERO_SIZE;
    }
    else if( components.length == 1 )
    {
      // Example: a 100x20 child inside a border with insets of 2 on each side gives 104x24.
      Dimension preferredSize = components[0].getPreferredSize();
      Border border = comp.getBorder();
      if( border != null )
      {
        Insets borderInsets = border.getBorderInsets( comp );
        preferredSize.setSize( preferredSize.width + borderInsets.left + borderInsets.right,
                               preferredSize.height + borderInsets.top + borderInsets.bottom );
      }
      return preferredSize;
    }
    else
    {
      throw new IllegalStateException( "Unable to wrap more than one component" );
    }
  }

  public Dimension minimumLayoutSize( Container parent )
  {
    return getSize( parent );
  }

  public void layoutContainer( Container parent )
  {
    JComponent comp = (JComponent)parent;
    Component[] components = comp.getComponents();
    if( components.length == 0 )
    {
      return;
    }
    else if( components.length == 1 )
    {
      Border border = comp.getBorder();
      int x = 0, y = 0;
      if( border != null )
      {
        Insets borderInsets = border.getBorderInsets( comp );
        x = borderInsets.left;
        y = borderInsets.top;
      }

      Component child = components[0];
      child.setLocation( x, y );
      // The child is not stretched to fill the container; it keeps its preferred size even if the
      // container is larger or smaller.
      child.setSize( child.getPreferredSize() );
    }
    else
    {
      throw new IllegalStateException( "Unable to wrap more than one component" );
    }
  }
}
