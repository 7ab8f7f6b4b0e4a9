/*
 * Feeds PCF ids into the Go to Class popup. getNames lists top-level ids from PCFFileIndex, and
 * getItemsByName maps a chosen id to the PSI files that define it.
 */
package com.elnovio.studio.pcf;

import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PCFGotoClassContributor implements GotoClassContributor {
  @Override
  public String getQualifiedName(NavigationItem item) {
    return item.getName();
  }

  @Nullable
  @Override
  public String getQualifiedNameSeparator() {
    return ".";
  }

  @NotNull
  @Override
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    // Always searches allScope, so includeNonProjectItems has no effect on the names.
    List<String> pcfNames = new ArrayList<>(PCFFileIndex.getInstance().getTopLevelIds(GlobalSearchScope.allScope(project)));
    String[] names = pcfNames.toArray(new String[pcfNames.size()]);
    return names;
  }

  @NotNull
  @Override
  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    // pattern and includeNonProjectItems are not used; each indexed file becomes one item, in the
    // order the index returns them.
    List<VirtualFile> files = PCFFileIndex.getInstance().getVirtualFiles(name, project);
    NavigationItem[] items = new NavigationItem[files.size()];
    for (int i = 0; i < files.size(); i++) {
      items[i] = PsiManager.getInstance(project).findFile(files.get(i));
    }
    return items;
  }
}
