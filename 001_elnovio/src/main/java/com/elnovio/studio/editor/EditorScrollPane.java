/*
 * Scroll pane whose row header is a gutter beside the editor text. The gutter draws a red bar on
 * each line that has a parse error in the surrounding Gosu editor. It then lets an optional line
 * info manager paint each visible line and handle clicks, passing 1-based line numbers. The
 * gutter's width comes from the manager, or from a fixed mark width when there is none, and its
 * height comes from the editor's preferred height.
 */
package com.elnovio.studio.editor;

import gw.lang.parser.IParseIssue;
import gw.lang.parser.exceptions.ParseResultsException;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Scroll pane of a script editor. The row header is an advice column: it marks the lines of a Gosu
 * editor's parse errors and, with a line info manager, the manager paints over them line by line
 * (breakpoints, execution point) and it passes clicks on.
 */
public class EditorScrollPane extends JScrollPane
{
  /**
   * Gutter width in pixels when there is no line info manager.
   */
  private static final int ERROR_MARK_WIDTH = 12;

  /**
   * May be null; the gutter then shows only error bars and ignores clicks.
   */
  private final ILineInfoManager _lineInfoMgr;
  private final JTextComponent _editor;
  private AdviceColumn _adviceColumn;

  public EditorScrollPane( ILineInfoManager lineInfoMgr, JTextComponent editor, JComponent view )
  {
    super( view );
    _lineInfoMgr = lineInfoMgr;
    _editor = editor;
    _adviceColumn = new AdviceColumn();
    setRowHeaderView( _adviceColumn );
  }

  public ILineInfoManager getLineInfoMgr()
  {
    return _lineInfoMgr;
  }

  public AdviceColumn getAdviceColumn()
  {
    return _adviceColumn;
  }

  /**
   * The gutter beside the text: one row per document line, painted by the line info manager.
   */
  public class AdviceColumn extends JComponent
  {
    AdviceColumn()
    {
      addMouseListener( new MouseAdapter()
      {
        public void mousePressed( MouseEvent e )
        {
          handleClick( e );
        }

        // Every press is passed on, and a release is passed on too when it is the platform's popup
        // trigger.
        public void mouseReleased( MouseEvent e )
        {
          if( e.isPopupTrigger() )
          {
            handleClick( e );
          }
        }
      } );
    }

    private void handleClick( MouseEvent e )
    {
      int iLine = lineAt( e.getY() );
      // Lines are 1-based, and lineAt gives -1 when no text offset is found, so only real lines
      // reach the manager.
      if( iLine > 0 && _lineInfoMgr != null )
      {
        _lineInfoMgr.handleLineClick( e, iLine, e.getX(), e.getY() );
        // Repaints so whatever the manager changed for the line shows at once.
        repaint();
      }
    }

    /**
     * The lines of the parse errors of the Gosu editor the text belongs to.
     */
    private Set<Integer> getErrorLines()
    {
      Set<Integer> lines = new HashSet<Integer>();
      // Only a GosuEditorPane attached to a Gosu editor has parse results; any other text gets no
      // error marks.
      if( _editor instanceof GosuEditorPane && ((GosuEditorPane)_editor).getGosuEditor() != null )
      {
        ParseResultsException pre = ((GosuEditorPane)_editor).getGosuEditor().getParseResultsException();
        if( pre != null )
        {
          for( IParseIssue issue : pre.getParseExceptions() )
          {
            // These numbers are matched against 1-based line numbers in paintComponent.
            lines.add( issue.getLine() );
          }
        }
      }
      return lines;
    }

    private int lineAt( int iY )
    {
      int iOffset = _editor.viewToModel( new java.awt.Point( 0, iY ) );
      return iOffset < 0 ? -1 : _editor.getDocument().getDefaultRootElement().getElementIndex( iOffset ) + 1;
    }

    public Dimension getPreferredSize()
    {
      // The height follows the editor, so the gutter scrolls the full length of the text.
      return new Dimension( _lineInfoMgr == null ? ERROR_MARK_WIDTH : _lineInfoMgr.getRequiredWidth(), _editor.getPreferredSize().height );
    }

    protected void paintComponent( Graphics g )
    {
      // Without a background of its own, the gutter takes the editor's.
      g.setColor( getBackground() == null ? _editor.getBackground() : getBackground() );
      Rectangle clip = g.getClipBounds();
      g.fillRect( clip.x, clip.y, clip.width, clip.height );
      Element root = _editor.getDocument().getDefaultRootElement();
      FontMetrics fm = _editor.getFontMetrics( _editor.getFont() );
      Set<Integer> errorLines = getErrorLines();
      // Walks the lines from the top, draws only those that meet the clip and stops at the first
      // one below it.
      for( int i = 0; i < root.getElementCount(); i++ )
      {
        try
        {
          Rectangle r = _editor.modelToView( root.getElement( i ).getStartOffset() );
          // A null rectangle, as happens before layout, ends the walk.
          if( r == null || r.y > clip.y + clip.height )
          {
            break;
          }
          if( r.y + r.height >= clip.y )
          {
            if( errorLines.contains( i + 1 ) )
            {
              g.setColor( Color.red );
              // Draws a bar 6 pixels high, centred on the line and 2 pixels in from each side.
              g.fillRect( 2, r.y + r.height / 2 - 3, getWidth() - 4, 6 );
            }
            if( _lineInfoMgr != null )
            {
              // The y passed is the middle of the line's first row, using the smaller of the line
              // height and the font height.
              _lineInfoMgr.render( g, 0, r.y + Math.min( r.height, fm.getHeight() ) / 2, getWidth(), i + 1 );
            }
          }
        }
        catch( BadLocationException e )
        {
          // An offset the editor cannot map stops the painting of the remaining lines.
          break;
        }
      }
    }
  }
}
