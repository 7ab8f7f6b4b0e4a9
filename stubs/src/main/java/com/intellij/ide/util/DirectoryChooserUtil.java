// Stand-in for the IDE platform's directory choice (not the real platform).
package com.intellij.ide.util;

import com.intellij.ide.IdeView;
import com.intellij.psi.PsiDirectory;

public class DirectoryChooserUtil {
  public static PsiDirectory getOrChooseDirectory(IdeView view) {
    PsiDirectory[] dirs = view.getDirectories();
    return dirs.length == 0 ? null : dirs[0];
  }
}
