// Stand-in for the IDE platform's directory PSI (not the real platform).
package com.intellij.psi.impl.file;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.util.IncorrectOperationException;
import java.io.IOException;
import java.util.*;

public class PsiDirectoryImpl extends PsiElementBase implements PsiDirectory {
  private final PsiManager manager;
  private final VirtualFile file;
  public PsiDirectoryImpl(PsiManager manager, VirtualFile file) { super(""); this.manager = manager; this.file = file; }
  public PsiManager getManager() { return manager; }
  public VirtualFile getVirtualFile() { return file; }
  public String getName() { return file.getName(); }
  public PsiElement setName(String name) throws IncorrectOperationException {
    try { file.rename(this, name); } catch (IOException e) { throw new IncorrectOperationException(e.getMessage()); }
    return this;
  }
  public boolean isDirectory() { return true; }
  public PsiDirectory getParent() { return getParentDirectory(); }
  public PsiFile getContainingFile() { return null; }
  public PsiDirectory getParentDirectory() { return file.getParent() == null ? null : manager.findDirectory(file.getParent()); }
  public PsiDirectory[] getSubdirectories() {
    List<PsiDirectory> r = new ArrayList<>();
    for (VirtualFile f : file.getChildren()) if (f.isDirectory()) r.add(manager.findDirectory(f));
    return r.toArray(PsiDirectory.EMPTY_ARRAY);
  }
  public PsiFile[] getFiles() {
    List<PsiFile> r = new ArrayList<>();
    for (VirtualFile f : file.getChildren()) if (!f.isDirectory()) r.add(manager.findFile(f));
    return r.toArray(PsiFile.EMPTY_ARRAY);
  }
  public PsiElement[] getChildren() {
    List<PsiElement> r = new ArrayList<>(Arrays.asList(getSubdirectories()));
    r.addAll(Arrays.asList(getFiles()));
    return r.toArray(PsiElement.EMPTY_ARRAY);
  }
  public PsiDirectory findSubdirectory(String name) {
    VirtualFile f = file.findChild(name);
    return f != null && f.isDirectory() ? manager.findDirectory(f) : null;
  }
  public PsiFile findFile(String name) {
    VirtualFile f = file.findChild(name);
    return f != null && !f.isDirectory() ? manager.findFile(f) : null;
  }
  /**
   * This stub does not check for an existing subdirectory first, unlike the platform, which then
   * throws IncorrectOperationException.
   */
  public PsiDirectory createSubdirectory(String name) throws IncorrectOperationException {
    try { return manager.findDirectory(file.createChildDirectory(this, name)); } catch (IOException e) { throw new IncorrectOperationException(e.getMessage()); }
  }
  public PsiFile createFile(String name) throws IncorrectOperationException {
    checkCreateFile(name);
    try { return manager.findFile(file.createChildData(this, name)); } catch (IOException e) { throw new IncorrectOperationException(e.getMessage()); }
  }
  public void checkCreateFile(String name) throws IncorrectOperationException {
    if (file.findChild(name) != null) throw new IncorrectOperationException("File " + name + " already exists");
  }
  public boolean equals(Object o) { return o instanceof PsiDirectoryImpl && ((PsiDirectoryImpl) o).file.equals(file); }
  public int hashCode() { return file.hashCode(); }
  public String toString() { return "PsiDirectory:" + file.getPath(); }
}
