/*
 * Provides the top node of a module's page configuration tree in the studio shell. Children are
 * built lazily from the module's files under the PCF resource root: each directory becomes a
 * folder node and each PCF-named file becomes a file node. They stay cached until refresh discards
 * them. A listener registered in initialize handles resource changes by refreshing this node and
 * then walking down through open folders toward the changed file, so only the affected part of the
 * tree rebuilds. The node refuses clipboard, rename, duplicate and delete actions, but it can
 * create folders and find the folder that new items go into.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.FileUtil;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

import org.apache.commons.collections.Predicate;

public class RootPCFTree extends EditableResourceTree implements IResourceTree {
  /**
   * Holds the cached children in sorted order. Null means they must be rebuilt from disk on the
   * next getChildren call, and refresh resets it to null.
   */
  private IResourceTree[] _children;

  @Override
  public String getContentId() {
    return getClass().getName();
  }

  /**
   * The first call after a refresh scans the module's files and returns the newly built list.
   * Later calls return a fixed-size list view over the cached array, so callers cannot add or
   * remove through it.
   */
  public List<IResourceTree> getChildren() {
    if (_children == null) {
      final VirtualDirectory classes = PCFFileController.instance().getResourceRootDir();
        List<IResourceTree> children = new ArrayList<IResourceTree>();
        classes.eachFileForModule(new FileBlock() {
          public void run(File file) {
            // Source-control metadata files are skipped entirely. Any other file that is neither a
            // directory nor a PCF file name is ignored as well.
            if (PCFFileController.getScmAdapter().isScmFile(file)) return;
            if (file.isDirectory()) {
              // Each node is initialized with the shell and with this node as its parent before it
              // is added. A folder node also receives the matching subdirectory of the virtual
              // resource root.
              PCFFolderResourceTree tree = new PCFFolderResourceTree(file, classes.getDir(file.getName()));
              tree.initialize(getShell(), RootPCFTree.this);
              children.add(tree);
            }
            else if (PCFFileController.isPCFFileName(file.getName())) {
              PCFFileResourceTree tree = new PCFFileResourceTree(file);
              tree.initialize(getShell(), RootPCFTree.this);
              children.add(tree);
            }
          }
        }, getModule());
        // Children are sorted once before caching, so every later call returns the same order
        // without sorting again.
        Collections.sort(children);
        _children = children.toArray(new IResourceTree[children.size()]);
        return children;
    }
    else {
      return Arrays.asList(_children);
    }
  }

  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    // The listener returns true once it has refreshed some node for the change, and false when
    // nothing here was refreshed. A File in auxData selects the targeted walk; any other value
    // refreshes the whole root.
    getResourceController().addResourceListener(new ResourceTreeUpdater(this) {
      @Override
      protected boolean refreshTree(String strTypeOrPackageName, boolean bRefreshParent, boolean bAdded, boolean bDeleted, Object auxData) {
        if (auxData instanceof File) {
          try {
            IResourceTree tree = RootPCFTree.this;
            // Dropping the root's cache first makes the getChildren calls below rescan the disk,
            // so a newly added file or folder is already among the children being searched.
            tree.refresh(true);
            File file = (File) auxData;
            // Each pass goes down one level by picking the child whose file is an ancestor of the
            // target. The walk stops when the current node's own file is the target.
            while (!tree.getFiles().get(0).equals(file)) {
              IResourceTree next = null;
              for (Object loop : tree.getChildren()) {
                IResourceTree child = (IResourceTree) loop;
                if (FileUtil.isAncestor(child.getFiles().get(0), file)) {
                  // A closed folder has no visible nodes to update, so the current node is
                  // refreshed as a whole instead of walking further.
                  boolean bPathOpenToChild = IShell.GET.instance().isPathOpenToTree(child);
                  if (!bPathOpenToChild) {
                    // Folder is not open (optimization)
                    tree.refresh(true);
                    return true;
                  }
                  else {
                    // Drill down the tree by one path segment...
                    next = child;
                    break;
                  }
                }
              }
              // When no child contains the file, the current node is refreshed only for an
              // addition that asked for a parent refresh. Otherwise the change is reported as not
              // handled.
              if (next == null) {
                // No child contains the file
                if (bRefreshParent && bAdded) {
                  tree.refresh(true);
                  return true;
                }
                return false;
              }
              tree = next;
            }
            // Don't let the update process bubble up past the selected folder...
            if (bDeleted) {
              // If file was deleted, refresh its parent so that the node is actually removed.
              if (bRefreshParent) {
                tree.getParent().refresh(true);
              }
              return true;
            }
            tree.refresh(true);
            return true;
          }
          catch (IOException e) {
            return false;
          }
        }
        else {
          RootPCFTree.this.refresh(true);
          return true;
        }
      }
    });
  }

  /**
   * Creates the folder, with any missing parents, under the module's PCF root directory. mkdirs
   * returns false both for an existing folder and for a failure, and in either case the refresh
   * still runs.
   */
  public void addFolder(String strName) {
    File dirRoot = PCFFileController.instance().getRootDirForModule(getModule());
    File dirNew = new File(dirRoot, strName);
    dirNew.mkdirs();
    refresh(false);
  }

  /**
   * Asks the config file access layer for the module's PCF directory, copying it on edit when
   * needed. The predicate evaluates true only when the user answers yes to a prompt that names
   * thingToAdd.
   */
  public File getFolderForAdding(final String thingToAdd) {
    Predicate copyOnEditPrompt = new Predicate() {
        @Override
        public boolean evaluate(Object object) {
          return MessageDisplay.displayConfirmation(StudioDisplayKeys.instance().resolve("RootPCFTree.Adding_a_", thingToAdd), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION;
        }
    };
    File result = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(PLConfigResourceKeys.PCF_DIR.getDir(), getModule(), copyOnEditPrompt);
    return result;
  }

  /**
   * Whatever the flag, every cached child is removed from the SCM status cache and the whole child
   * array is dropped. Listeners are then notified, and the next getChildren call rebuilds from
   * disk.
   */
  public void refresh(boolean bIncludeChildren) {
    if (_children != null) {
      for (IResourceTree child : _children) {
        ScmStatusMonitor.instance().removeFromCache(child);
      }
    }
    _children = null;
    fireChildrenChanged();
  }

  public boolean isFolder() {
    return true;
  }

  public boolean isReadonly() {
    return true;
  }

  public boolean canCreateView() {
    return false;
  }

  public IView createView(Object uid) {
    throw new UnsupportedOperationException("createView not implemented by com.elnovio.studio.shell.pcf.RootPCFTree");
  }

  public Object getGlobalPreferences() {
    return null;
  }

  public boolean isVisible() {
    return true;
  }

  public void setDisplayName(String strDisplayName) {
    throw new UnsupportedOperationException("setDisplayName not implemented by com.elnovio.studio.shell.pcf.RootPCFTree");
  }

  public boolean canSetDisplayName() {
    return false;
  }

  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  public IPropertiesOwner getProperties() {
    return null;
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("RootPCFTree.Page_Configuration__PCF_");
  }

  public String getPathName() {
    return getDisplayName();
  }

  public Icon getIcon(int type) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/PCFFolder.png");
  }

  public boolean canClipCut(Clipboard c) {
    return false;
  }

  public boolean canClipCopy(Clipboard c) {
    return false;
  }

  public boolean canClipPaste(Clipboard c) {
    return false;
  }

  public boolean canDuplicate() {
    return false;
  }

  /**
   * The root cannot be cut, copied, pasted, duplicated, renamed or deleted. The matching action
   * methods below throw UnsupportedOperationException, so callers should check the can* methods
   * and this deletion state first.
   */
  public DeletionState getDeletionState() {
    return DeletionState.CANNOT_DELETE;
  }

  public void clipCut(Clipboard c) {
    throw new UnsupportedOperationException("clipCut not implemented by com.elnovio.studio.shell.pcf.RootPCFTree");
  }

  public void clipCopy(Clipboard c) {
    throw new UnsupportedOperationException("clipCopy not implemented by com.elnovio.studio.shell.pcf.RootPCFTree");
  }

  public void clipPaste(Clipboard c) {
    throw new UnsupportedOperationException("clipPaste not implemented by com.elnovio.studio.shell.pcf.RootPCFTree");
  }

  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  public void delete() {
    throw new UnsupportedOperationException("delete not implemented by com.elnovio.studio.shell.pcf.RootPCFTree");
  }

  /**
   * The node's single file is the module's directory under the PCF resource root. The change
   * listener starts its walk from this file.
   */
  public List<File> getFiles() {
    return Collections.singletonList(PCFFileController.instance().getResourceRootDir().getDirForModule(getModule()));
  }

  public boolean showInCustomerMode() {
    return true;
  }

  public PCFFileController getResourceController() {
    return PCFFileController.instance();
  }
}
