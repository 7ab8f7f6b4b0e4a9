/*
 * Lists the three PCF auto-fill choices; each constant holds a message key that getLabel resolves
 * through StudioBundle into the text shown to users.
 */
package com.elnovio.studio.settings;

import com.elnovio.studio.StudioBundle;

import org.jetbrains.annotations.NonNls;

public enum PCFAutoFillBehavior implements EnumWithLabel
{
  NEVER("Settings.PCFAutoFill.Never"),
  IF_EMPTY("Settings.PCFAutoFill.IfEmpty"),
  ALWAYS("Settings.PCFAutoFill.Always");

  private final String _tag;

  PCFAutoFillBehavior(@NonNls String tag)
  {
    _tag = tag;
  }

  @Override
  public String getLabel() {
    return StudioBundle.message(_tag);
  }
}
