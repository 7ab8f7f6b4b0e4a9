/*
 * Builds the read-only "Other Resources" node. On the first request for children it creates a
 * folder node for each virtual directory key and each single-directory key, plus a file node for
 * each configuration file key whose file exists. It then sorts the nodes so that folders come
 * before files. The child list is cached in _children until refresh discards it. initialize
 * registers an updater with the misc resource controller, and that updater refreshes this node or
 * one child when a change names one of their content ids. Subclasses change the contents by
 * overriding getDirectories, getSingleDirectories, getConfigFiles, createFolderTree and
 * getAdditionalChildren.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.key.ConfigResourceKey;
import com.elnovio.modules.key.MultiFileKey;
import com.elnovio.modules.key.SingleDirKey;
import com.elnovio.modules.key.SingleFileKey;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Icon;

public class RootMiscResourceTree extends EditableResourceTree
{
  /**
   * Default virtual directories; addVDirs turns each one into a folder node through
   * createFolderTree.
   */
  static final VDirKey[] miscDirs =
          new VDirKey[]
                  {
                          CommonsConfigResourceKeys.LOGGING_PROPERTIES_DIR,
                          PLConfigResourceKeys.IMPORT_DIR,
                          PLConfigResourceKeys.TEMPLATE_DIR,
                          PLConfigResourceKeys.REGISTERED_XSD_DIR,
                          PLConfigResourceKeys.DATATYPES_DIR,
                  };

  /**
   * Default single-directory keys; addSingleDirs wraps each one in a
   * MiscResourceSingleDirFolderTree without checking that it exists on disk.
   */
  static final SingleDirKey[] miscSingleDirs =
          new SingleDirKey[]
                  {
                          PLConfigResourceKeys.DOCUMENT_TEMPLATES,
                          PLConfigResourceKeys.NOTE_TEMPLATES,
                          PLConfigResourceKeys.EMAIL_TEMPLATES,
                  };

  /**
   * Default configuration files; addConfigFiles accepts only SingleFileKey and MultiFileKey
   * entries and silently skips any whose file is missing.
   */
  static final ConfigResourceKey[] miscFiles =
          new ConfigResourceKey[]
                  {
                          PLConfigResourceKeys.CONFIG_XML,
                          PLConfigResourceKeys.CONTACT_RELATIONSHIP_CONFIG_XML,
                          PLConfigResourceKeys.CONTACT_SYNC_CONFIG_XML,
                          PLConfigResourceKeys.CURRENCIES_XML,
                          PLConfigResourceKeys.DATADISTRIBUTIONS_XML,
                          PLConfigResourceKeys.COLLATIONS_XML,
                          PLConfigResourceKeys.LOCALIZATION_XML,
                          PLConfigResourceKeys.SCHEDULER_CONFIG_XML,
                          PLConfigResourceKeys.SEARCH_CONFIG_FILE,
                          PLConfigResourceKeys.SECURITY_CONFIG_XML,
                          PLConfigResourceKeys.ADDRESS_CONFIG_FILE,
                          PLConfigResourceKeys.ZONE_CONFIG_FILE,
                          PLConfigResourceKeys.SECURITY_ZONES_FILE,
                          PLConfigResourceKeys.PCFTOCSV_XSL,
                          PLConfigResourceKeys.REGISTRY_GOSU_XML,
                          PLConfigResourceKeys.XSD_REGISTRY_XML,
                          PLConfigResourceKeys.TYPECODE_MAPPING_FILE,
                          PLConfigResourceKeys.DATA_MAPPING_TOGETHER,
                          PLConfigResourceKeys.TYPELIST_MAPPING_TOGETHER,
                          PLConfigResourceKeys.WORK_QUEUE_CONFIG_FILE,
                          PLConfigResourceKeys.GOSUDOC_PROPERTIES,
                          PLConfigResourceKeys.AUTHORITY_LIMITS_FILE,
                          PLConfigResourceKeys.ACTIVITY_PATTERNS_FILE,
                          PLConfigResourceKeys.REPORT_GROUPS_FILE,
                          PLConfigResourceKeys.ROLE_PRIVILEGES_FILE,
                          PLConfigResourceKeys.ROLE_REPORT_PRIVILEGES_FILE,
                          PLConfigResourceKeys.ROLES_FILE,
                          PLConfigResourceKeys.PRELOAD_TXT
                  };

  /**
   * The runtime class name is used, so a subclass such as RootWebResourceTree gets its own id; the
   * updater below matches change names against ids like this.
   */
  public String getContentId()
  {
    return getClass().getName();
  }

  /**
   * Null means the children have not been built yet; getChildren fills it lazily and refresh sets
   * it back to null.
   */
  private List<IResourceTree> _children;

  /**
   * Builds the list once and returns the same cached list until refresh. Nodes are gathered as
   * directories, single directories, files and extras, and the sort then decides the final order.
   */
  public List<? extends IResourceTree> getChildren()
  {
    if (_children == null)
    {
      _children = new ArrayList<IResourceTree>();

      addVDirs();

      addSingleDirs();

      addConfigFiles();

      _children.addAll(getAdditionalChildren());

      // Only the sign of the result matters: a folder against a file gives a negative value, so
      // the folder goes first. Two nodes of the same kind fall back to their own compareTo.
      Collections.sort(_children, new Comparator<IResourceTree>()
      {
        public int compare(IResourceTree tree1, IResourceTree tree2)
        {
          boolean isTree1Folder = tree1.isFolder();
          boolean isTree2Folder = tree2.isFolder();

          if (isTree1Folder && !isTree2Folder)
            return Integer.MIN_VALUE;
          else if (!isTree1Folder && isTree2Folder)
            return Integer.MAX_VALUE;
          else
            return tree1.compareTo(tree2);
        }
      });
    }
    return _children;
  }

  /**
   * A SingleFileKey uses its one file. A MultiFileKey shows only files[0] and is skipped when its
   * array is empty or that first file is missing. Any other key type throws
   * IllegalArgumentException, which stops the build part way.
   */
  protected void addConfigFiles()
  {
    for (ConfigResourceKey miscFile : getConfigFiles())
    {
      MiscResourceFileTree fileTree;

      if (miscFile instanceof SingleFileKey)
      {
        SingleFileKey singleFileKey = (SingleFileKey) miscFile;
        File file = singleFileKey.getFile();
        if (file.exists())
        {
          fileTree = new MiscResourceFileTree(file);
        }
        else
        {
          continue;
        }
      }
      else if (miscFile instanceof MultiFileKey)
      {
        MultiFileKey multiFileKey = (MultiFileKey) miscFile;
        File[] files = multiFileKey.getFiles();
        if (files.length == 0 || !files[0].exists())
        {
          continue;
        }
        else
        {
          fileTree = new MiscResourceFileTree(files[0]);
        }
      }
      else
      {
        throw new IllegalArgumentException(getClass().getSimpleName()
            + " specifies an invalid file key: " + miscFile.getName());
      }
      // Each child is initialized with this node as its parent before it is added.
      fileTree.initialize(getShell(), this);
      _children.add(fileTree);
    }
  }

  private void addSingleDirs()
  {
    for (SingleDirKey miscDir : getSingleDirectories())
    {
      MiscResourceSingleDirFolderTree folderTree = new MiscResourceSingleDirFolderTree(miscDir);
      folderTree.initialize(getShell(), this);
      _children.add(folderTree);
    }
  }

  protected void addVDirs()
  {
    for (VDirKey miscDir : getDirectories())
    {
      MiscResourceFolderTree folderTree = createFolderTree(miscDir);
      folderTree.initialize(getShell(), this);
      _children.add(folderTree);
    }
  }

  /**
   * Hook that lets a subclass choose the folder node type; RootWebResourceTree overrides it.
   */
  protected MiscResourceFolderTree createFolderTree(VDirKey miscDir)
  {
    return new MiscResourceFolderTree(miscDir);
  }

  /**
   * Nodes returned here are added before sorting, so they are ordered with the rest.
   */
  protected List<IResourceTree> getAdditionalChildren()
  {
    return Collections.emptyList();
  }

  /**
   * The parent is initialized first, then the updater is registered so that resource changes reach
   * this node.
   */
  public void initialize(IShell shell, IService parent)
  {
    super.initialize(shell, parent);

    getResourceController().addResourceListener(_miscResourceTreeUpdater);
    MiscResourceController.getInstance().addResourceListener(_miscResourceTreeUpdater);
  }

  /**
   * _children must already have been built by getChildren, or this throws; the added node is not
   * re-sorted.
   */
  protected void addChild(IResourceTree miscResourceTree)
  {
    _children.add(miscResourceTree);
  }

  /**
   * Returns the shared static array itself rather than a copy, so callers must not modify it.
   */
  protected ConfigResourceKey[] getConfigFiles()
  {
    return miscFiles;
  }

  protected VDirKey[] getDirectories()
  {
    return miscDirs;
  }

  protected SingleDirKey[] getSingleDirectories()
  {
    return miscSingleDirs;
  }

  /**
   * bIncludeChildren is ignored: dropping the cache makes the next getChildren rebuild from disk,
   * which picks up files that were created or deleted. fireChildrenChanged then tells listeners to
   * ask again.
   */
  public void refresh(boolean bIncludeChildren)
  {
    _children = null;
    fireChildrenChanged();
  }

  public boolean isFolder()
  {
    return true;
  }

  public boolean isReadonly()
  {
    return true;
  }

  public boolean canCreateView()
  {
    return false;
  }

  public IView createView(Object uid)
  {
    return null;
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public boolean isVisible()
  {
    return true;
  }

  public void setDisplayName(String name)
  {
  }

  public boolean canSetDisplayName()
  {
    return false;
  }

  public MenuExtension[] getContextMenu()
  {
    return new MenuExtension[0];
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("RootMiscResourceTree.Other_Resources");
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png");
  }

  /**
   * The root node itself cannot be cut, copied, pasted, duplicated or deleted, so the matching
   * action methods below do nothing.
   */
  public boolean canClipCut(Clipboard c)
  {
    return false;
  }

  public boolean canClipCopy(Clipboard c)
  {
    return false;
  }

  public boolean canClipPaste(Clipboard c)
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public DeletionState getDeletionState()
  {
    return DeletionState.CANNOT_DELETE;
  }

  public void clipCut(Clipboard c)
  {
  }

  public void clipCopy(Clipboard c)
  {
  }

  public void clipPaste(Clipboard c)
  {
  }

  public void duplicate()
  {
  }

  public void delete()
  {
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  /**
   * Does nothing until the children are built. A change whose name equals a child's content id
   * rebuilds the whole root. A change matching a grandchild refreshes only that child. Iteration
   * continues over the list taken at loop start even after the root refresh, and it always reports
   * true.
   */
  private ResourceTreeUpdater _miscResourceTreeUpdater =
          new ResourceTreeUpdater(this)
          {
            protected boolean refreshTree(String strTypeOrPackageName, boolean bRefreshParent, boolean bAdded, boolean bDeleted, Object auxData)
            {
              if (RootMiscResourceTree.this._children != null)
              {
                for (IResourceTree child : RootMiscResourceTree.this._children)
                {
                  if (child.getContentId().equals(strTypeOrPackageName))
                  {
                    RootMiscResourceTree.this.refresh(true);
                  }
                  else
                  {
                    // Calling getChildren on each child may build that child's own list just to
                    // compare ids.
                    for (IResourceTree grandchild : child.getChildren())
                    {
                      if (grandchild.getContentId().equals(strTypeOrPackageName))
                      {
                        child.refresh(true);
                      }
                    }
                  }
                }
              }
              return true;
            }
          };

  public MiscResourceController getResourceController()
  {
    return MiscResourceController.getInstance();
  }

}
