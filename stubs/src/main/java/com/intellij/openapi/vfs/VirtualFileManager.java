// Stand-in for the IDE platform's virtual file manager (not the real platform).
package com.intellij.openapi.vfs;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.util.messages.Topic;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VirtualFileManager {
  public static final Topic<BulkFileListener> VFS_CHANGES = new Topic<>("VFS changes", BulkFileListener.class);
  private static final VirtualFileManager ourInstance = new VirtualFileManager();
  private final List<VirtualFileListener> myListeners = new CopyOnWriteArrayList<>();

  public static VirtualFileManager getInstance() {
    return ourInstance;
  }

  public static String constructUrl(String protocol, String path) {
    return protocol + "://" + path;
  }

  public VirtualFileSystem getFileSystem(String protocol) {
    // Any protocol other than jar gives the local file system, where the platform returns null for
    // an unknown protocol.
    return JarFileSystem.PROTOCOL.equals(protocol) ? JarFileSystem.getInstance() : LocalFileSystem.getInstance();
  }

  /**
   * Does nothing here, unlike the platform, which refreshes the file system synchronously.
   */
  public void syncRefresh() {
  }

  public void refreshWithoutFileWatcher(boolean asynchronous) {
  }

  public void addVirtualFileListener(VirtualFileListener listener) {
    myListeners.add(listener);
  }

  public void addVirtualFileListener(VirtualFileListener listener, Disposable parentDisposable) {
    myListeners.add(listener);
    Disposer.register(parentDisposable, () -> myListeners.remove(listener));
  }

  public void removeVirtualFileListener(VirtualFileListener listener) {
    myListeners.remove(listener);
  }

  /** Tells the subscribers of VFS_CHANGES of one change, before or after it is made. */
  public void fireBulk(VFileEvent event, boolean after) {
    BulkFileListener l = ApplicationManager.getApplication().getMessageBus().syncPublisher(VFS_CHANGES);
    if (after) l.after(Collections.singletonList(event)); else l.before(Collections.singletonList(event));
  }

  public void fireBeforeContentsChange(VirtualFileEvent event) {
    fireBulk(new VFileContentChangeEvent(event.getRequestor(), event.getFile(), event.isFromRefresh()), false);
    for (VirtualFileListener l : myListeners) l.beforeContentsChange(event);
  }

  public void fireContentsChanged(VirtualFileEvent event) {
    fireBulk(new VFileContentChangeEvent(event.getRequestor(), event.getFile(), event.isFromRefresh()), true);
    for (VirtualFileListener l : myListeners) l.contentsChanged(event);
  }

  public void fireFileCreated(VirtualFileEvent event) {
    VFileCreateEvent created = new VFileCreateEvent(event.getRequestor(), event.getParent(), event.getFileName(), event.getFile().isDirectory(), event.isFromRefresh());
    // Both bulk phases are sent together, after the file already exists, while the platform sends
    // the before event ahead of creation.
    fireBulk(created, false);
    fireBulk(created, true);
    for (VirtualFileListener l : myListeners) l.fileCreated(event);
  }

  public void fireBeforeFileDeletion(VirtualFileEvent event) {
    fireBulk(new VFileDeleteEvent(event.getRequestor(), event.getFile(), event.isFromRefresh()), false);
    for (VirtualFileListener l : myListeners) l.beforeFileDeletion(event);
  }

  public void fireFileDeleted(VirtualFileEvent event) {
    fireBulk(new VFileDeleteEvent(event.getRequestor(), event.getFile(), event.isFromRefresh()), true);
    for (VirtualFileListener l : myListeners) l.fileDeleted(event);
  }
}
