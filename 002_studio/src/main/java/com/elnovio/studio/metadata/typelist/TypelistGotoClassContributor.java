/*
 * Lists typelists in the IDE's go-to-class search under the qualified name "typelist.<name>".
 * Candidate names come from the typelist index plus the supertype names from the subtype index,
 * without duplicates and in the order found. Choosing a name returns at most one PSI file, picked
 * from that typelist's source files by extension rank.
 */
package com.elnovio.studio.metadata.typelist;

import com.google.common.collect.Iterables;
import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.index.SubtypeIndex;
import com.elnovio.studio.metadata.index.TypelistIndex;
import com.intellij.navigation.GotoClassContributor;
import com.intellij.navigation.NavigationItem;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypelistGotoClassContributor implements GotoClassContributor {
  private String getTypeName(String name) {
    return "typelist." + name;
  }

  @Nullable
  public String getQualifiedName(NavigationItem item) {
    return getTypeName(item.getName());
  }

  @Nullable
  public String getQualifiedNameSeparator() {
    return ".";
  }

  @NotNull
  public String[] getNames(Project project, boolean includeNonProjectItems) {
    return Iterables.toArray(getTypelistNames(project), String.class);
  }

  @NotNull
  public NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems) {
    // A name that fails MDUtil.typelistExists returns an empty array before any index lookup.
    if (!MDUtil.typelistExists(name, project)) {
      return NavigationItem.EMPTY_NAVIGATION_ITEM_ARRAY;
    }

    PsiManager psiManager = PsiManager.getInstance(project);
    // Sorting by the extension's index in TTI_EXT_ORDER and then reversing puts the highest index
    // first. An extension missing from that list, or a null extension, gets -1 and comes after
    // every listed one. limit(1) is applied before findFile, so if the top file has no PSI file
    // the result is empty rather than the next candidate.
    Function<VirtualFile, String> getExtension = VirtualFile::getExtension;

    // pick the single source file whose extension ranks last in TTI_EXT_ORDER
    return TypelistIndex.getTypelistSourceFiles(name, GlobalSearchScope.allScope(project)).stream()
        .filter(MDUtil::isTypelistFile)
        .sorted(Comparator.comparing(getExtension.andThen(MDUtil.TTI_EXT_ORDER::indexOf)).reversed())
        .limit(1)
        .map(psiManager::findFile)
        .filter(Objects::nonNull)
        .toArray(NavigationItem[]::new);
  }

  public Collection<String> getTypelistNames(Project project) {
    // The LinkedHashSet keeps the index names first and drops supertype names already present.
    final Set<String> typelists = new LinkedHashSet<>(TypelistIndex.getTypelistNames(GlobalSearchScope.allScope(project)));
    typelists.addAll(SubtypeIndex.getSupertypeNames(project));
    return typelists;
  }
}
