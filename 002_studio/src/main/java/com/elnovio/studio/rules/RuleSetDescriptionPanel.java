/*
 * Panel that shows a rule set description as HTML inside a borderless, non-focusable scroll pane.
 * Its matte border draws only the left, bottom and right edges, and setText and getText pass
 * straight through to the viewer.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.HtmlViewer;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

class RuleSetDescriptionPanel extends JPanel
{
  HtmlViewer _viewer;

  RuleSetDescriptionPanel()
  {
    setLayout( new BorderLayout() );

    setBorder( BorderFactory.createMatteBorder( 0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get() ) );

    _viewer = new HtmlViewer();

    JBScrollPane scroller = new JBScrollPane( _viewer );
    scroller.setFocusable( false );
    scroller.setBorder( null );
    add( scroller, BorderLayout.CENTER );
  }

  void setText( String strText )
  {
    _viewer.setText( strText );
  }

  String getText()
  {
    return _viewer.getText();
  }
}
