// Stand-in for the IDE platform's application load hook (not the real platform).
package com.intellij.ide;

import com.intellij.openapi.application.Application;

public interface ApplicationLoadListener {
  void beforeApplicationLoaded(Application application, String configPath);
}
