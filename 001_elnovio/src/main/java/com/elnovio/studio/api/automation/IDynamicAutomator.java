package com.elnovio.studio.api.automation;

/**
 * An automator exposing a single string value.
 */
public interface IDynamicAutomator extends IAutomator
{
  /**
   * The single value this automator reads and writes, as a string.
   */
  String getValue();

  void setValue( String value );
}
