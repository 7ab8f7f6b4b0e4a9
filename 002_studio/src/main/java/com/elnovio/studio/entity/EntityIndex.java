/*
 * Answers entity questions over the project's metadata by delegating to MetadataFileIndex within a
 * search scope. Most methods are direct lookups, while getSuperTypes and getSubtypeNames build on
 * the single-step super- and sub-entity lookups to walk a whole hierarchy.
 */
package com.elnovio.studio.entity;

import com.elnovio.studio.metadata.index.MetadataFileIndex;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Queue;

public final class EntityIndex {
  private EntityIndex() {
  }

  public static Collection<String> getEntityNames(Project project) {
    // Limited to project scope, so entities defined only in libraries are left out.
    return MetadataFileIndex.getEntities(GlobalSearchScope.projectScope(project));
  }

  public static Collection<String> getEntityNames(GlobalSearchScope globalSearchScope) {
    return MetadataFileIndex.getEntities(globalSearchScope);
  }

  public static Collection<VirtualFile> getEntitySourceFiles(String entityName, GlobalSearchScope scope) {
    return MetadataFileIndex.getEntitySourceFiles(scope, entityName);
  }

  public static boolean entityExists(String entityName, GlobalSearchScope scope) {
    return MetadataFileIndex.getCanonicalEntityName(scope, entityName).isPresent();
  }

  public static String getSuperTypeEntityName(GlobalSearchScope scope, String entityName) {
    // An absent supertype becomes null, which getSuperTypes uses to end its walk.
    return MetadataFileIndex.getSuperType(scope, entityName).orElse(
            null);
  }

  /**
   * Lists ancestors nearest first: if C extends B and B extends A, the result for C is [B, A]; an
   * entity with no supertype gives an empty list.
   */
  public static List<String> getSuperTypes(GlobalSearchScope scope, String theEntityName) {
    List<String> superTypes = new ArrayList<>();
    String entityName = getSuperTypeEntityName(scope, theEntityName);
    while (entityName != null) {
      superTypes.add(entityName);
      entityName = getSuperTypeEntityName(scope, entityName);
    }
    return superTypes;
  }

  /**
   * Breadth-first over sub-entities, so direct subtypes come before deeper ones; the starting
   * entity itself is not included.
   */
  public static List<String> getSubtypeNames(GlobalSearchScope scope, String theEntityName) {
    Collection<String> subtypeNames = new LinkedHashSet<>();
    Queue<String> entitiesToProcess = new ArrayDeque<>();
    entitiesToProcess.addAll(MetadataFileIndex.getSubEntities(scope, theEntityName));
    while (!entitiesToProcess.isEmpty()) {
      String currEntityName = entitiesToProcess.remove();
      // Only names seen for the first time are expanded, so an entity reachable by two paths
      // appears once and is searched once.
      if (subtypeNames.add(currEntityName)) {
        entitiesToProcess.addAll(MetadataFileIndex.getSubEntities(scope, currEntityName));
      }
    }
    return new ArrayList<>(subtypeNames);
  }
}
