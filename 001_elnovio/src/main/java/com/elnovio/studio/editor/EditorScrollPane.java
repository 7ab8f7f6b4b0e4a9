package com.elnovio.studio.editor;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;

/**
 * Scroll pane of a script editor. With a line info manager, the row header is an advice column
 * that the manager paints line by line (breakpoints, execution point) and that passes clicks on.
 */
public class EditorScrollPane extends JScrollPane
{
  private final ILineInfoManager _lineInfoMgr;
  private final JTextComponent _editor;
  private AdviceColumn _adviceColumn;

  public EditorScrollPane( ILineInfoManager lineInfoMgr, JTextComponent editor, JComponent view )
  {
    super( view );
    _lineInfoMgr = lineInfoMgr;
    _editor = editor;
    if( lineInfoMgr != null )
    {
      _adviceColumn = new AdviceColumn();
      setRowHeaderView( _adviceColumn );
    }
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
      if( iLine > 0 )
      {
        _lineInfoMgr.handleLineClick( e, iLine, e.getX(), e.getY() );
        repaint();
      }
    }

    private int lineAt( int iY )
    {
      int iOffset = _editor.viewToModel( new java.awt.Point( 0, iY ) );
      return iOffset < 0 ? -1 : _editor.getDocument().getDefaultRootElement().getElementIndex( iOffset ) + 1;
    }

    public Dimension getPreferredSize()
    {
      return new Dimension( _lineInfoMgr.getRequiredWidth(), _editor.getPreferredSize().height );
    }

    protected void paintComponent( Graphics g )
    {
      g.setColor( getBackground() == null ? _editor.getBackground() : getBackground() );
      Rectangle clip = g.getClipBounds();
      g.fillRect( clip.x, clip.y, clip.width, clip.height );
      Element root = _editor.getDocument().getDefaultRootElement();
      FontMetrics fm = _editor.getFontMetrics( _editor.getFont() );
      for( int i = 0; i < root.getElementCount(); i++ )
      {
        try
        {
          Rectangle r = _editor.modelToView( root.getElement( i ).getStartOffset() );
          if( r == null || r.y > clip.y + clip.height )
          {
            break;
          }
          if( r.y + r.height >= clip.y )
          {
            _lineInfoMgr.render( g, 0, r.y + Math.min( r.height, fm.getHeight() ) / 2, getWidth(), i + 1 );
          }
        }
        catch( BadLocationException e )
        {
          break;
        }
      }
    }
  }
}
