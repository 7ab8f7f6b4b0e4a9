// Stand-in for the IDE platform's view of a file as PSI (not the real platform).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.vfs.VirtualFile;
import java.util.*;

public interface FileViewProvider {
  PsiManager getManager();
  VirtualFile getVirtualFile();
  CharSequence getContents();
  Language getBaseLanguage();
  Set<Language> getLanguages();
  PsiFile getPsi(Language language);
  List<PsiFile> getAllFiles();
  FileType getFileType();
  Document getDocument();
  boolean isPhysical();
}
