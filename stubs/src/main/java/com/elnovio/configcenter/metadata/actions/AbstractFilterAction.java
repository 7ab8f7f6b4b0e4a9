// Stand-in for the application platform's tree filter choice (not the real platform).
package com.elnovio.configcenter.metadata.actions;

import com.elnovio.configcenter.metadata.ITreeNodeFilter;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

/** One entry of a filter menu; the menu that holds it applies getFilter(). */
public abstract class AbstractFilterAction extends AnAction {
  protected AbstractFilterAction(String text) {
    super(text);
  }

  public abstract ITreeNodeFilter getFilter();

  public void actionPerformed(AnActionEvent e) {
  }
}
