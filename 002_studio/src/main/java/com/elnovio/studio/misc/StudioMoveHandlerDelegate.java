package com.elnovio.studio.misc;

import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.move.MoveHandlerDelegate;

import org.jetbrains.annotations.Nullable;

/**
 * Return true if the target directory is a special Studio configuration
 * directory. Otherwise, return false and let the rest do the work.
 */
public class StudioMoveHandlerDelegate extends MoveHandlerDelegate {

  public StudioMoveHandlerDelegate() {
    super();
  }

  /**
   * Any target that is not a directory, null included, gives false and leaves the move to other
   * handlers.
   */
  public boolean canMove(final PsiElement[] elements, @Nullable final PsiElement targetContainer) {
    if (targetContainer instanceof PsiDirectory) {
      final VirtualFile file = ((PsiDirectory) targetContainer).getVirtualFile();
      // True only when the target directory is one of these three configuration paths.
      return StudioUtilities.isAtPath(file, "config/metadata/entity") ||
             StudioUtilities.isAtPath(file, "config/metadata/typelist") ||
             StudioUtilities.isAtPath(file, "config/metadata");
    }
    else {
      return false;
    }
  }
}
