// Stand-in for the IDE platform's debugger (not the real platform).
package com.intellij.debugger;

import com.intellij.CommonBundle;
import java.util.ListResourceBundle;

public final class DebuggerBundle {
  /**
   * One message only; the platform's debugger bundle has many.
   */
  private static final ListResourceBundle BUNDLE = new ListResourceBundle() {
    @Override
    protected Object[][] getContents() {
      return new Object[][]{
        {"error.invalid.field.name", "Invalid field name ''{0}''"}
      };
    }
  };

  private DebuggerBundle() {
  }

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
