package com.elnovio.studio.settings;

/**
 * Use this interface to retrieve a descriptive label for an enum value.
 */
public interface EnumWithLabel {
  /**
   * Returns a string with enum description, intended for display to users.
   */
  String getLabel();
}
