package com.elnovio.studio.editor;

import com.elnovio.studio.project.ProjectProperties;
import gw.lang.parser.impl.Lexer;
import gw.lang.parser.impl.Parser;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import javax.swing.JEditorPane;
import javax.swing.event.DocumentEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.Segment;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.Utilities;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

/**
 * Editor kit of the Gosu editor. Every editor shares one style preference set unless it is given
 * its own (the colors and fonts page previews its edits on a private copy). The text shows each
 * token of the language's tokenizer in its style, read from the style preferences as it is drawn.
 */
public class GosuEditorKit extends StyledEditorKit
{
  private static GosuStyleContext g_stylePreferences;

  private GosuStyleContext _stylePreferences;
  private JEditorPane _pane;

  public static GosuStyleContext getStylePreferences()
  {
    if( g_stylePreferences == null )
    {
      // the styles kept in the project settings, where they are loaded
      ProjectProperties properties = ProjectProperties.getInstance();
      g_stylePreferences = new GosuStyleContext( properties == null ? null : properties.getGosuEditorPropertiesOptions() );
    }
    return g_stylePreferences;
  }

  public GosuStyleContext getStylePreferencesForEditor()
  {
    return _stylePreferences == null ? getStylePreferences() : _stylePreferences;
  }

  public void setStylePreferences( GosuStyleContext stylePreferences )
  {
    _stylePreferences = stylePreferences;
    applyStyle();
  }

  public void install( JEditorPane pane )
  {
    super.install( pane );
    _pane = pane;
    applyStyle();
  }

  public void deinstall( JEditorPane pane )
  {
    super.deinstall( pane );
    _pane = null;
  }

  /**
   * Gives the pane the font and the colors of the "default" and "Caret" styles.
   */
  private void applyStyle()
  {
    if( _pane == null )
    {
      return;
    }
    GosuStyleContext prefs = getStylePreferencesForEditor();
    _pane.setFont( prefs.getFont() );
    _pane.setBackground( StyleConstants.getBackground( prefs.getStyle( StyleContext.DEFAULT_STYLE ) ) );
    _pane.setForeground( StyleConstants.getForeground( prefs.getStyle( StyleContext.DEFAULT_STYLE ) ) );
    _pane.setCaretColor( StyleConstants.getForeground( prefs.getStyle( "Caret" ) ) );
  }

  public String getContentType()
  {
    return "text/gosu";
  }

  public Document createDefaultDocument()
  {
    return super.createDefaultDocument();
  }

  public ViewFactory getViewFactory()
  {
    return new ViewFactory()
    {
      public View create( Element elem )
      {
        return new GosuView( elem );
      }
    };
  }

  /**
   * The style name of a token, or null for the default style.
   */
  private static String getStyleName( Lexer.Token token )
  {
    switch( token.kind )
    {
      case IDENT:
        return Parser.isKeyword( token.text ) ? "keyword" : null;
      case NUMBER:
        return "number";
      case STRING:
        return "string";
      case OP:
        return "operator";
      case ERROR:
        return "error";
      default:
        return null;
    }
  }

  /**
   * Draws the lines of the text, each run of it in the style of its token. The tokenizer passes over
   * white space and comments only, so what it passes over that is no white space is comment.
   */
  private class GosuView extends PlainView
  {
    private String[] _styleNames;

    GosuView( Element elem )
    {
      super( elem );
    }

    private String[] getStyleNames() throws BadLocationException
    {
      if( _styleNames == null )
      {
        String strText = getDocument().getText( 0, getDocument().getLength() );
        String[] styleNames = new String[strText.length()];
        int iEnd = 0;
        for( Lexer.Token token : Lexer.tokenize( strText ) )
        {
          // each line of what lies before the token, from its first to its last character that is no white space
          for( int i = iEnd; i < token.start; )
          {
            int iLineEnd = strText.indexOf( '\n', i );
            iLineEnd = iLineEnd < 0 || iLineEnd > token.start ? token.start : iLineEnd;
            String strLine = strText.substring( i, iLineEnd );
            String strComment = strLine.trim();
            if( strComment.length() > 0 )
            {
              int iStart = i + strLine.indexOf( strComment );
              Arrays.fill( styleNames, iStart, iStart + strComment.length(), "comment" );
            }
            i = iLineEnd + 1;
          }
          Arrays.fill( styleNames, token.start, token.end, getStyleName( token ) );
          iEnd = Math.max( iEnd, token.end );
        }
        _styleNames = styleNames;
      }
      return _styleNames;
    }

    protected float drawUnselectedText( Graphics2D g, float x, float y, int p0, int p1 ) throws BadLocationException
    {
      String[] styleNames = getStyleNames();
      GosuStyleContext prefs = getStylePreferencesForEditor();
      for( int i = p0; i < p1; )
      {
        int iStart = i;
        String strStyle = styleNames[i];
        while( i < p1 && styleNames[i] == strStyle )
        {
          i++;
        }
        x = drawRun( g, x, y, iStart, i, prefs.getStyle( strStyle == null ? StyleContext.DEFAULT_STYLE : strStyle ),
                     StyleConstants.getBackground( prefs.getStyle( StyleContext.DEFAULT_STYLE ) ) );
      }
      // selected text is drawn in the editor's own font
      g.setFont( getContainer().getFont() );
      return x;
    }

    private float drawRun( Graphics2D g, float x, float y, int p0, int p1, Style style, Color background ) throws BadLocationException
    {
      Segment text = getLineBuffer();
      getDocument().getText( p0, p1 - p0, text );
      g.setFont( getContainer().getFont().deriveFont( (StyleConstants.isBold( style ) ? Font.BOLD : Font.PLAIN) |
                                                      (StyleConstants.isItalic( style ) ? Font.ITALIC : Font.PLAIN) ) );
      float x1 = x + Utilities.getTabbedTextWidth( text, g.getFontMetrics(), x, this, p0 );
      // a background of its own only, so that the line highlights beneath the text stay
      if( !StyleConstants.getBackground( style ).equals( background ) )
      {
        g.setColor( StyleConstants.getBackground( style ) );
        g.fill( new Rectangle2D.Float( x, y - metrics.getAscent(), x1 - x, metrics.getHeight() ) );
      }
      g.setColor( StyleConstants.getForeground( style ) );
      Utilities.drawTabbedText( text, x, y, g, this, p0 );
      if( StyleConstants.isUnderline( style ) )
      {
        g.draw( new Line2D.Float( x, y + 1, x1, y + 1 ) );
      }
      if( StyleConstants.isStrikeThrough( style ) )
      {
        g.draw( new Line2D.Float( x, y - metrics.getAscent() / 3f, x1, y - metrics.getAscent() / 3f ) );
      }
      return x1;
    }

    // an edit may change the tokens of the lines after it (a comment or string opened or closed)
    public void insertUpdate( DocumentEvent changes, Shape a, ViewFactory f )
    {
      _styleNames = null;
      super.insertUpdate( changes, a, f );
      getContainer().repaint();
    }

    public void removeUpdate( DocumentEvent changes, Shape a, ViewFactory f )
    {
      _styleNames = null;
      super.removeUpdate( changes, a, f );
      getContainer().repaint();
    }
  }
}
