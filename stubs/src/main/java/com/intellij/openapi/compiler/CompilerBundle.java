// Stand-in for the IDE platform's compiler messages (not the real platform).
package com.intellij.openapi.compiler;

import java.text.MessageFormat;

public class CompilerBundle {
  public static String message(String key, Object... params) {
    return params.length == 0 ? key : MessageFormat.format(key, params);
  }
}
