/*
 * A JBTextField whose empty-field status text goes through StudioUtilities.localizeEmptyText on
 * every getEmptyText call; the four constructors forward to JBTextField unchanged.
 */
package com.elnovio.studio.util;

import com.intellij.ui.components.JBTextField;
import com.intellij.util.ui.StatusText;

import org.jetbrains.annotations.NotNull;

/**
 * Custom version of text field control for Gosu that localizes the getEmptyText() string.
 */
public class StudioTextField extends JBTextField
{
  public StudioTextField() {
    super();
  }

  public StudioTextField(final int columns){
    super(columns);
  }

  public StudioTextField(final String text){
    super(text);
  }

  public StudioTextField(final String text, final int columns){
    super(text, columns);
  }

  @Override
  @NotNull
  public StatusText getEmptyText()
  {
    StatusText e = StudioUtilities.localizeEmptyText( super.getEmptyText() );
    return e;
  }

}
