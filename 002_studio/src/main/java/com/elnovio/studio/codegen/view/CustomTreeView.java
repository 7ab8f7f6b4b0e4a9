package com.elnovio.studio.codegen.view;

import com.elnovio.studio.icons.StudioIcons;
import com.intellij.compiler.CompilerMessageImpl;
import com.intellij.ide.errorTreeView.NewErrorTreeViewPanel;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.util.ui.MessageCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.Icon;

/**
 * Bottom tool window with a tree of compiler-style messages, grouped by file. Each message is
 * tagged with the run (UUID) that produced it, so a new run can clear what earlier runs left.
 */
public abstract class CustomTreeView extends CustomView<NewErrorTreeViewPanel> {
  private final List<Object[]> _messages = new ArrayList<>();

  public CustomTreeView(Project project, ToolWindowManager wm, String windowId) {
    this(project, wm, StudioIcons.ADVICE, windowId);
  }

  public CustomTreeView(Project project, ToolWindowManager wm, Icon icon, String windowId) {
    super(project, wm, icon, windowId);
  }

  @Override
  protected NewErrorTreeViewPanel createUI() {
    return new NewErrorTreeViewPanel(project, null, false, true, null);
  }

  public void addMessage(CompilerMessageImpl message, UUID uuid) {
    _messages.add(new Object[]{message, uuid});
    show(message);
    updateIcon(true, message.getCategory() == CompilerMessageCategory.ERROR);
  }

  /**
   * Removes the messages of runs other than uuid: of the given file only, or of every file when
   * file is null.
   */
  public void clearOldMessages(VirtualFile file, UUID uuid) {
    _messages.removeIf(m -> !uuid.equals(m[1]) && (file == null || file.equals(((CompilerMessageImpl)m[0]).getVirtualFile())));
    ui.getErrorViewStructure().clear();
    for (Object[] m : _messages) {
      show((CompilerMessageImpl)m[0]);
    }
    ui.updateTree();
    updateIcon(!_messages.isEmpty(), false);
  }

  public void setProgress(String text) {
    ui.setProgressText(text);
  }

  private void show(CompilerMessageImpl message) {
    ui.addMessage(toMessageCategory(message.getCategory()), new String[]{message.getMessage()},
                  message.getVirtualFile(), message.getLine() - 1, message.getColumn() - 1, null);
  }

  private static int toMessageCategory(CompilerMessageCategory category) {
    switch (category) {
      case ERROR:
        return MessageCategory.ERROR;
      case WARNING:
        return MessageCategory.WARNING;
      case STATISTICS:
        return MessageCategory.STATISTICS;
      default:
        return MessageCategory.INFORMATION;
    }
  }
}
