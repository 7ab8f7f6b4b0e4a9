/*
 * Feeds entity names from the entity index into the IDE's go-to-class search and resolves a chosen
 * name to one source file. getNames lists the indexed names. getItemsByName skips localization
 * entities, confirms the name exists in the whole project scope, then picks one entity file from
 * that entity's sources by extension order.
 */
package com.elnovio.studio.metadata.entity;

import com.google.common.collect.Iterables;
import com.elnovio.studio.entity.EntityIndex;
import com.elnovio.studio.metadata.MDUtil;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Comparator;
import java.util.Objects;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EntityGotoClassContributor implements GotoClassContributor {
  @Nullable
  @Override
  public String getQualifiedName(NavigationItem item) {
    return MDUtil.getEntityTypeName(item.getName());
  }

  @Nullable
  @Override
  public String getQualifiedNameSeparator() {
    return ".";
  }

  @NotNull
  @Override
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    // Lists all indexed entity names, whatever value includeNonProjectItems has.
    return Iterables.toArray(EntityIndex.getEntityNames(project), String.class);
  }

  @NotNull
  @Override
  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    // Skip localization entities
    if (name.endsWith("_L10N")) {
      return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
    }

    if (EntityIndex.entityExists(name, GlobalSearchScope.allScope(project))) {
      PsiManager psiManager = PsiManager.getInstance(project);
      Function<VirtualFile, String> getExtension = VirtualFile::getExtension;
      // Sorting by the extension's position in ETI_EXT_ORDER and then reversing puts the highest
      // position first, and limit(1) keeps only that file. An extension missing from the list gets
      // -1 and sorts last. If the file has no PSI, the result is an empty array.
      return MDUtil.getEntitySourceFiles(project, name).stream()
          .filter(MDUtil::isEntityFile)
          .sorted(Comparator.comparing(getExtension.andThen(MDUtil.ETI_EXT_ORDER::indexOf)).reversed())
          .limit(1)
          .map(psiManager::findFile)
          .filter(Objects::nonNull)
          .toArray(NavigationItem[]::new);
    }

    return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
  }
}
