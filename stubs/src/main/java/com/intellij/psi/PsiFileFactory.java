// Stand-in for the IDE platform's PSI file factory (not the real platform).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.file.FileViewProviderImpl;

public abstract class PsiFileFactory {
  public static PsiFileFactory getInstance(Project project) {
    return new PsiFileFactory() {
      // The file type and language arguments are ignored in this stub, unlike the platform, which
      // chooses how to parse the text by them.
      public PsiFile createFileFromText(String name, FileType fileType, CharSequence text) {
        return named(new FileViewProviderImpl(PsiManager.getInstance(project), null, text).getPsi(null), name);
      }
    };
  }
  private static PsiFile named(PsiFile f, String name) { f.setName(name); return f; }
  public abstract PsiFile createFileFromText(String name, FileType fileType, CharSequence text);
  public PsiFile createFileFromText(String name, Language language, CharSequence text) { return createFileFromText(name, (FileType) null, text); }
  public PsiFile createFileFromText(String name, String text) { return createFileFromText(name, (FileType) null, text); }
  public PsiFile createFileFromText(String name, FileType fileType, CharSequence text, long modificationStamp, boolean eventSystemEnabled) { return createFileFromText(name, fileType, text); }
  public PsiFile createFileFromText(String name, Language language, CharSequence text, boolean eventSystemEnabled, boolean markAsCopy, boolean noSizeLimit, VirtualFile original) { return createFileFromText(name, (FileType) null, text); }
}
