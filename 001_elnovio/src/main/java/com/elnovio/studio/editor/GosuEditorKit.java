package com.elnovio.studio.editor;

import javax.swing.JEditorPane;
import javax.swing.text.Document;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledEditorKit;

/**
 * Editor kit of the Gosu editor. Every editor shares one style preference set unless it is given
 * its own (the colors and fonts page previews its edits on a private copy).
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
      g_stylePreferences = new GosuStyleContext();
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
}
