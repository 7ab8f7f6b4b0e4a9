// Stand-in for the IDE platform's application (not the real platform).
package com.intellij.openapi.application.ex;

import com.intellij.openapi.application.Application;

public interface ApplicationEx extends Application {
  void setSaveAllowed(boolean value);

  void exit(boolean force, boolean exitConfirmed);
}
