/*
 * Watches a project for edits to typelist localization bundles and tells registered listeners
 * which file changed. Changes found by a file-system refresh go straight to the listeners. PSI
 * tree edits go through handleChange, which checks the bundle file name, skips changes made inside
 * an MDUtil.CommandGroup command group, and delays the notification with invokeLater. Both
 * watchers are attached in projectOpened and removed in projectClosed, so events arrive only
 * between those calls.
 */
package com.elnovio.studio.metadata.typelist;

import com.elnovio.studio.l10n.GosuI18nUtil;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeAdapter;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class L10NFilesTracker implements ProjectComponent {

  private final List<Listener> listeners = new ArrayList<Listener>();
  protected final Project myProject;

  private VirtualFileAdapter virtualFileListener = new VirtualFileAdapter() {
    private final Set<VirtualFile> requested = new HashSet<>();
    @Override
    public void contentsChanged(@NotNull final VirtualFileEvent event) {
      // Only changes detected by a refresh are passed on here, and they skip the bundle-name check
      // that handleChange applies; edits made through the PSI reach the PSI listener instead.
      if (event.isFromRefresh()) {
          notifyListeners(event.getFile());
      }
    }
  };

  private final PsiTreeChangeListener psiListener = new PsiTreeChangeAdapter() {
    @Override
    public void childAdded(@NotNull final PsiTreeChangeEvent event) {
      checkIfFileModification(event);
    }

    @Override
    public void childRemoved(@NotNull final PsiTreeChangeEvent event) {
      checkIfFileModification(event);
    }

    @Override
    public void childMoved(@NotNull final PsiTreeChangeEvent event) {
      checkIfFileModification(event);
    }

    @Override
    public void childrenChanged(@NotNull final PsiTreeChangeEvent event) {
        handleChange(toVirtual(event.getFile()));
    }

    @Override
    public void childReplaced(@NotNull final PsiTreeChangeEvent event) {
      handleChange(toVirtual(event.getFile()));
    }
  };

  public L10NFilesTracker(Project project) {
    myProject = project;
  }

  private VirtualFile toVirtual(PsiFile file) {
    return file.getVirtualFile();
  }

  private void checkIfFileModification(final PsiTreeChangeEvent event) {
    // A directory parent means a file was added, removed or moved, so the child is the file
    // itself; otherwise the change is inside a file and event.getFile names it. Children of a
    // directory that are not files, such as subdirectories, are ignored.
    final boolean fileManipulation = event.getParent() instanceof PsiDirectory;
    if (fileManipulation) {
      final PsiElement child = event.getChild();
      if (child instanceof PsiFile) {
        handleChange(toVirtual((PsiFile) child));
      }
    } else {
      handleChange(toVirtual(event.getFile()));
    }
  }

  /**
   * Files that already have a notification queued. For example, ten edits to one bundle before the
   * queued runnable runs produce a single notification.
   */
  private final Set<VirtualFile> requested = new HashSet<>();

  public void handleChange(VirtualFile forFile) {
    if (!GosuI18nUtil.TYPELIST_BUNDLE_PATTERN.matcher(forFile.getName()).matches()) {
      return;
    }
    System.out.println(CommandProcessor.getInstance().getCurrentCommand());
    // Changes made while an MDUtil.CommandGroup command group is running produce no notification.
    if (CommandProcessor.getInstance().getCurrentCommandGroupId() instanceof MDUtil.CommandGroup){
      return;
    }
    // coalesce repeated changes of the same file into one deferred notification
    if (requested.add(forFile)) {
      ApplicationManager.getApplication().invokeLater(() -> {
        try {
          notifyListeners(forFile);
        }
        finally {
          // The file is removed in finally, so it is cleared even when a listener throws;
          // otherwise that bundle's entry would stay and later changes to it would never be
          // reported.
          requested.remove(forFile);
        }
      });
    }
  }

  /**
   * Returns the instance of this component that the platform registered for the given project.
   */
  public static L10NFilesTracker get(Project project) {
    return project.getComponent(L10NFilesTracker.class);
  }

  @Override
  public void projectOpened() {
    LocalFileSystem.getInstance().addVirtualFileListener(virtualFileListener);
    PsiManager.getInstance(myProject).addPsiTreeChangeListener(psiListener);
  }

  @Override
  public void projectClosed() {
    LocalFileSystem.getInstance().removeVirtualFileListener(virtualFileListener);
    PsiManager.getInstance(myProject).removePsiTreeChangeListener(psiListener);
  }

  public void addListener(Listener l) {
    listeners.add(l);
  }
  public void removeListener(Listener l) {
    listeners.remove(l);
  }

  /**
   * Listeners are called in the order they were added, on the caller's thread. A listener must not
   * add or remove listeners inside onChange, because the ArrayList iterator would then throw
   * ConcurrentModificationException.
   */
  public void notifyListeners(VirtualFile file) {
    for (Listener l : listeners) {
      l.onChange(file);
    }
  }

  public interface Listener {
    void onChange(VirtualFile file);
  }
}
