/*
 * Refactoring support for a single Gosu class resource: it checks that a new name is free and
 * rewrites the class source for renames and moves. Both editSource and moveTo go through
 * updateResource. That method builds the new source from the recorded usages and lets an SCM
 * operation produce the target files: a checkout in place for an edit, or a file move for a move.
 * It then writes the source into the first returned file. The two operation strategies hold no
 * state and are used through their INSTANCE singletons.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.refactor.IResourceRefactorActions;
import com.elnovio.studio.refactor.RefactorDataPoint;
import com.elnovio.studio.refactor.RefactorUtil;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.firetest.GosuFireTestClassController;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuEnhancement;
import gw.lang.reflect.gs.ITemplateType;
import gw.lang.tidb.IFeatureInfoRecord;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.functors.TruePredicate;
import org.apache.commons.lang.ObjectUtils;

public class GosuClassRefactorActions implements IResourceRefactorActions {

  private final GosuClassBaseResourceTree _resourceTree;
  /**
   * Filled on the first call to getAllTypesRepresentedByThisResource and holds just this class's
   * name.
   */
  private List<String> _types;

  public GosuClassRefactorActions(GosuClassBaseResourceTree resourceTree) {
    _resourceTree = resourceTree;
  }

  public String getFullyQualifiedTypeName() {
    return _resourceTree.getQualifiedClassName();
  }

  public boolean acceptsNewQualifiedName(String oldQualifiedName, String newQualifiedName, String newModule) {
    return isUnique(oldQualifiedName, newQualifiedName, newModule);
  }

  /**
   * Returns false if a dotted prefix of the new name resolves to a type other than the old one, or
   * if an entry, package, class, test class or fire test class already uses the name in newModule.
   */
  public static boolean isUnique(String oldQualifiedClassName, String newQualifiedClassName, String newModule) {
    IType oldType = TypeSystem.getByFullNameIfValid(oldQualifiedClassName);
    StringBuilder strBuilder = new StringBuilder(newQualifiedClassName.length());
    // Prefixes grow one segment at a time. Example: for a.b.C it tries a, then a.b, then a.b.C. A
    // prefix that fails with a ClassNotFoundException cause gets a dot and the next segment. The
    // first prefix that resolves ends the scan, either as the old type or as a clash.
    String[] parts = newQualifiedClassName.split("\\.");
    for (String part : parts) {
      strBuilder.append(part);
      try {
        IType newType = TypeSystem.getByFullName(strBuilder.toString());
        // Resolving to the old type counts as no clash and stops the prefix scan, so later
        // segments are not tried.
        if (ObjectUtils.equals(oldType, newType)) {
          break;
        } else {
          return false;
        }
      } catch (RuntimeException e) {
        // Only a ClassNotFoundException cause marks the prefix as free; any other runtime failure
        // is rethrown to the caller.
        if (ExceptionUtil.findExceptionCause(e) instanceof ClassNotFoundException) {
          strBuilder.append(".");
          // keep going...
        } else {
          throw e;
        }
      }
    }
    
    // now check that no Gosu class or test class has the new qualified class name either
    File file = CommonsConfigResourceKeys.GOSU_CLASSES_DIR.getDir().getFile(newQualifiedClassName.replaceAll("\\.", "/"));
    // Dots become slashes under the Gosu classes directory and no extension is added, so this
    // matches an existing entry at that bare path, such as a directory a/b/C for a.b.C.
    if (file.exists()) {
      return false;
    }
    // Also rejects a name that is already a package under the module's Gosu classes directory.
    if (GosuClassController.instance().packageExists(CommonsConfigResourceKeys.GOSU_CLASSES_DIR.getDir().getDirForModule(newModule), newQualifiedClassName)) {
      return false;
    }
    if (GosuClassController.instance().exists(newQualifiedClassName, newModule)) {
      return false;
    }
    if (GosuTestClassController.instance().exists(newQualifiedClassName, newModule)) {
      return false;
    }
    if (GosuFireTestClassController.instance().exists(newQualifiedClassName, newModule)) {
      return false;
    }

    return true;
  }

  public Map<String, String> getAdditionalRootTypesAffectedByMove(String newQualifiedName, String additionalPart) {
    return Collections.emptyMap();
  }

  public List<String> getAllTypesRepresentedByThisResource() {
    // Cached after the first call; Collections.singletonList is immutable.
    if (_types == null) {
      _types = Collections.singletonList(_resourceTree.getQualifiedClassName());
    }
    return _types;
  }

  /**
   * Rename is allowed exactly when move is, and both depend on the tree's SCM actions.
   */
  public boolean canDoRenameRefactor() {
    return canDoMoveRefactor();
  }

  public boolean canDoMoveRefactor() {
    return _resourceTree.getScmActions().canMove();
  }

  public String editSource(RefactorDataPoint... refactorDataPoints) throws ScmAdapterException {
    // Only the first data point is read here; updateResource then asserts there is exactly one.
    assert refactorDataPoints.length > 0;
    String oldQualifiedName = refactorDataPoints[0].getOldQualifiedTypeName();
    String newQualifiedName = refactorDataPoints[0].getNewQualifiedTypeName();
    // An unchanged name returns null and modifies no file.
    if (oldQualifiedName.equals(newQualifiedName)) {
      return null;
    }
    // An edit yields one file, the checked-out original, and its path is returned.
    String[] files = updateResource(EditScmOperation.INSTANCE, _resourceTree.getModule(), null, refactorDataPoints);
    assert files.length == 1;
    return files[0];
  }

  public String[] moveTo(String module, ResourceController controller, String newMode, RefactorDataPoint... refactorDataPoints) throws ScmAdapterException {
    return updateResource(MoveScmOperation.INSTANCE, module, controller, refactorDataPoints);
  }

  /**
   * The assertions require exactly one data point, naming this tree's class. The new source is
   * computed before the SCM operation runs and is then written into the first returned file: the
   * new location for a move, the original file for an edit.
   */
  private String[] updateResource(ScmOperation operation, String module, ResourceController controller, RefactorDataPoint... refactorDataPoints) throws ScmAdapterException {
    assert refactorDataPoints.length == 1;
    String nameOfTypeToModify = refactorDataPoints[0].getNameOfTypeToModify();
    assert _resourceTree.getQualifiedClassName().equals(nameOfTypeToModify);
    String oldQualifiedName = refactorDataPoints[0].getOldQualifiedTypeName();
    String newQualifiedName = refactorDataPoints[0].getNewQualifiedTypeName();
    Set<IFeatureInfoRecord> usages = refactorDataPoints[0].getUsages();
    String newSource = RefactorUtil.createNewGosuSource(nameOfTypeToModify, usages, oldQualifiedName, newQualifiedName);
    // A move returns {newFile, oldFile}; an edit returns {file}.
    File[] file = operation.operate(newQualifiedName, _resourceTree, module, controller);
    assert file.length <= 2;
    writeSource(file[0], newSource);
    if (file.length == 1) {
      return new String[]{file[0].getAbsolutePath()};
    } else if (file.length == 2) {
      return new String[]{file[0].getAbsolutePath(), file[1].getAbsolutePath()};
    } else {
      throw new IllegalStateException("Unexpected number of modified files: " + file.length);
    }
  }

  private static void writeSource(File newFile, String newSource) {
    try {
      FileUtil.write(newFile, newSource);
    } catch (IOException e) {
      // An IOException is rethrown wrapped in an unchecked RuntimeException.
      throw new RuntimeException(e);
    }
  }

  private interface ScmOperation {
    /**
     * Performs an operation and returns an array of modified files, at least one of them guaranteed nonnull.
     *
     * @return an array of modified files, of size 1 or 2
     */
    File[] operate(String qualifiedTypeName, GosuClassBaseResourceTree resourceTree, String module, ResourceController controller) throws ScmAdapterException;
  }

  private static class MoveScmOperation implements ScmOperation {

    public static final MoveScmOperation INSTANCE = new MoveScmOperation();

    /**
     * Moves the class file to a location for newType in the given module and returns the new file
     * followed by the old one.
     */
    public File[] operate(String newType, GosuClassBaseResourceTree resourceTree, String module, ResourceController newController) throws ScmAdapterException {
      GosuClassBaseController oldController = resourceTree.getResourceController();
      File oldFile = oldController.getFile(resourceTree.getQualifiedClassName(), null);
      assert oldFile.exists();
      // A null controller keeps the class under its current controller.
      if (newController == null) {
        // use the current controller
        newController = oldController;
      }
      GosuClassBaseController gosuController = (GosuClassBaseController) newController;
      IType type = TypeSystem.getByFullName(resourceTree.getQualifiedClassName());
      // The extension follows the current type: an enhancement gives .gsx, a template type gives
      // .gst, and anything else gives .gs.
      String extension = ".gs";
      if (type instanceof IGosuEnhancement) {
        extension = ".gsx";
      } else if (type instanceof ITemplateType) {
        extension = ".gst";
      }
      // The marker $$$$ is appended to the type name for the lookup, and every occurrence is then
      // stripped from the absolute path, so the resulting file name carries newType without the
      // marker.
      File newFile = gosuController.getFile(newType + "$$$$", module, extension, true, true);
      newFile = new File(newFile.getAbsolutePath().replace("$$$$", ""));
      assert resourceTree.getScmActions().canMove();
      resourceTree.getScmActions().move(newFile);
      // The new file comes first because updateResource writes the source into element 0.
      return new File[]{newFile, oldFile};
    }
  }

  private static class EditScmOperation implements ScmOperation {

    public static final EditScmOperation INSTANCE = new EditScmOperation();

    /**
     * Checks out the class with TruePredicate in the tree's own module, ignoring the module
     * argument, then drops the tree's cached SCM status.
     */
    public File[] operate(String typeToEdit, GosuClassBaseResourceTree resourceTree, String module, ResourceController newController) throws ScmAdapterException {
      GosuClassBaseController controller = resourceTree.getResourceController();
      controller.edit(resourceTree.getQualifiedClassName(), TruePredicate.getInstance(), resourceTree.getModule());
      ScmStatusMonitor.instance().removeFromCache(resourceTree);
      // Returns the same file, which the assertion expects to exist and be writable after
      // checkout.
      File file = controller.getFile(resourceTree.getQualifiedClassName(), null);
      assert file.exists() && file.canWrite();
      return new File[]{file};
    }
  }

}
