package com.elnovio.studio.util;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.InsetsUIResource;

/**
 * Adjusts look and feel defaults the studio relies on after the look and feel has been set.
 */
public class FixupLookAndFeel
{
  private FixupLookAndFeel()
  {
  }

  public static void fixupAll()
  {
    // Disabled text stays readable in read-only fields
    Color inactive = UIManager.getColor( "TextField.inactiveForeground" );
    if( inactive == null )
    {
      UIManager.put( "TextField.inactiveForeground", new ColorUIResource( Color.GRAY ) );
    }
    // Tool bar buttons keep a small margin around their icons
    UIManager.put( "ToolBar.margin", new InsetsUIResource( 1, 1, 1, 1 ) );
    UIManager.put( "Button.margin", new InsetsUIResource( 2, 8, 2, 8 ) );
    // Tool tips stay up long enough to read
    javax.swing.ToolTipManager.sharedInstance().setDismissDelay( 30000 );
    UIManager.put( "TabbedPane.contentBorderInsets", new Insets( 2, 2, 2, 2 ) );
  }
}
