package com.elnovio.studio.rules;

import com.intellij.CommonBundle;

import java.util.ResourceBundle;

import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.PropertyKey;

public class RulesBundle
{
  @NonNls
  private static final String BUNDLE = "com.elnovio.studio.messages.Rules";

  /**
   * Looks up key in the Rules bundle and fills params into its pattern.
   */
  public static String message( @PropertyKey( resourceBundle = BUNDLE ) String key, Object... params )
  {
    return CommonBundle.message( ResourceBundle.getBundle( BUNDLE ), key, params );
  }
}
