/*
 * Roots the Tests folder of the studio tree on the Gosu test class controller. It lists one test
 * package tree per non-SCM subdirectory of that controller's root for the current module. Results
 * are sorted and cached in the inherited _children array until a refresh clears it. Unlike the
 * class root, initialization here pushes no type loader.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;

public class RootGosuTestClassResourceTree extends RootGosuBaseClassResourceTree {
  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("RootGosuTestClassResourceTree.Tests");
  }

  public List<IResourceTree> getChildren() {
    if (_children != null) {
      return Arrays.asList(_children);
    }
    final VirtualDirectory classes = getResourceController().getResourceRootDir();
    final List<IResourceTree> children = new ArrayList<IResourceTree>();
    classes.eachFileForModule(new FileBlock() {
      public void run(File file) {
        if (GosuClassBaseController.getScmAdapter().isScmFile(file)) {
          return;
        }

        if (file.isDirectory()) {
          // Built through an overridable factory method so subclasses can supply their own package
          // tree type; each tree is initialized with this root as its parent before being added.
          GosuTestClassPackageResourceTree tree = makeNewTestPackageResourceTree(file, classes.getDir(file.getName()));
          tree.initialize(getShell(), RootGosuTestClassResourceTree.this);
          children.add(tree);
        }
      }
    }, getModule());
    Collections.sort(children);
    _children = children.toArray(new IResourceTree[children.size()]);
    return children;
  }

  protected GosuTestClassPackageResourceTree makeNewTestPackageResourceTree(File file, VirtualDirectory vDir) {
    return new GosuTestClassPackageResourceTree(file, vDir);
  }

  public GosuTestClassController getResourceController() {
    return GosuTestClassController.instance();
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/TestFolder.png");
  }
}
