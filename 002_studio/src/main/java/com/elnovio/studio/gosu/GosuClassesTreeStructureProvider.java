/*
 * Reshapes the project view so that Gosu files show the classes they declare, and maps a selected
 * element back to the node that should be highlighted. modify runs doModify while yielding to
 * pending write actions. doModify walks the children in order and handles each class-owner file in
 * one of four ways: it is kept as is when outside source and library roots, dropped when it is a
 * library source that mirrors a different library class file in the same directory, replaced by a
 * single class node, or replaced by a file node whose children are its classes. getTopLevelElement
 * climbs from an element to a selectable ancestor, matching the nodes that doModify builds.
 */
package com.elnovio.studio.gosu;

import com.intellij.ide.projectView.ProjectViewNode;
import com.intellij.ide.projectView.SelectableTreeStructureProvider;
import com.intellij.ide.projectView.ViewSettings;
import com.intellij.ide.projectView.impl.nodes.PsiFileNode;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.ide.util.treeView.AbstractTreeUi;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.IndexNotReadyException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ProjectFileIndex;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiJavaModule;
import com.intellij.psi.ServerPageFile;
import com.intellij.psi.SyntheticElement;

import gw.gosu.ij.ide.projectView.impl.nodes.GosuClassTreeNode;
import gw.gosu.ij.psi.GosuPsiAnonymousClass;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiClassOwner;
import gw.gosu.ij.psi.GosuPsiField;
import gw.gosu.ij.psi.GosuPsiMethod;
import gw.gosu.ij.psi.util.GosuClassUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.model.java.JavaModuleSourceRootTypes;

/**
 * Tree structure provider for Gosu.
 * Merges top-level Gosu classes into Gosu file nodes,
 * so you can see the resulting classes directly.
 */
public class GosuClassesTreeStructureProvider implements SelectableTreeStructureProvider, DumbAware {
  /**
   * Project whose file index decides root membership; it is also passed to every class node built
   * here.
   */
  private final Project myProject;

  public GosuClassesTreeStructureProvider(@NotNull Project project) {
    myProject = project;
  }

  /**
   * Runs doModify through calculateYieldingToWriteAction so building the tree gives way to write
   * actions; the untyped result is cast back to the node collection.
   */
  @Override
  @NotNull
  public Collection<AbstractTreeNode> modify(@NotNull AbstractTreeNode parent,
                                             @NotNull Collection<AbstractTreeNode> children,
                                             ViewSettings settings) {
    return (Collection<AbstractTreeNode>) AbstractTreeUi
            .calculateYieldingToWriteAction(() -> doModify(parent, children));
  }

  @NotNull
  private Collection<AbstractTreeNode> doModify(@NotNull AbstractTreeNode parent,
                                                @NotNull Collection<AbstractTreeNode> children) {
    // Keeps the order of the children; each child adds at most one node, and the library-source
    // case adds none.
    List<AbstractTreeNode> result = new ArrayList<>();
    for (final AbstractTreeNode child : children) {
      // Lets a cancelled tree refresh stop between children.
      ProgressManager.checkCanceled();
      final Object element = child.getValue();
      // Plain files, non-Gosu values and server page files pass through unchanged.
      if (!(element instanceof GosuPsiClassOwner) || element instanceof ServerPageFile) {
        result.add(child);
        continue;
      }

      // Assumes the parent is a ProjectViewNode so that new nodes inherit its view settings.
      final ViewSettings settings = ((ProjectViewNode)parent).getSettings();
      GosuPsiClassOwner gosu = (GosuPsiClassOwner) element;
      VirtualFile vf = gosu.getVirtualFile();
      // A library source file whose original element is a different file, located in library
      // classes in the same directory, is skipped with continue, so no node stands for it.
      if (!(gosu instanceof PsiCompiledElement)) {
        ProjectFileIndex projFileIndex = ProjectRootManager.getInstance(myProject).getFileIndex();
        if (vf != null && projFileIndex.isInLibrarySource(vf)) {
          PsiElement e = gosu.getOriginalElement();
          if (e instanceof PsiFile) {
            VirtualFile check = ((PsiFile) e).getVirtualFile();
            if (check != null &&
                    projFileIndex.isInLibraryClasses(check) &&
                    !gosu.getManager().areElementsEquivalent(gosu, e) &&
                    gosu.getManager().areElementsEquivalent(gosu.getContainingDirectory(), ((PsiFile) e).getContainingDirectory())) {
              continue;
            }
          }
        }
      }

      // Outside source and library roots the child keeps its default node.
      if (fileInRoots(vf)) {
        // Classes are read under a read action; during indexing the empty array sends the file to
        // the file-node branch, since its length is not 1.
        GosuPsiClass[] classes = ReadAction.compute(() -> {
          try {
            return gosu.getClasses();
          }
          catch (IndexNotReadyException ignored) {
            return GosuPsiClass.EMPTY_ARRAY;
          }
        });
        // Example: Foo.gs declaring only non-synthetic class Foo becomes a class node; Foo.gs
        // declaring Bar, or two classes, becomes a file node. A file with no virtual file skips
        // the name check.
        if (classes.length == 1 && !(classes[0] instanceof SyntheticElement) && (vf == null || vf.getNameWithoutExtension().equals(classes[0].getName()))) {
          result.add(new GosuClassTreeNode(myProject, classes[0], settings));
        }
        else {
          result.add(new GosuPsiClassOwnerTreeNode(gosu, settings));
        }
      }
      else {
        result.add(child);
      }
    }
    return result;
  }

  /**
   * False for a null file; otherwise true under a Java source root type, in library classes or in
   * library sources.
   */
  private boolean fileInRoots(VirtualFile vf) {
    ProjectFileIndex fileIndex = ProjectRootManager.getInstance(myProject).getFileIndex();
    return vf != null && (fileIndex.isUnderSourceRootOfType(vf, JavaModuleSourceRootTypes.SOURCES) ||
            fileIndex.isInLibraryClasses(vf) ||
            fileIndex.isInLibrarySource(vf));
  }

  @Override
  public PsiElement getTopLevelElement(PsiElement element) {
    // Uses the base-language PSI of the file's view provider, so elements from any language layer
    // map to the same file.
    PsiFile baseRootFile = getBaseRootFile(element);
    if (baseRootFile == null) {
      return null;
    }

    VirtualFile vf = baseRootFile.getVirtualFile();
    // Files outside the roots are shown as plain files, so the whole file is the selection target.
    if (!fileInRoots(vf)) {
      return baseRootFile;
    }

    // Climbs parents until a selectable element or a top-level class; ends at null if neither is
    // found.
    while (element != null &&
            !isSelectable(element) &&
            !isTopLevelClass(element)) {
      element = element.getParent();
    }


    // When the climb stops at a file with one non-synthetic top-level class, that class is
    // returned, matching the class node that doModify puts in place of such files.
    if (element instanceof GosuPsiClassOwner) {
      GosuPsiClass[] classes = ((GosuPsiClassOwner)element).getClasses();
      if (classes.length == 1 && !(classes[0] instanceof SyntheticElement) && isTopLevelClass(classes[0])) {
        element = classes[0];
      }
    }

    // Falls back to the base file when the climb ran out of parents.
    return element != null ? element : baseRootFile;
  }

  /**
   * Files, directories and Java modules are selectable; fields, classes and methods are too,
   * unless they are anonymous classes or direct children of one, so the climb passes over
   * anonymous-class members to their enclosing element.
   */
  private static boolean isSelectable(PsiElement e) {
    if (e instanceof PsiFileSystemItem || e instanceof PsiJavaModule) {
      return true;
    }
    if (e instanceof GosuPsiField || e instanceof GosuPsiClass || e instanceof GosuPsiMethod) {
      return !(e instanceof GosuPsiAnonymousClass) &&
              !(e.getParent() instanceof GosuPsiAnonymousClass);
    }
    return false;
  }

  @Nullable
  private static PsiFile getBaseRootFile(PsiElement e) {
    PsiFile containingFile = e.getContainingFile();
    if (containingFile == null) {
      return null;
    }
    FileViewProvider provider = containingFile.getViewProvider();
    return provider.getPsi(provider.getBaseLanguage());
  }

  /**
   * Requires a Gosu class that GosuClassUtil reports as top-level; any other element is false.
   */
  private static boolean isTopLevelClass(PsiElement element) {
    return element instanceof GosuPsiClass && GosuClassUtil.isTopLevelClass((GosuPsiClass)element);
  }

  /**
   * File node whose children are the file's non-synthetic classes, used when the file cannot be
   * collapsed into one class node.
   */
  private static class GosuPsiClassOwnerTreeNode extends PsiFileNode {
    public GosuPsiClassOwnerTreeNode(GosuPsiClassOwner gosu, ViewSettings settings) {
      super(gosu.getProject(), gosu, settings);
    }

    @Override
    public Collection<AbstractTreeNode> getChildrenImpl() {
      // Returns an empty list when the node's value is not a class owner; myProject here is the
      // node's own project, set through the constructor.
      List<AbstractTreeNode> result = new ArrayList<>();
      PsiFile psiFile = getValue();
      if (psiFile instanceof GosuPsiClassOwner) {
        final ViewSettings settings = getSettings();
        for (GosuPsiClass aClass : ((GosuPsiClassOwner) psiFile).getClasses()) {
          if (!(aClass instanceof SyntheticElement)) {
            result.add(new GosuClassTreeNode(myProject, aClass, settings));
          }
        }
      }
      return result;
    }
  }
}
