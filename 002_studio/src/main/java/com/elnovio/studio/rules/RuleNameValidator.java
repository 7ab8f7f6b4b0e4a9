/*
 * Base validator for rule name input. Subclasses implement validate and call error to record a
 * message. checkInput clears the message, runs validate and passes only when no error was
 * recorded, and getErrorText returns the message from the most recent check. canClose also refuses
 * input that equals the initial name.
 */
package com.elnovio.studio.rules;

import com.intellij.openapi.ui.InputValidatorEx;

public abstract class RuleNameValidator implements InputValidatorEx
{
  private String message;
  private String initialName;
  
  RuleNameValidator( String initialName )
  {
    this.initialName = initialName;
  }

  public final String getErrorText( String inputString )
  {
    return message;
  }

  public boolean checkInput( String inputString )
  {
    message = null;
    validate( inputString );
    return message == null;
  }

  public boolean canClose( String inputString )
  {
    return checkInput( inputString ) && !initialName.equals( inputString );
  }

  public boolean isSameAsInitialText( String inputString )
  {
    return initialName.equals( inputString );
  }
  
  protected void error( String message )
  {
    this.message = message;
  }

  protected abstract void validate( String input );
}
