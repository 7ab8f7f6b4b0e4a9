// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.ui;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.actionSystem.AnAction;
import javax.swing.JComponent;

public interface ConsoleView extends Disposable {
  void print(String text, ConsoleViewContentType contentType);

  void clear();

  void scrollTo(int offset);

  void requestScrollingToEnd();

  void attachToProcess(ProcessHandler processHandler);

  boolean isOutputPaused();

  void setOutputPaused(boolean value);

  int getContentSize();

  AnAction[] createConsoleActions();

  JComponent getComponent();

  JComponent getPreferredFocusableComponent();
}
