/*
 * Builds the header row for one property category: a bold caption fills the center and a
 * tree-style expand/collapse icon sits to its west. setClosed switches that icon between the
 * look-and-feel's collapsed and expanded tree icons, and getOpenCloseWidth reports the icon's
 * width so callers can line other rows up with it.
 */
package com.elnovio.studio.property;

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

  public CategoryCaption( String strCategory )
  {
    configUi( strCategory );
  }

  private void configUi( String strCategory )
  {
    setLayout( new BorderLayout() );
    setBackground( DesktopProperties.CONTROL_BACKGROUND.get() );

    JLabel label = new JLabel( strCategory );
    label.setFocusable( true );
    label.setBorder( BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    label.setFont( label.getFont().deriveFont( Font.BOLD ) );
    label.setForeground( DesktopProperties.CONTROL_DARKSHADOW.get() );
    add( label, BorderLayout.CENTER );

    // The caption starts with the expanded icon, so it reads as open until setClosed(true) is
    // called.
    _labelOpenClose = new JLabel( (Icon)UIManager.get( "Tree.expandedIcon" ) );
    _labelOpenClose.setBorder( BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) );
    add( _labelOpenClose, BorderLayout.WEST );
  }

  public void setClosed( boolean bClosed )
  {
    _labelOpenClose.setIcon( bClosed ? (Icon)UIManager.get( "Tree.collapsedIcon" ) : (Icon)UIManager.get( "Tree.expandedIcon" ) );
    // The layout is revalidated in case the collapsed and expanded icons differ in size.
    revalidate();
  }


  public int getOpenCloseWidth()
  {
    // The preferred size includes the 4-pixel empty border on each side, so the result is the icon
    // width plus 8.
    return _labelOpenClose.getPreferredSize().width;
  }
}
