/*
 * Roots the Classes folder of the studio tree on the main Gosu class controller. After the base
 * initialization, it builds a file-system class repository over the controller's root directory
 * and the test controller's resource directories, then pushes a type loader for that repository
 * onto the global type system. getChildren lists one package tree per non-SCM subdirectory for the
 * current module, sorted and cached.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.GosuShop;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class RootGosuClassResourceTree extends RootGosuBaseClassResourceTree {
  @Override
  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);

    pushGosuClassTypeLoader();
  }

  public GosuClassController getResourceController() {
    return GosuClassController.instance();
  }

  private void pushGosuClassTypeLoader() {
    // The root directory is resolved to a concrete location before the repository is built, and
    // the test directories are added so the same loader also covers them.
    IFileSystemGosuClassRepository classRepository = GosuShop.createFileSystemGosuClassRepository(getResourceController().getResourceRootDir().resolve(), true);
    classRepository.addTestResources(GosuTestClassController.instance().getResourceRootDirs());
    TypeSystem.pushGlobalTypeLoader(new GosuClassTypeLoader(classRepository));
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("RootGosuClassResourceTree.Classes");
  }

  public List<IResourceTree> getChildren() {
    if (_children != null) {
      // A cached result is returned as a fixed-size list view of the array instead of rescanning
      // the directory.
      return Arrays.asList(_children);
    }
    final VirtualDirectory classes = GosuClassController.instance().getResourceRootDir();
    final List<IResourceTree> children = new ArrayList<IResourceTree>();
    classes.eachFileForModule(new FileBlock() {
      public void run(File file) {
        if (GosuClassController.getScmAdapter().isScmFile(file)) {
          return;
        }

        if (file.isDirectory()) {
          // Plain files are skipped; each subdirectory becomes a package tree paired with the
          // virtual directory of the same name and initialized with this root as parent.
          GosuClassPackageResourceTree tree = new GosuClassPackageResourceTree(file, classes.getDir(file.getName()));
          tree.initialize(getShell(), RootGosuClassResourceTree.this);
          children.add(tree);
        }
      }
    }, getModule());
    // Sorting relies on the child trees' natural order; the array copy is what later calls return
    // until refresh clears it.
    Collections.sort(children);
    _children = children.toArray(new IResourceTree[children.size()]);
    return children;
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/ClassFolder.png");
  }
}
