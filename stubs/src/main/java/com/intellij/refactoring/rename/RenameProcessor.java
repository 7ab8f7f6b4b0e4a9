// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.rename;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import com.intellij.openapi.extensions.Extensions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Renames an element, with what its rename processor adds, through that processor. The registered
 * refactoring element listeners are asked for before the rename and told after it. With text
 * occurrences searched, every other occurrence of the old name (of a file: its name up to the first
 * dot) as a whole word in the files under the project's source roots gets the new name. The
 * editors of a renamed file are opened again under its new name.
 */
public class RenameProcessor {
  private final Project myProject;
  private final PsiElement myElement;
  private final String myNewName;
  private final boolean mySearchTextOccurrences;
  private boolean myPreviewUsages;

  public RenameProcessor(Project project, PsiElement element, String newName, boolean isSearchInComments,
                         boolean isSearchTextOccurrences) {
    myProject = project;
    myElement = element;
    myNewName = newName;
    mySearchTextOccurrences = isSearchTextOccurrences;
  }

  public void setPreviewUsages(boolean previewUsages) {
    myPreviewUsages = previewUsages;
  }

  public void run() {
    RenamePsiElementProcessor processor = RenamePsiElementProcessor.forElement(myElement);
    Map<PsiElement, String> renames = new LinkedHashMap<>();
    renames.put(myElement, myNewName);
    processor.prepareRenaming(myElement, myNewName, renames, myElement.getUseScope());

    try {
      for (Map.Entry<PsiElement, String> rename : renames.entrySet()) {
        if (rename.getKey() instanceof PsiFile) ((PsiFile) rename.getKey()).getContainingDirectory().checkCreateFile(rename.getValue());
      }
    }
    catch (IncorrectOperationException e) {
      Messages.showErrorDialog(myProject, e.getMessage(), "Rename");
      return;
    }
    FileEditorManager editors = FileEditorManager.getInstance(myProject);
    List<VirtualFile> reopen = new ArrayList<>();
    for (PsiElement element : renames.keySet()) {
      VirtualFile file = element instanceof PsiFile ? ((PsiFile) element).getVirtualFile() : null;
      if (file != null && editors.isFileOpen(file)) {
        editors.closeFile(file);
        reopen.add(file);
      }
    }
    for (Map.Entry<PsiElement, String> rename : renames.entrySet()) {
      PsiElement element = rename.getKey();
      String oldName = ((PsiNamedElement) element).getName();
      List<RefactoringElementListener> listeners = new ArrayList<>();
      for (Object provider : Extensions.getRootArea().getExtensionPoint("com.intellij.refactoring.elementListenerProvider").getExtensions()) {
        RefactoringElementListener listener = ((RefactoringElementListenerProvider) provider).getListener(element);
        if (listener != null) listeners.add(listener);
      }
      RenamePsiElementProcessor.forElement(element).renameElement(element, rename.getValue(), UsageInfo.EMPTY_ARRAY, new RefactoringElementListener() {
        @Override
        public void elementMoved(PsiElement newElement) {
          for (RefactoringElementListener l : listeners) l.elementMoved(newElement);
        }

        @Override
        public void elementRenamed(PsiElement newElement) {
          for (RefactoringElementListener l : listeners) l.elementRenamed(newElement);
        }
      });
      String newName = ((PsiNamedElement) element).getName();
      if (mySearchTextOccurrences && oldName != null && !oldName.equals(newName)) {
        replaceWords(word(element, oldName), word(element, newName));
      }
    }
    for (VirtualFile file : reopen) editors.openFile(file, true);
  }

  /** The name that stands for the element in text: a file's name up to its first dot. */
  private static String word(PsiElement element, String name) {
    return element instanceof PsiFile && name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name;
  }

  /** Replaces the whole-word occurrences of the old word in the text files under the source roots, and writes them. */
  private void replaceWords(String oldWord, String newWord) {
    if (oldWord.isEmpty() || oldWord.equals(newWord)) return;
    Set<String> seen = new HashSet<>();
    for (Module module : ModuleManager.getInstance(myProject).getModules()) {
      for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots()) replaceWords(root, oldWord, newWord, seen);
    }
  }

  private void replaceWords(VirtualFile file, String oldWord, String newWord, Set<String> seen) {
    if (!seen.add(file.getPath()) || file.getName().startsWith(".")) return;
    if (file.isDirectory()) {
      for (VirtualFile child : file.getChildren()) replaceWords(child, oldWord, newWord, seen);
      return;
    }
    if (file.getFileType() != null && file.getFileType().isBinary()) return;
    Document document = FileDocumentManager.getInstance().getDocument(file);
    if (document == null) return;
    String text = document.getText();
    List<Integer> found = new ArrayList<>();
    for (int i = text.indexOf(oldWord); i >= 0; i = text.indexOf(oldWord, i + oldWord.length())) {
      int end = i + oldWord.length();
      boolean start = i == 0 || !Character.isJavaIdentifierPart(text.charAt(i - 1));
      if (start && (end == text.length() || !Character.isJavaIdentifierPart(text.charAt(end)))) found.add(i);
    }
    if (found.isEmpty()) return;
    for (int k = found.size() - 1; k >= 0; k--) document.replaceString(found.get(k), found.get(k) + oldWord.length(), newWord);
    PsiDocumentManager.getInstance(myProject).commitDocument(document);
    FileDocumentManager.getInstance().saveDocument(document);
  }
}
