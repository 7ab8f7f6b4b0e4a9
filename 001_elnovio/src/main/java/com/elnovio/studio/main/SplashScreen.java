/*
 * Shows a splash image in a centered undecorated window as soon as the singleton is first
 * requested. A status line can be painted over the lower part of the image, and dispose closes the
 * window.
 */
package com.elnovio.studio.main;

import com.elnovio.studio.util.ImagePanel;

import java.awt.Color;
import java.awt.Rectangle;

import javax.swing.JWindow;

/**
 * The window shown while the studio starts, with a line telling what startup is doing.
 */
public class SplashScreen
{
  private static final String SPLASH_IMAGE = "com/elnovio/studio/resources/images/splash.png";
  private static SplashScreen g_instance;

  private JWindow _window;
  private ImagePanel _panel;

  public static synchronized SplashScreen instance()
  {
    if( g_instance == null )
    {
      g_instance = new SplashScreen();
    }
    return g_instance;
  }

  private SplashScreen()
  {
    _panel = new ImagePanel( SPLASH_IMAGE );
    // The text strip is 20 pixels high, starts 30 pixels above the image bottom and is at least
    // 300 wide. For example, a 400x250 image gives x 10, y 220 and width 380.
    _panel.setTextRect( new Rectangle( 10, Math.max( 0, _panel.getPreferredSize().height - 30 ), Math.max( 300, _panel.getPreferredSize().width - 20 ), 20 ) );
    _panel.setTextColor( Color.BLACK );
    _window = new JWindow();
    _window.setContentPane( _panel );
    _window.pack();
    _window.setLocationRelativeTo( null );
    _window.setVisible( true );
  }

  public void setFeedbackText( String strText )
  {
    _panel.setText( strText );
    // paintImmediately paints synchronously, so the new text shows even while the caller keeps the
    // event thread busy.
    _panel.paintImmediately( _panel.getBounds() );
  }

  public void dispose()
  {
    _window.dispose();
  }
}
