/*
 * Per-project hub that gathers metadata change notifications and passes them to registered
 * Listener objects as Event instances. Changes arrive in two ways: direct notify calls, such as
 * attribute edits, and outside edits seen by a PSI tree listener and a local file system listener,
 * which are registered in projectOpened and removed in projectClosed. Outside edits go through
 * SmoothHandler, which keeps at most one queued invokeLater per file, ignores events while an
 * MDUtil.CommandGroup command runs, and later calls notify with the file's root tag. notify
 * cancels queued outside handling for the files it covers and delays delivery until DumbService
 * reports smart mode.
 */
package com.elnovio.studio.metadata.ui;

import com.google.common.base.Function;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Iterables;
import com.google.common.collect.Sets;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.model.Schema;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.DumbService;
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
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Per-project bus for metadata change notifications.
 */
public class MDBus implements ProjectComponent {

  /**
   * Called in registration order by notifyListeners.
   */
  private final List<Listener> listeners;
  /**
   * Debounces change events so event handling occurs on the awt thread.
   */
  private final SmoothHandler externalHandler;
  /**
   * Project whose PsiManager receives psiListener.
   */
  protected final Project myProject;
  /**
   * Maps each changed element to its file to build Event.affectedFiles.
   */
  private static final Function<PsiElement, PsiFile> PSI_EL_TO_CONTAINING_FILE = element -> element.getContainingFile();

  /**
   * Looks up this class in the project's component registry.
   */
  public static MDBus get(Project project) {
    return project.getComponent(MDBus.class);
  }

  protected MDBus(Project project) {
    listeners = new ArrayList<Listener>();
    externalHandler = new SmoothHandler();
    myProject = project;
  }

  @Override
  public void projectOpened() {
    // Subscription lasts from project open to projectClosed, which must remove both listeners.
    PsiManager.getInstance(myProject).addPsiTreeChangeListener(psiListener);
    LocalFileSystem.getInstance().addVirtualFileListener(virtualFileListener);
  }

  @Override
  public void projectClosed() {
    PsiManager.getInstance(myProject).removePsiTreeChangeListener(psiListener);
    LocalFileSystem.getInstance().removeVirtualFileListener(virtualFileListener);
  }

  public void addListener(Listener l) {
    this.listeners.add(l);
  }

  public void removeListener(Listener l) {
    this.listeners.remove(l);
  }

  /**
   * Only PsiElement and Schema.Attribute arguments are kept, and other types are ignored; with no
   * PsiElement nothing is sent, even if attributes are given. For example, notify(tag, attr)
   * yields an Event with psiElements [tag], affectedFiles {tag's file} and attributes [attr].
   */
  public void notify(Object... changed) {
    List<PsiElement> changedPsi = ImmutableList.copyOf(Iterables.filter(Arrays.asList(changed), PsiElement.class));
    if (changedPsi.isEmpty()) {
      return;
    }

    List<Schema.Attribute> changedAttributes = ImmutableList.copyOf(Iterables.filter(Arrays.asList(changed), Schema.Attribute.class));
    Iterable<PsiFile> transform = Iterables.transform(changedPsi, PSI_EL_TO_CONTAINING_FILE);
    // The set removes duplicates when several elements share one file.
    final Set<PsiFile> affectedFiles = Collections.unmodifiableSet(Sets.newHashSet(transform));
    for (PsiFile affectedFile : affectedFiles) {
      // drop pending external change handling for files covered by this notification
      externalHandler.cancel(affectedFile);
    }
    // The project is taken from the first element; runWhenSmart runs at once outside dumb mode and
    // otherwise waits for indexing to finish.
    DumbService dumbService = DumbService.getInstance(changedPsi.get(0).getProject());
    final Event event = new Event(changedPsi, affectedFiles, changedAttributes);
    //noinspection Convert2MethodRef
    dumbService.runWhenSmart(() -> notifyListeners(event));
  }

  /**
   * Delivers synchronously on the caller's thread.
   */
  public void notifyListeners(Event event) {
    for (Listener l : listeners) {
      l.onChange(event);
    }
  }

  /**
   * The requested set holds files that have a queued invokeLater; because add returns false for a
   * file already present, repeated events collapse until the queued task runs. All access locks on
   * the handler instance.
   */
  class SmoothHandler {

    private final Set<PsiFile> requested = new HashSet<PsiFile>();

    /**
     * The boolean argument is unused; only non-null XmlFile metadata files are handled.
     */
    public synchronized void handle(PsiFile forFile, @SuppressWarnings("UnusedParameters") boolean ignoredToBeRemoved) {
      if (forFile != null && MDUtil.isMetadataFile(forFile) && forFile instanceof XmlFile) {
        // ignore file changes while a metadata command is in progress
        if ((CommandProcessor.getInstance().getCurrentCommandGroupId() instanceof MDUtil.CommandGroup)) {
          return;
        }
        // For example, three PSI events for one file before the task runs queue only one task.
        if (requested.add(forFile)) {
          ApplicationManager.getApplication().invokeLater(() -> {
            try {
              synchronized (SmoothHandler.this) {
                // skip the handler when its entry was cancelled after queueing
                if (!requested.contains(forFile)) {
                  return;
                }
              }
              // Runs outside the lock; the finally clears the entry even if handling throws, so
              // later changes to the file can queue again.
              handleExternalChange((XmlFile) forFile);
            } finally {
              synchronized (SmoothHandler.this) {
                requested.remove(forFile);
              }
            }
          });
        }
      }
    }

    /**
     * A queued task for this file then returns early at its contains check.
     */
    public synchronized void cancel(PsiFile forFile) {
      requested.remove(forFile);
    }
  }

  /**
   * Invalid files and files without a root tag produce no notification; otherwise listeners get an
   * Event holding the root tag and no attributes.
   */
  private void handleExternalChange(XmlFile psiFile) {
    if (!MDUtil.isValid(psiFile)) {
      return;
    }
    XmlTag rootTag = psiFile.getRootTag();
    if (rootTag != null) {
      notify(rootTag);
    }
  }

  public static interface Listener {
    void onChange(Event event);
  }

  /**
   * Insertions, removals and moves go through checkIfFileModification; changed and replaced
   * children go straight to the handler with the event's file.
   */
  private final PsiTreeChangeListener psiListener = new PsiTreeChangeAdapter() {
    @Override
    public void childAdded(@NotNull PsiTreeChangeEvent event) {
      checkIfFileModification(event);
    }

    @Override
    public void childRemoved(@NotNull PsiTreeChangeEvent event) {
      checkIfFileModification(event);
    }

    @Override
    public void childMoved(@NotNull PsiTreeChangeEvent event) {
      checkIfFileModification(event);
    }

    @Override
    public void childrenChanged(@NotNull PsiTreeChangeEvent event) {
      externalHandler.handle(event.getFile(), true);
    }

    @Override
    public void childReplaced(@NotNull PsiTreeChangeEvent event) {
      externalHandler.handle(event.getFile(), true);
    }
  };

  /**
   * When the parent is a directory, the file itself was added, removed or moved, and only PsiFile
   * children are handled; otherwise the change is inside a file, whose possibly null getFile
   * result handle ignores.
   */
  private void checkIfFileModification(PsiTreeChangeEvent event) {
    final boolean fileManipulation = event.getParent() instanceof PsiDirectory;
    if (fileManipulation) {
      PsiElement child = event.getChild();
      if (child instanceof PsiFile) {
        externalHandler.handle((PsiFile) event.getChild(), false);
      }
    } else {
      externalHandler.handle(event.getFile(), true);
    }
  }

  /**
   * Reacts only to content changes found by a file system refresh, which are changes made outside
   * the IDE; findFile can return null.
   */
  private VirtualFileAdapter virtualFileListener = new VirtualFileAdapter() {
    @Override
    public void contentsChanged(@NotNull VirtualFileEvent event) {
      if (event.isFromRefresh()) {
        // external change picked up by a file system refresh
        VirtualFile file = event.getFile();
        if (MDUtil.isMetadataFile(file)) {
          final PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
          if (psiFile != null) {
            externalHandler.handle(psiFile, false);
          }
        }
      }
    }
  };

  /**
   * Built by notify with immutable element and attribute lists and an unmodifiable file set.
   */
  public static class Event {
    public final List<PsiElement> psiElements;
    public final Set<PsiFile> affectedFiles;
    public final List<Schema.Attribute> attributes;

    public Event(List<PsiElement> psiElements, Set<PsiFile> affectedFiles, List<Schema.Attribute> attributes) {
      this.psiElements = psiElements;
      this.affectedFiles = affectedFiles;
      this.attributes = attributes;
    }
  }
}
