/*
 * Binds a JBTextField to a string DOM value. Every insert, remove or attribute change in the
 * field's document marks the control modified and commits at once, so the DOM follows each
 * keystroke. The constructor calls reset() to load the current value into the field.
 */
package com.elnovio.studio.xml.ui;

import com.elnovio.studio.util.StudioTextField;
import com.intellij.ui.components.JBTextField;
import com.intellij.util.xml.ui.BaseModifiableControl;
import com.intellij.util.xml.ui.DomWrapper;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextFieldControl extends BaseModifiableControl<JBTextField, String>
{

  public TextFieldControl( DomWrapper<String> domWrapper )
  {
    super( domWrapper );
    reset();
  }

  @Override
  protected JBTextField createMainComponent( JBTextField boundedComponent )
  {
    // A bound component passed in by the caller is reused; otherwise a StudioTextField is created.
    // Either way the listener is attached here.
    JBTextField component = boundedComponent == null ? new StudioTextField() : boundedComponent;
    component.getDocument().addDocumentListener( new DocumentListener()
    {
      public void insertUpdate( DocumentEvent e )
      {
        // The change is marked pending before the commit that immediately follows, and there is no
        // delay between keystroke and commit.
        setModified();
        commit();
      }

      public void removeUpdate( DocumentEvent e )
      {
        setModified();
        commit();
      }

      public void changedUpdate( DocumentEvent e )
      {
        setModified();
        commit();
      }
    } );
    return component;
  }

  @Override
  protected String getValue()
  {
    return getComponent().getText();
  }

  @Override
  protected void setValue( String value )
  {
    getComponent().setText( value );
  }
}
