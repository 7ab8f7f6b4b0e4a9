/*
 * Gives subclasses one validate hook: checkInput clears the message, runs validate and passes only
 * if validate did not call error. canClose and getErrorText reuse that outcome.
 */
package com.elnovio.studio.util;

import com.intellij.openapi.ui.InputValidatorEx;

public abstract class BaseValidator implements InputValidatorEx {
  public String message = new String();

  public final String getErrorText( String inputString ) {
    return message;
  }

  @Override
  public final boolean canClose( String inputString ) {
    return checkInput( inputString );
  }

  @Override
  public final boolean checkInput( String inputString ) {
    // Resetting to null keeps an old error from outliving a valid input, so getErrorText returns
    // null after a pass.
    message = null;
    validate( inputString );

    return message == null;
  }

  protected abstract void validate( String inputString );

  protected void error( String message ) {
    this.message = message;
  }
}
