/*
 * Paints per-line markers in the gutter and a full-width band behind the execution line of the
 * text pane, asking the subclass's line predicates for each line painted; gutter clicks go to the
 * subclass, and showContextMenu toggles a line's breakpoint through the debugger manager.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.api.shell.ServiceFactory;

import gw.lang.debugger.BreakPoint;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

/**
 * Line gutter of a script editor showing breakpoints (red dot) and the execution point (arrow);
 * the execution line is highlighted in the text. Subclasses map editor lines to breakpoints.
 */
public abstract class AbstractLineInfoManager implements ILineInfoManager
{
  private static final Color BREAKPOINT_COLOR = new Color( 200, 0, 0 );
  private static final Color EXECPOINT_COLOR = new Color( 255, 255, 160 );

  protected abstract boolean isBreakpointAtLine( int iLine );

  protected abstract boolean isExecPointAtLine( int iLine );

  protected abstract BreakPoint getBreakpointAtLine( int iLine );

  protected abstract BreakPoint getExecPointAtLine( int iLine );

  public abstract void handleLineClick( MouseEvent e, int iLine, int iX, int iY );

  public int getRequiredWidth()
  {
    return 14;
  }

  public void render( Graphics g, int iLeft, int iCenter, int iRight, int iLine )
  {
    // Markers are at most 10 pixels and shrink to fit the gutter: iLeft 0 and iRight 14 give 10,
    // while a 6-pixel span gives 6.
    int iSize = Math.min( 10, iRight - iLeft );
    if( isBreakpointAtLine( iLine ) )
    {
      // Muted breakpoints are still drawn, only in gray.
      g.setColor( BreakPoint.areBreakpointsMuted() ? Color.gray : BREAKPOINT_COLOR );
      g.fillOval( iLeft + 1, iCenter - iSize / 2, iSize, iSize );
    }
    if( isExecPointAtLine( iLine ) )
    {
      g.setColor( Color.blue );
      // A triangle pointing right: with iLeft 0, iCenter 20 and iSize 10 its points are (2,15),
      // (10,20) and (2,25).
      int[] xs = {iLeft + 2, iLeft + iSize, iLeft + 2};
      int[] ys = {iCenter - iSize / 2, iCenter, iCenter + iSize / 2};
      g.fillPolygon( xs, ys, 3 );
    }
  }

  public Cursor getCursor( int iLine )
  {
    return Cursor.getPredefinedCursor( Cursor.HAND_CURSOR );
  }

  public void renderHighlight( GosuEditorPane edtPane, Graphics g, int iLineNum )
  {
    if( !isExecPointAtLine( iLineNum ) )
    {
      return;
    }
    // Gutter lines count from 1 while the root's child elements count from 0; null means the line
    // lies past the document's end.
    Element line = edtPane.getDocument().getDefaultRootElement().getElement( iLineNum - 1 );
    if( line == null )
    {
      return;
    }
    try
    {
      Rectangle r = edtPane.modelToView( line.getStartOffset() );
      if( r != null )
      {
        g.setColor( EXECPOINT_COLOR );
        // The band covers the pane's full width at the height of the row holding the line's first
        // character.
        g.fillRect( 0, r.y, edtPane.getWidth(), r.height );
      }
    }
    catch( BadLocationException e )
    {
      // line vanished while painting
    }
  }

  /**
   * The gutter's menu: toggles the breakpoint of the line.
   */
  protected void showContextMenu( MouseEvent e, final int iLine )
  {
    JPopupMenu menu = new JPopupMenu();
    // The label is fixed when the menu is built, from the breakpoint state at the moment of the
    // click.
    menu.add( new AbstractAction( isBreakpointAtLine( iLine ) ? "Remove Breakpoint" : "Add Breakpoint" )
    {
      public void actionPerformed( ActionEvent ae )
      {
        ServiceFactory.instance().getDebuggerManager().toggleLineBreakPoint( iLine );
      }
    } );
    menu.show( e.getComponent(), e.getX(), e.getY() );
  }
}
