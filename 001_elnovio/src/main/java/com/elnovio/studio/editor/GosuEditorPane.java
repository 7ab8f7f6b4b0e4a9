package com.elnovio.studio.editor;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTextPane;
import javax.swing.text.Element;

/**
 * The text pane of a GosuEditor. The pane paints its own background so that the editor's line
 * info manager can highlight lines (the debugger's execution point) beneath the text.
 */
public class GosuEditorPane extends JTextPane
{
  private final GosuEditor _gosuEditor;

  public GosuEditorPane( GosuEditor gosuEditor )
  {
    _gosuEditor = gosuEditor;
    setEditorKit( new GosuEditorKit() );
    setOpaque( false );
  }

  public GosuEditor getGosuEditor()
  {
    return _gosuEditor;
  }

  protected void paintComponent( Graphics g )
  {
    Rectangle clip = g.getClipBounds();
    g.setColor( getBackground() );
    g.fillRect( clip.x, clip.y, clip.width, clip.height );
    ILineInfoManager lineInfoMgr = _gosuEditor == null ? null : _gosuEditor.getLineInfoManager();
    if( lineInfoMgr != null )
    {
      Element root = getDocument().getDefaultRootElement();
      int iFirst = root.getElementIndex( Math.max( 0, viewToModel( clip.getLocation() ) ) );
      int iLast = root.getElementIndex( Math.max( 0, viewToModel( new Point( clip.x, clip.y + clip.height ) ) ) );
      for( int i = iFirst; i <= iLast; i++ )
      {
        lineInfoMgr.renderHighlight( this, g, i + 1 );
      }
    }
    super.paintComponent( g );
  }
}
