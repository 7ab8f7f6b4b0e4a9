// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

import javax.swing.Icon;

public interface RunProfile {
  String getName();

  Icon getIcon();
}
