// Stand-in for the IDE platform's compilation context and its messages view (not the real platform).
package com.intellij.compiler.impl;

import com.intellij.compiler.CompilerMessageImpl;
import com.intellij.openapi.compiler.CompileScope;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.ex.CompileContextEx;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.pom.Navigatable;
import com.intellij.ui.content.ContentFactory;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The messages, scope and progress of one compilation. Its messages are listed in the project's
 * "Messages" tool window when the compilation ends.
 */
public class CompileContextImpl extends UserDataHolderBase implements CompileContextEx {
  public static final String MESSAGES_WINDOW = "Messages";
  private final Project myProject;
  private final CompileScope myScope;
  private final boolean myRebuild;
  private final List<CompilerMessage> myMessages = new ArrayList<>();
  private ProgressIndicator myIndicator = new ProgressIndicatorBase();

  public CompileContextImpl(Project project, CompileScope scope, boolean rebuild) {
    myProject = project;
    myScope = scope;
    myRebuild = rebuild;
  }

  public Project getProject() {
    return myProject;
  }

  public ProgressIndicator getProgressIndicator() {
    return myIndicator;
  }

  public void setProgressIndicator(ProgressIndicator indicator) {
    myIndicator = indicator;
  }

  public CompileScope getCompileScope() {
    return myScope;
  }

  public boolean isRebuild() {
    return myRebuild;
  }

  public Module getModuleByFile(VirtualFile file) {
    return ModuleUtilCore.findModuleForFile(file, myProject);
  }

  public void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum) {
    addMessage(category, message, url, lineNum, columnNum, null);
  }

  public void addMessage(CompilerMessageCategory category, String message, String url, int lineNum, int columnNum, Navigatable navigatable) {
    // This stub picks the jar file system for a url that starts with jar: and the local one for
    // any other url, then looks up the path after ://, while the platform looks the whole url up
    // through its virtual file manager.
    VirtualFile file = url == null ? null : VirtualFileManager.getInstance().getFileSystem(url.startsWith("jar:") ? "jar" : "file")
        .findFileByPath(url.substring(url.indexOf("://") + 3));
    addMessage(new CompilerMessageImpl(myProject, category, message, file, lineNum, columnNum, navigatable));
  }

  public synchronized void addMessage(CompilerMessage message) {
    myMessages.add(message);
  }

  public synchronized CompilerMessage[] getMessages(CompilerMessageCategory category) {
    return myMessages.stream().filter(m -> m.getCategory() == category).toArray(CompilerMessage[]::new);
  }

  public int getMessageCount(CompilerMessageCategory category) {
    return category == null ? myMessages.size() : getMessages(category).length;
  }

  /** The messages as lines: kind, file:line:column where known, and the text. */
  public synchronized String getMessagesText() {
    StringBuilder text = new StringBuilder();
    for (CompilerMessage m : myMessages) {
      text.append(m.getCategory()).append(": ");
      if (m.getVirtualFile() != null) {
        text.append(m.getVirtualFile().getPath());
        if (m instanceof CompilerMessageImpl && ((CompilerMessageImpl) m).getLine() > 0) {
          text.append(':').append(((CompilerMessageImpl) m).getLine()).append(':').append(((CompilerMessageImpl) m).getColumn());
        }
        text.append(": ");
      }
      text.append(m.getMessage()).append('\n');
    }
    return text.toString();
  }

  /** Lists the messages, with the given summary line first, in the project's Messages tool window and shows it. */
  public void showMessages(String summary) {
    ToolWindowManager manager = ToolWindowManager.getInstance(myProject);
    ToolWindow window = manager.getToolWindow(MESSAGES_WINDOW);
    if (window == null) window = manager.registerToolWindow(MESSAGES_WINDOW, false, ToolWindowAnchor.BOTTOM, myProject, true);
    JTextArea area = new JTextArea(getMessagesText() + summary + "\n");
    area.setEditable(false);
    window.getContentManager().removeAllContents(true);
    window.getContentManager().addContent(ContentFactory.SERVICE.getInstance().createContent(new JScrollPane(area), "Compile", false));
    window.show(null);
  }

  /** The given files, the files under the given folders, as a compile scope. */
  public static CompileScope scopeOf(Project project, Collection<VirtualFile> roots) {
    Set<VirtualFile> files = new LinkedHashSet<>();
    for (VirtualFile root : roots) collect(root, files);
    return new FilesScope(project, files);
  }

  private static void collect(VirtualFile file, Set<VirtualFile> files) {
    if (!file.isDirectory()) {
      files.add(file);
      return;
    }
    if (file.getName().startsWith(".")) return;
    for (VirtualFile child : file.getChildren()) collect(child, files);
  }

  private static class FilesScope extends UserDataHolderBase implements CompileScope {
    private final Project myProject;
    private final Set<VirtualFile> myFiles;

    FilesScope(Project project, Set<VirtualFile> files) {
      myProject = project;
      myFiles = files;
    }

    /** The files of the type (any type when null), only those under a source root when asked. */
    public VirtualFile[] getFiles(FileType fileType, boolean inSourceOnly) {
      List<VirtualFile> result = new ArrayList<>();
      for (VirtualFile file : myFiles) {
        if (!file.isValid() || (fileType != null && !fileType.equals(file.getFileType()))) continue;
        if (inSourceOnly && !ProjectRootManager.getInstance(myProject).getFileIndex().isInSourceContent(file)) continue;
        result.add(file);
      }
      return result.toArray(VirtualFile.EMPTY_ARRAY);
    }
  }
}
