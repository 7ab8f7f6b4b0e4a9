/*
 * Answers the metadata code generator's index queries for one IntelliJ module by reading
 * MetadataFileIndex, the platform filename index and class lookups, and turning virtual files into
 * java.nio Paths through CodegenUtil. Each index read runs inside runReadActionInSmartMode, so
 * callers never touch the indexes directly. Most queries search the module plus its dependencies,
 * while getTopLevelFiles reads only the module's own files and getClassFile also searches
 * libraries. Queries about type lists and effective dating first climb the supertype chain to the
 * root entity and give up on a cycle. The only state is the module, so the same instance can be
 * queried many times.
 */
package com.elnovio.studio.codegen.metadata;

import com.elnovio.pl.metadata.codegen.index.MetadataIndex;
import com.elnovio.pl.vfsnio.VfsFileSystem;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.metadata.index.MetadataFileIndex;
import com.elnovio.studio.util.GosuCollectionUtils;
import com.elnovio.studio.util.IndexUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.FilenameIndex;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;

import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;

/**
 * Metadata MetadataIndex implementation.
 *
 */
public class
MetadataCodegenIndex implements MetadataIndex {
  /**
   * Module whose project and search scopes every query uses; it is set once in the constructor and
   * never replaced.
   */
  private final Module _module;

  public MetadataCodegenIndex(Module module) {
    this._module = module;
  }

  /**
   * Delegates to IndexUtil with this module's project; every public method that reads an index
   * wraps its whole body in this call, including helper calls such as getRootEntity or
   * determineRelativePath.
   */
  public <T> T runReadActionInSmartMode(Computable<T> action) {
    return IndexUtil.runReadActionInSmartMode(_module.getProject(), action);
  }

  @Override
  public Collection<Path> getTopLevelFiles() {
    // Reads only files registered for this module itself, unlike the other queries, which use the
    // module-with-dependencies scope.
    return runReadActionInSmartMode(() -> CodegenUtil.toPaths(MetadataFileIndex.getModuleFiles(_module)));
  }

  @Override
  public String getSubtypeTypeList(String entity) {
    return runReadActionInSmartMode(() -> {
      // The type list belongs to the hierarchy root, so for C extends B extends A the lookup asks
      // for A; a supertype cycle makes the root null and the result null.
      String rootEntity = getRootEntity(entity);
      return rootEntity != null ? MetadataFileIndex.getSubtypeTypeList(moduleWithDepsScope(), rootEntity).orElse(null) : null;
    });
  }

  @Override
  public Collection<String> getEntitiesWithLocalizedColumns() {
    return runReadActionInSmartMode(() -> MetadataFileIndex.getEntitiesWithLocalizations(moduleWithDepsScope()));
  }

  @Override
  public Collection<String> getEntitiesWithTypeListBasedArrayAssociations() {
    return runReadActionInSmartMode(() -> MetadataFileIndex.getEntitiesWithTypeListBasedArrayAssociations(moduleWithDepsScope()));
  }

  @Override
  public Collection<String> getSubEntities(String entity) {
    return runReadActionInSmartMode(() -> {
      // The result set also serves as the visited set: add returns false for an entity already
      // expanded, so diamonds and cycles are walked once. The starting entity is included only if
      // the graph leads back to it.
      HashSet<String> result = new HashSet<>();
      Queue<String> remainingEntities = new ArrayDeque<>();

      addSubtypesAndImplementors(entity, remainingEntities);

      // breadth-first traversal of entity subtypes and implementors
      while (!remainingEntities.isEmpty()) {
        final String subEntity = remainingEntities.remove();
        if (result.add(subEntity)) {
          addSubtypesAndImplementors(subEntity, remainingEntities);
        }
      }

      return result;
    });
  }

  private void addSubtypesAndImplementors(String entity, Queue<String> remainingEntities) {
    // Direct subtypes and delegate implementors are both queued, possibly with duplicates, which
    // the caller's result set filters out.
    remainingEntities.addAll(MetadataFileIndex.getSubEntities(moduleWithDepsScope(), entity));
    remainingEntities.addAll(MetadataFileIndex.getDelegateImplementors(moduleWithDepsScope(), entity));
  }

  @Override
  public Collection<String> getEntitiesImplementingInterface(Path sourceFile) {
    // Turns the source file into a class name relative to its source root, then asks which
    // entities implement it; a file outside every source root yields an empty list.
    return runReadActionInSmartMode(() -> determineRelativePath(sourceFile)
            .map(MetadataCodegenIndex::convertRelativePathToClassName)
            .map(this::getEntitiesReferencingInterface)
            .orElse(Collections.emptyList()));
  }

  private Collection<String> getEntitiesReferencingInterface(String className) {
    return MetadataFileIndex.getInterfaceImplementors(moduleWithDepsScope(), className);
  }

  /**
   * Strips the last extension and turns path separators into dots, using the path's own file
   * system separator, e.g. a/b/Foo.gs becomes a.b.Foo.
   */
  private static String convertRelativePathToClassName(Path relativePath) {
    String relativePathString = relativePath.toString();
    int lastDotIndex = relativePathString.lastIndexOf('.');
    relativePathString = lastDotIndex != -1 ? relativePathString.substring(0, lastDotIndex) : relativePathString;
    return relativePathString.replace(relativePath.getFileSystem().getSeparator(), ".");
  }

  private Optional<Path> determineRelativePath(Path sourceFile) {
    // The owning module is looked up in the project, so it may differ from _module; the first of
    // its source roots that contains the file decides the relative path.
    Module module = ModuleUtil.findModuleForFile(VfsFileSystem.HOLDER.toVirtualFile(sourceFile), _module.getProject());

    if (module != null) {
      for (VirtualFile sourceRoot : ModuleRootManager.getInstance(module).getSourceRoots()) {
        Path sourceRootPath = CodegenUtil.toPath(sourceRoot);
        if (sourceRootPath != null && sourceFile.startsWith(sourceRootPath)) {
          return Optional.of(sourceRootPath.relativize(sourceFile));
        }
      }
    }
    return Optional.empty();
  }

  @Override
  public String getCanonicalEntityName(String ciEntityName) {
    // Null input returns null without an index read, and a name the index does not know comes back
    // unchanged.
    if (ciEntityName != null) {
      return runReadActionInSmartMode(
              () -> MetadataFileIndex.getCanonicalEntityName(moduleWithDepsScope(), ciEntityName).orElse(ciEntityName));
    }
    return null;
  }

  @Override
  public String getCanonicalTypeListName(String ciTypeListName) {
    // Same contract as getCanonicalEntityName: null stays null and an unknown name is returned as
    // given.
    if (ciTypeListName != null) {
      return runReadActionInSmartMode(
              () -> MetadataFileIndex.getCanonicalTypeListName(moduleWithDepsScope(), ciTypeListName).orElse(ciTypeListName));
    }
    return null;
  }

  @Override
  public Collection<String> getTypeLists() {
    return runReadActionInSmartMode(() -> MetadataFileIndex.getTypeLists(moduleWithDepsScope()));
  }

  @Override
  public Collection<String> getEntities() {
    return runReadActionInSmartMode(() -> MetadataFileIndex.getEntities(moduleWithDepsScope()));
  }

  @Override
  public Collection<Path> getFilesDefiningEntity(String entity) {
    // Null yields an empty list without an index read; otherwise files that define the entity are
    // merged with files found by filename for it.
    if (entity == null) {
      return Collections.emptyList();
    }
    return runReadActionInSmartMode(() -> GosuCollectionUtils.union(
            CodegenUtil.toPaths(MetadataFileIndex.getEntitySourceFiles(moduleWithDepsScope(), entity)),
            CodegenUtil.toPaths(MetadataFileIndex.getEntitySourceFilesByFilename(moduleWithDepsScope(), entity))));
  }

  @Override
  public Collection<Path> getFilesDefiningTypeList(String typeList) {
    if (typeList == null) {
      return Collections.emptyList();
    }
    return runReadActionInSmartMode(() -> GosuCollectionUtils.union(
            CodegenUtil.toPaths(MetadataFileIndex.getTypeListSourceFiles(moduleWithDepsScope(), typeList)),
            CodegenUtil.toPaths(MetadataFileIndex.getTypeListSourceFilesByFilename(moduleWithDepsScope(), typeList))));
  }

  @Override
  public Collection<Path> getFilesDefiningDataType(String dataType) {
    if (dataType == null) {
      return Collections.emptyList();
    }
    // Unlike entities and type lists, data types are found by a single source-file lookup with no
    // filename lookup.
    return runReadActionInSmartMode(() -> CodegenUtil.toPaths(MetadataFileIndex.getDataTypeSourceFiles(moduleWithDepsScope(), dataType)));
  }

  @Override
  public boolean isEffDated(String entity) {
    return runReadActionInSmartMode(() -> {
      // False when the supertype chain has a cycle or when the root entity is not flagged in the
      // index.
      String rootEntity = getRootEntity(entity);
      return rootEntity != null && MetadataFileIndex.isEffDated(moduleWithDepsScope(), rootEntity);
    });
  }

  @Override
  public Path getClassFile(String className) {
    return runReadActionInSmartMode(() -> {
      // Searches the module, its dependencies and libraries, with false leaving test sources out;
      // null is returned if the class, its file or its virtual file is missing.
      GosuPsiClass psiClass = GosuPsiFacade.SERVICE.getInstance(_module.getProject()).findClass(className, _module.getModuleWithDependenciesAndLibrariesScope(false));
      if (psiClass != null) {
        PsiFile containingFile = psiClass.getContainingFile();
        if (containingFile != null) {
          VirtualFile virtualFile = containingFile.getVirtualFile();
          if (virtualFile != null) {
            return CodegenUtil.toPath(virtualFile);
          }
        }
      }
      return null;
    });
  }

  @Override
  public String getDisplayName(String entity) {
    // Null when the index has no display name for the entity.
    return runReadActionInSmartMode(() -> MetadataFileIndex.getDisplayName(moduleWithDepsScope(), entity).orElse(null));
  }

  @Override
  public boolean isEntity(String entity) {
    // A name counts as an entity exactly when the index can resolve it to a canonical entity name.
    return runReadActionInSmartMode(() -> MetadataFileIndex.getCanonicalEntityName(moduleWithDepsScope(), entity).isPresent());
  }

  @Override
  public Collection<Path> getTagsFiles() {
    return runReadActionInSmartMode(() -> {
      ArrayList<Path> result = new ArrayList<>();
      // Gathers every tags.lst in scope, then keeps only those sitting directly in a
      // config/metadata directory.
      for (VirtualFile file : FilenameIndex.getVirtualFilesByName(_module.getProject(), "tags.lst", moduleWithDepsScope())) {
        if (isTagsFile(file)) {
          result.add(CodegenUtil.toPath(file));
        }
      }
      return result;
    });
  }

  @Override
  public Collection<String> getDataTypes() {
    return runReadActionInSmartMode(() -> MetadataFileIndex.getDataTypes(moduleWithDepsScope()));
  }

  private boolean isTagsFile(VirtualFile file) {
    VirtualFile parent = file.getParent();
    if (parent != null && "metadata".equals(parent.getName())) {
      VirtualFile grandParent = parent.getParent();
      return grandParent != null && "config".equals(grandParent.getName());
    }
    return false;
  }

  /**
   * Follows supertypes until none remain and returns the last one. For A to B and back to A,
   * visited holds A, B is added, then adding A fails, so the result is null.
   */
  private String getRootEntity(String entity) {
    Set<String> visited = new HashSet<>();
    visited.add(entity);

    Optional<String> superType;

    while ((superType = MetadataFileIndex.getSuperType(moduleWithDepsScope(), entity)).isPresent()) {
      if (!visited.add(superType.get())) {
        return null;
      }
      entity = superType.get();
    }
    return entity;
  }

  /**
   * A fresh scope is fetched on each call, covering the module and its dependencies.
   */
  private GlobalSearchScope moduleWithDepsScope() {
    return _module.getModuleWithDependenciesScope();
  }
}
