// Stand-in for the IDE platform's windows of projects (not the real platform).
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.impl.IdeFrameImpl;

import javax.swing.JFrame;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

public class WindowManager {
  private static final WindowManager ourInstance = new WindowManager();

  public static WindowManager getInstance() {
    return ourInstance;
  }

  /** The editor window of the project that is active, else the last one opened; any project's for null. */
  public IdeFrame getIdeFrame(Project project) {
    IdeFrameImpl found = null;
    // the window of the file that the project's editors show, as just opened or selected
    com.intellij.openapi.vfs.VirtualFile[] selected = project == null ? new com.intellij.openapi.vfs.VirtualFile[0]
        : com.intellij.openapi.fileEditor.FileEditorManager.getInstance(project).getSelectedFiles();
    for (Frame f : Frame.getFrames()) {
      if (selected.length > 0 && f instanceof IdeFrameImpl && f.isDisplayable()
          && selected[0].equals(((IdeFrameImpl) f).getData(com.intellij.openapi.actionSystem.CommonDataKeys.VIRTUAL_FILE.getName()))) {
        return (IdeFrameImpl) f;
      }
    }
    for (Frame f : Frame.getFrames()) {
      if (!(f instanceof IdeFrameImpl) || !f.isDisplayable() || ((IdeFrameImpl) f).getProject() == null) continue;
      if (project != null && ((IdeFrameImpl) f).getProject() != project) continue;
      found = (IdeFrameImpl) f;
      if (f.isActive()) break;
    }
    return found;
  }

  public JFrame getFrame(Project project) {
    return (JFrame) getIdeFrame(project);
  }

  /** The active window while it shows, else the project's frame: a window closed a moment ago may still be reported active. */
  public Window suggestParentWindow(Project project) {
    Window w = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
    return w != null && w.isShowing() ? w : getFrame(project);
  }
}
