/*
 * Unchecked exception raised when an automation step cannot find or change its target component.
 */
package com.elnovio.studio.automation;

public class AutomationFailureException extends RuntimeException
{
  public AutomationFailureException(String message)
  {
    super(message);
  }

  public AutomationFailureException(String message, Throwable t)
  {
    super(message, t);
  }
}
