package com.elnovio.studio.project;

/**
 * Populates the underlying model from the panel's current values.
 */
public interface IPanelModel
{
  /**
   * IllegalArgumentException is declared so implementations can reject invalid panel input.
   */
  public void populateModel() throws IllegalArgumentException;
}
