package com.elnovio.studio.util;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;

/**
 * A read-only HTML pane; activated links open in the desktop browser.
 */
public class HtmlViewer extends JEditorPane
{
  public HtmlViewer()
  {
    setContentType( "text/html" );
    setEditable( false );
    addHyperlinkListener( e -> {
      if( e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null )
      {
        StudioUtilities.browse( e.getURL().toString() );
      }
    } );
  }
}
