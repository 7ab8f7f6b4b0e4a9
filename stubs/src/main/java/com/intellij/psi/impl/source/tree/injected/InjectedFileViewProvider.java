// Stand-in for the IDE platform's view of an injected fragment as PSI (not the real platform).
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.file.FileViewProviderImpl;

/** The fragment of a host element that a language is injected into, as the text of a file of its own. */
public class InjectedFileViewProvider extends FileViewProviderImpl {
  private final PsiLanguageInjectionHost myHost;
  private final DocumentWindowImpl myDocument;

  public InjectedFileViewProvider(PsiManager manager, VirtualFile file, PsiLanguageInjectionHost host, DocumentWindowImpl document) {
    super(manager, file, document.getText());
    myHost = host;
    myDocument = document;
  }

  public PsiLanguageInjectionHost getHost() { return myHost; }

  public DocumentWindow getDocument() { return myDocument; }

  public boolean isPhysical() { return false; }
}
