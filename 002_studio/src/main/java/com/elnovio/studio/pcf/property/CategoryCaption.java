/*
 * Builds the header row of one property category, with the category name in bold in the center and
 * a tree-style expand or collapse icon on the west edge. Callers switch the icon with setClosed
 * and can read the icon's width to line other content up with it.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.studio.util.DesktopProperties;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class CategoryCaption extends JPanel
{
  private JLabel _labelOpenClose;

  /**
   * Constructor.
   */
  public CategoryCaption( String strCategory )
  {
    configUi( strCategory );
  }

  private void configUi( String strCategory )
  {
    setLayout( new BorderLayout() );

    setBackground( DesktopProperties.CONTROL_BACKGROUND.get() );

    JLabel label = new JLabel( strCategory );
    // Focusable so the caption itself can hold keyboard focus.
    label.setFocusable( true );
    label.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
    label.setForeground( DesktopProperties.CONTROL_DARKSHADOW.get() );
    add( label, BorderLayout.CENTER );

    // Starts in the expanded state, using the look-and-feel's own tree icons.
    _labelOpenClose = new JLabel( (Icon)UIManager.get( "Tree.expandedIcon" ) );
    _labelOpenClose.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    add( _labelOpenClose, BorderLayout.WEST );
  }

  public void setClosed( boolean bClosed )
  {
    _labelOpenClose.setIcon( bClosed
                             ? (Icon)UIManager.get( "Tree.collapsedIcon" )
                             : (Icon)UIManager.get( "Tree.expandedIcon" ) );
    // Revalidated because the collapsed and expanded icons may differ in size.
    revalidate();
  }

  public int getOpenCloseWidth()
  {
    // Includes the 4-pixel empty border on each side, so a 9-pixel-wide icon gives 17.
    return _labelOpenClose.getPreferredSize().width;
  }
}
