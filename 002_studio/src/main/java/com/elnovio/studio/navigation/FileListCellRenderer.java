/*
 * Renders each navigation target in the codegen popup as its bare file name, with no container
 * text and zero icon flags.
 */
package com.elnovio.studio.navigation;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.psi.PsiFile;

public class FileListCellRenderer extends PsiElementListCellRenderer<PsiFile> {

  @Override
  public String getElementText(PsiFile element) {
    return element.getName();
  }

  @Override
  protected String getContainerText(PsiFile element, String name) {
    return null;
  }

  @Override
  protected int getIconFlags() {
    return 0;
  }
}
