/*
 * Draws an icon at its own pixel size and lays a small label over it for text the caller supplies.
 * With no layout manager, the label sits only where setTextRect puts it, and Swing paints children
 * after paintComponent, so the text appears on top of the image. createAboutImagePopup wraps the
 * panel in an undecorated window sized to the image.
 */
package com.elnovio.studio.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * A panel that paints an image at its natural size, with optional (HTML) text laid over it in a
 * given rectangle.
 */
public class ImagePanel extends JPanel
{
  private final ImageIcon _icon;
  private final JLabel _text;

  public ImagePanel( String strImagePath )
  {
    this( StudioUtilities.loadIcon( strImagePath ) );
  }

  public ImagePanel( ImageIcon icon )
  {
    // With a null layout the label keeps zero bounds, and so shows nothing, until setTextRect sets
    // them.
    super( null );
    _icon = icon;
    _text = new JLabel();
    _text.setVerticalAlignment( SwingConstants.TOP );
    _text.setFont( _text.getFont().deriveFont( java.awt.Font.PLAIN, 8f ) );
    add( _text );
    setOpaque( false );
  }

  /**
   * Shows the image in an undecorated window centred on the screen; a click closes it.
   */
  public static ImagePanel createAboutImagePopup( String strImagePath )
  {
    ImagePanel panel = new ImagePanel( strImagePath );
    final JWindow window = new JWindow( StudioUtilities.getActiveWindow() );
    window.setContentPane( panel );
    window.pack();
    // A null argument centres the window on the screen rather than on another component.
    window.setLocationRelativeTo( null );
    panel.addMouseListener( new MouseAdapter()
    {
      public void mouseClicked( MouseEvent e )
      {
        window.dispose();
      }
    } );
    window.setVisible( true );
    return panel;
  }

  public void setText( String strText )
  {
    _text.setText( strText );
    repaint();
  }

  public void setTextRect( Rectangle rect )
  {
    _text.setBounds( rect );
  }

  public void setTextColor( Color color )
  {
    _text.setForeground( color );
  }

  public Dimension getPreferredSize()
  {
    // Without an icon the panel asks for no space; with one, pack() sizes the popup window to
    // exactly the image.
    return _icon == null ? new Dimension( 0, 0 ) : new Dimension( _icon.getIconWidth(), _icon.getIconHeight() );
  }

  public Dimension getMinimumSize()
  {
    return getPreferredSize();
  }

  protected void paintComponent( Graphics g )
  {
    super.paintComponent( g );
    if( _icon != null )
    {
      _icon.paintIcon( this, g, 0, 0 );
    }
  }
}
