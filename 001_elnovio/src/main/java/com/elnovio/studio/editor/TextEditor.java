/*
 * An editor pane built from a content type and initial text, which hands out a proxied automator
 * for scripted control.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.automation.SafeAutomatorProxy;

import javax.swing.JEditorPane;

public class TextEditor extends JEditorPane implements IAutomatable
{
  public TextEditor( String type, String text )
  {
    super( type, text );
  }

  public ITextEditorAutomator getAutomator()
  {
    // Each call wraps a new automator bound to this pane.
    return SafeAutomatorProxy.get( ITextEditorAutomator.class, new TextEditorAutomator( this ) );
  }
}
