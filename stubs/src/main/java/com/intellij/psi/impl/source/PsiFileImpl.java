// Stand-in for the IDE platform's file PSI (not the real platform).
package com.intellij.psi.impl.source;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.PsiManagerImpl;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.IncorrectOperationException;
import javax.swing.Icon;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/** A file's PSI: its text is the text of its children, and a change is written back to the file. */
public abstract class PsiFileImpl extends PsiElementBase implements PsiFile {
  private final FileViewProvider provider;
  private long stamp;
  private String name;
  protected boolean quiet;

  protected PsiFileImpl(FileViewProvider provider) { super(null); this.provider = provider; }

  public FileViewProvider getViewProvider() { return provider; }
  public PsiManager getManager() { return provider.getManager(); }
  public PsiFile getContainingFile() { return this; }
  public VirtualFile getVirtualFile() { return provider.getVirtualFile(); }
  public String getName() { return name != null ? name : getVirtualFile() != null ? getVirtualFile().getName() : null; }
  /** Renames the file on disk, where it has one; its PSI stays the manager's PSI of the file under the new name. */
  public PsiElement setName(String name) {
    VirtualFile f = getVirtualFile();
    if (f == null) {
      this.name = name;
      return this;
    }
    String oldPath = f.getPath();
    try {
      f.rename(getManager(), name);
    } catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
    if (getManager() instanceof PsiManagerImpl) ((PsiManagerImpl) getManager()).moved(this, oldPath);
    return this;
  }
  public boolean isDirectory() { return false; }
  public PsiDirectory getParent() { return getContainingDirectory(); }
  public PsiDirectory getContainingDirectory() {
    VirtualFile f = getVirtualFile();
    return f == null || f.getParent() == null || getManager() == null ? null : getManager().findDirectory(f.getParent());
  }
  public long getModificationStamp() { return stamp; }
  public PsiFile getOriginalFile() { return this; }
  public FileType getFileType() { return getVirtualFile() != null ? getVirtualFile().getFileType() : null; }
  public void subtreeChanged() { }
  /** Parses the file again from the text of its document; a file of a language that has no parser here keeps its tree. */
  public void reparse(CharSequence text) { }
  /** Builds the tree anew with the parse given, as a change that the manager's listeners hear of and that is not written to the file. */
  protected void rebuild(Runnable parse) {
    for (PsiElementBase k : kids) k.invalidate();
    kids.clear();
    parse.run();
    quiet = true;
    try { changed(); } finally { quiet = false; }
    if (getManager() instanceof PsiManagerImpl) ((PsiManagerImpl) getManager()).fireChildrenChanged(this);
  }
  public boolean isPhysical() { return getVirtualFile() != null; }
  public GlobalSearchScope getFileResolveScope() { return getResolveScope(); }
  public void accept(PsiElementVisitor visitor) { visitor.visitFile(this); }
  /** The icon of the file's type. */
  public Icon getIcon(int flags) { return getFileType() != null ? getFileType().getIcon() : null; }
  public boolean canNavigate() { return getVirtualFile() != null; }
  /** Opens the file in its editor. */
  public void navigate(boolean requestFocus) {
    com.intellij.openapi.fileEditor.FileEditorManager.getInstance(getProject()).openFile(getVirtualFile(), requestFocus);
  }

  protected void treeChanged(PsiElementBase where) {
    stamp++;
    VirtualFile f = getVirtualFile();
    if (f == null || quiet) return;
    java.io.File io = new java.io.File(f.getPath());
    if (!io.isFile()) return;
    Document d = FileDocumentManager.getInstance().getCachedDocument(f);
    try (OutputStream out = f.getOutputStream(getManager())) {
      out.write(getText().replace("\n", FileDocumentManager.getInstance().getLineSeparator(f, getProject())).getBytes(StandardCharsets.UTF_8));
    } catch (IOException e) {
      throw new IncorrectOperationException(e.getMessage());
    }
    if (getManager() instanceof PsiManagerImpl) ((PsiManagerImpl) getManager()).written(this, io);
    if (d != null && !d.getText().contentEquals(getText())) d.setText(getText());
  }
}
