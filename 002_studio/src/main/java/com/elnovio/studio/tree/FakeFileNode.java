/*
 * File node that shows an icon supplied by its caller and, when one is given, a label supplied by
 * its caller. On each presentation update the icon is rebuilt, with lock and symlink overlays
 * added according to the underlying virtual file.
 */
package com.elnovio.studio.tree;

import com.intellij.ide.projectView.PresentationData;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VFileProperty;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.ui.LayeredIcon;
import com.intellij.util.PlatformIcons;

import javax.swing.Icon;

public class FakeFileNode extends PsiFileNode {

  private final Icon icon;
  private final String name;

  public FakeFileNode(Project project, PsiFile value, ViewSettings viewSettings, Icon icon, String name) {
    super(project, value, viewSettings);
    this.icon = icon;
    this.name = name;
  }

  private void setupIcon(final PresentationData data) {
    final VirtualFile virtualFile = getVirtualFile();

    Icon openIcon = icon;
    Icon closedIcon = icon;

    data.setOpenIcon(patchIcon(openIcon, virtualFile));
    data.setClosedIcon(patchIcon(closedIcon, virtualFile));
  }

  /**
   * Adds overlays to the base icon in order: a read-only file adds the lock icon, then a symlink
   * adds the symlink icon, so a file that is both gets both.
   */
  private Icon patchIcon(Icon original, VirtualFile file) {
    Icon icon = original;
    if (!file.isWritable()) {
      icon = LayeredIcon.create(icon, PlatformIcons.LOCKED_ICON);
    }
    if (file.is(VFileProperty.SYMLINK)) {
      icon = LayeredIcon.create(icon, PlatformIcons.SYMLINK_ICON);
    }
    return icon;
  }

  @Override
  protected void updateImpl(PresentationData data) {
    super.updateImpl(data);
    setupIcon(data);
    // A null name keeps the text that the parent update already set.
    if (name != null) {
      data.setPresentableText(name);
    }
  }
}
