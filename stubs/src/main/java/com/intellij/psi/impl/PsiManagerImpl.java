// Stand-in for the IDE platform's PSI manager (not the real platform).
package com.intellij.psi.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiTreeChangeEvent;
import com.intellij.psi.PsiTreeChangeListener;
import com.intellij.psi.impl.file.FileViewProviderImpl;
import com.intellij.psi.impl.file.PsiDirectoryImpl;
import com.intellij.testFramework.LightVirtualFile;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.WeakHashMap;

public class PsiManagerImpl extends PsiManager {
  private static final Map<Project, PsiManagerImpl> INSTANCES = new WeakHashMap<>();
  private final Project project;
  private final Map<String, PsiFile> files = new HashMap<>();
  private final Map<String, Long> stamps = new HashMap<>();
  private static final Key<PsiFile> LIGHT_PSI = Key.create("light.psi");
  private final List<PsiTreeChangeListener> listeners = new ArrayList<>();
  private long count;

  public PsiManagerImpl(Project project) { this.project = project; }

  public static synchronized PsiManagerImpl instance(Project project) {
    return INSTANCES.computeIfAbsent(project, PsiManagerImpl::new);
  }

  public Project getProject() { return project; }

  public synchronized PsiFile findFile(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    // a file held in memory has its own PSI, whatever other file has its name
    if (file instanceof LightVirtualFile) {
      if (file.getUserData(LIGHT_PSI) == null) file.putUserData(LIGHT_PSI, new FileViewProviderImpl(this, file, contents(file)).getPsi(null));
      return file.getUserData(LIGHT_PSI);
    }
    String path = file.getPath();
    java.io.File io = new java.io.File(path);
    PsiFile f = files.get(path);
    if (f != null && f.getVirtualFile() == file && (!io.isFile() || stamps.get(path) == io.lastModified())) return f;
    // a file written again with the text its PSI already holds (a document saved) keeps that PSI
    if (f != null && f.getVirtualFile() == file && f.isValid() && f.getText().equals(text(io))) {
      stamps.put(path, io.lastModified());
      count++;
      return f;
    }
    if (!io.isFile() && !file.isValid()) return null;
    if (f instanceof PsiElementBase) ((PsiElementBase) f).invalidate();
    boolean replaced = f != null;
    f = new FileViewProviderImpl(this, file, io.isFile() ? null : contents(file)).getPsi(null);
    files.put(path, f);
    stamps.put(path, io.lastModified());
    if (replaced) fireChildrenChanged(f); else count++;
    return f;
  }
  private static String text(java.io.File io) {
    try { return new String(java.nio.file.Files.readAllBytes(io.toPath()), StandardCharsets.UTF_8).replace("\r\n", "\n"); } catch (IOException e) { return null; }
  }
  private static String contents(VirtualFile file) {
    try { return new String(file.contentsToByteArray(), StandardCharsets.UTF_8); } catch (IOException e) { return ""; }
  }

  /** Called after a file's PSI wrote its text, so the file is not parsed again. */
  public synchronized void written(PsiFile file, java.io.File io) {
    stamps.put(io.getPath(), io.lastModified());
    files.put(io.getPath(), file);
    fireChildrenChanged(file);
  }

  /** Tells the listeners that the file's content changed, and counts the change. */
  public void fireChildrenChanged(PsiFile file) {
    count++;
    for (PsiTreeChangeListener l : new ArrayList<>(listeners)) l.childrenChanged(new PsiTreeChangeEvent(this, file, file));
  }

  /** Keeps the PSI of a renamed or moved file, when it is the one read last, under the file's new path. */
  public synchronized void moved(PsiFile file, String oldPath) {
    Long stamp = stamps.remove(oldPath);
    if (files.remove(oldPath) != file || stamp == null) return;
    files.put(file.getVirtualFile().getPath(), file);
    stamps.put(file.getVirtualFile().getPath(), stamp);
  }

  /**
   * A new directory PSI is built on each call in this stub, unlike the platform, which keeps one
   * per directory.
   */
  public PsiDirectory findDirectory(VirtualFile file) { return file != null && file.isDirectory() ? new PsiDirectoryImpl(this, file) : null; }
  public FileViewProvider findViewProvider(VirtualFile file) { PsiFile f = findFile(file); return f == null ? null : f.getViewProvider(); }
  public boolean areElementsEquivalent(PsiElement element1, PsiElement element2) { return element1 == element2 || element1 != null && element1.equals(element2); }
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener) { listeners.add(listener); }
  /**
   * The parent disposable is ignored here, so the listener is never removed when it is disposed,
   * unlike the platform.
   */
  public void addPsiTreeChangeListener(PsiTreeChangeListener listener, Disposable parentDisposable) { listeners.add(listener); }
  public void removePsiTreeChangeListener(PsiTreeChangeListener listener) { listeners.remove(listener); }
  /**
   * This stub only drops the cached PSI so that the next findFile parses again; it does not reload
   * the document from disk as the platform does.
   */
  public synchronized void reloadFromDisk(PsiFile file) { if (file.getVirtualFile() != null) files.remove(file.getVirtualFile().getPath()); }
  /**
   * Gives true for every element in this stub, unlike the platform, which checks the project's
   * content.
   */
  public boolean isInProject(PsiElement element) { return true; }
  /**
   * Does nothing in this stub.
   */
  public void dropResolveCaches() { }
  public synchronized void dropPsiCaches() { files.clear(); }
  public long getModificationCount() { return count; }
}
