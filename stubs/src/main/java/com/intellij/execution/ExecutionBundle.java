// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

import com.intellij.CommonBundle;
import java.util.ListResourceBundle;

public final class ExecutionBundle {
  /**
   * Only three messages; the platform's execution bundle has many more.
   */
  private static final ListResourceBundle BUNDLE = new ListResourceBundle() {
    @Override
    protected Object[][] getContents() {
      return new Object[][]{
        {"terminating.process.progress.title", "Terminating ''{0}''"},
        {"terminating.process.progress.kill", "&Kill It"},
        {"waiting.for.vm.detach.progress.text", "Waiting for VM detach"}
      };
    }
  };

  private ExecutionBundle() {
  }

  public static String message(String key, Object... params) {
    return CommonBundle.message(BUNDLE, key, params);
  }
}
