package com.elnovio.studio.intellitext;

/**
 * Interface implemented by editor components that require validation.
 */
public interface IValidateable
{
  /**
   * Returns true if the value in the validateable component is valid.
   */
  public boolean isValidValue();
}
