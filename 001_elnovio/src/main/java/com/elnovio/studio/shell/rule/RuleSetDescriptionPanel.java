/*
 * Shows a rule set's description as HTML inside a borderless, non-focusable scroll pane. The panel
 * draws a border on the left, right and bottom only. setText and getText pass straight through to
 * the viewer.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.HtmlViewer;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

class RuleSetDescriptionPanel extends JPanel
{
  HtmlViewer _viewer;

  RuleSetDescriptionPanel()
  {
    setLayout( new BorderLayout() );
    // The top edge is left open, so the panel joins the component above it without a doubled line.
    setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );
    _viewer = new HtmlViewer();
    JScrollPane scroller = new JScrollPane( _viewer );
    scroller.setFocusable( false );
    scroller.setBorder( null );
    add( scroller, BorderLayout.CENTER );
  }

  void setText( String text )
  {
    _viewer.setText( text );
  }

  String getText()
  {
    return _viewer.getText();
  }
}
