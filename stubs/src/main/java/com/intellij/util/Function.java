// Stand-in for the IDE platform's utility interfaces (not the real platform).
package com.intellij.util;

import com.intellij.openapi.application.Result;

public interface Function<Param, Result> {
  Result fun(Param param);
}
