// Stand-in for the IDE platform's action execution listener (not the real platform).
package com.intellij.openapi.actionSystem.ex;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

public interface AnActionListener {
  default void beforeActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
  }

  default void afterActionPerformed(AnAction action, DataContext dataContext, AnActionEvent event) {
  }

  class Adapter implements AnActionListener {
  }
}
