/*
 * Represents a module's display keys as one leaf node in the studio resource tree, backed by the
 * DisplayKeyController singleton. It has no children and is not a folder, and each call to
 * createView opens a DisplayKeysView over the module's loaded keys. The searcher set in initialize
 * turns matching properties lines into display-key ids, and the context menu adds localization
 * export and import items. Deletion asks for confirmation, closes the open view and goes through
 * SCM actions that are created lazily. Clipboard, duplicate and rename operations are refused.
 */
package com.elnovio.studio.shell.displaykey;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.locale.DisplayKeyTypeLoader;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.BaseResourceTreeAutomator;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IResourceTreeAutomator;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ResourceTreeSearcher;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.DisplayKeyRootScmActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.displaykey.view.DisplayKeysView;
import com.elnovio.studio.shell.localization.LocalizationPlugin;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.tree.MutableTreeNode;

public class RootDisplayKeyResourceTree extends EditableResourceTree
{

  /**
   * Shared empty array, so getChildren returns a fixed-size empty list.
   */
  private static final IResourceTree CHILDREN[] = new IResourceTree[0];

  /**
   * Created on the first getScmActions call and reused after that.
   */
  private DisplayKeyRootScmActions _scmActions;


  @Override
  public String getContentId()
  {
    // A module "m" gives "mDisplayKeys". handlesId matches against this id, and doDelete uses it
    // to find the open view.
    return getModule() + "DisplayKeys";
  }

  @Override
  public boolean handlesId(Object relativeUid, Object[] params)
  {
    if ( relativeUid.equals( getContentId() ) )  {
      return true;
    }
    // For any other String id, the result comes from this branch and super is never consulted. The
    // id is claimed only when the type loader knows it and the key exists in this module.
    // params[0] must be present and at least eleven characters long, because substring strips
    // "displaykey." ("displaykey.A.B" becomes "A.B").
    if (relativeUid instanceof String) {
      IType displayKeyType;
      DisplayKeyTypeLoader typeLoader = (DisplayKeyTypeLoader) TypeSystem.getTypeLoader(DisplayKeyTypeLoader.class);
      displayKeyType = typeLoader.getType((String)relativeUid);
      return displayKeyType != null &&
             DisplayKeyController.instance().loadDisplayKeys(getModule()).doesKeyExist(params[0].toString().substring("displaykey".length()+1));
    }
    return super.handlesId(relativeUid, params);
  }

  public List<IResourceTree> getChildren()
  {
    return Arrays.asList(CHILDREN);
  }

  public void refresh(boolean bIncludeChildren)
  {
    // There are no children to reload, so the only work is firing the change notification when
    // children are included.
    if (bIncludeChildren) {
      fireChildrenChanged();
    }
  }

  public boolean isFolder()
  {
    return false;
  }

  public List<File> getFiles()
  {
    return DisplayKeyController.instance().getAllDisplayPropertiesFiles(getModule());
  }

  public boolean isReadonly()
  {
    // Uses the assumption that all display key files are read-only or not
    // If that changes, this needs to check getAllDisplayPropertiesFiles and return if any are readable (& writable?)
    File file = DisplayKeyController.instance().getOneDisplayPropertiesFile(getModule());
    // A module with no properties file counts as read-only.
    return file == null || !file.canWrite();
  }

  public boolean canCreateView()
  {
    return true;
  }

  public boolean hasBeenCopiedOnEdit()
  {
    ConfigFileAccess configFileAccess = ConfigFileAccess.INSTANCE.get();
    // True only when the module is copy-on-edit and the controller reports that no copy is still
    // needed.
    return configFileAccess.isModuleCopyOnEdit(getModule()) && !DisplayKeyController.instance().needsToCopyOnEdit(getModule());
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  public void initialize(IShell shell, IService parent)
  {
    super.initialize(shell, parent);
    setSearcher(new ResourceTreeSearcher(this, true) {
      @Override
      protected MutableTreeNode makeSearchResultTree(String strSearchString, String strLineString, String strLineTrimmed, File sourceFile, int iStartInd, boolean hasMatchesInTypeName, int iTotalCountInFile, Object... oParams)
      {
        // Takes the matched file's path relative to the module root and uses its first directory
        // as the label code, so "/r/ab/x.properties" under root "/r" gives "ab". A file directly
        // under the root has no separator, and substring then throws.
        File rootDir = DisplayKeyController.instance().getFileSource().getFileForModule(RootDisplayKeyResourceTree.this.getModule());
        String relativeDir = sourceFile.getAbsolutePath().substring(rootDir.getAbsolutePath().length() + File.separator.length());
        String code = relativeDir.substring(0, relativeDir.indexOf(File.separator));
        // The trimmed text before the first "=" becomes the key id, so "A.B = x" gives
        // "displaykey.A.B". A line without "=" uses the whole trimmed line.
        int iEquals = strLineString.indexOf("=");
        String relativeId =  "displaykey." + (iEquals < 0 ? strLineString : strLineString.substring(0, iEquals)).trim();
        // The label is prefixed with "(code) ", and relativeId is passed as the extra parameter so
        // the result points at the key.
        return super.makeSearchResultTree(strSearchString, "(" + code + ") " + strLineString, strLineTrimmed, sourceFile, iStartInd, hasMatchesInTypeName, iTotalCountInFile, relativeId);
      }
    });
  }

  public DeletionState getDeletionState()
  {
    // Delete can only revert a copied module to base. Otherwise it is refused.
    return hasBeenCopiedOnEdit() ? DeletionState.CAN_REVERT_TO_BASE : DeletionState.CANNOT_DELETE;
  }

  public IView createView(Object uid)
  {
    // The uid is ignored, and each call builds a new view.
    return new DisplayKeysView(DisplayKeyController.instance().loadDisplayKeys(getModule()), this);
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }

  @Override
  public void setDisplayName(String name)
  {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canSetDisplayName()
  {
    return false;
  }

  @Override
  public MenuExtension[] getContextMenu()
  {
    // Adds a separator followed by the export and import items to the Tools menu.
    JComponent exportMenu = LocalizationPlugin.createExportMenu( getModule() );
    JComponent importMenu = LocalizationPlugin.createImportMenu( getModule() );

    MenuExtension[] menus =
      {
        new MenuExtension( StandardMenuId.TOOLS, 99, true, new JComponent[]{new JSeparator(), exportMenu, importMenu} )
      };
    return menus;
  }

  @Override
  public IPropertiesOwner getProperties()
  {
    return null;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "RootDisplayKeyResourceTree.Display_Keys" );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/DisplayKeys.png" );
  }

  public boolean canClipCut( Clipboard clipboard )
  {
    return false;
  }

  public boolean canClipCopy( Clipboard clipboard )
  {
    return false;
  }

  public boolean canClipPaste( Clipboard clipboard )
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public void clipCut( Clipboard clipboard )
  {
    throw new UnsupportedOperationException();
  }

  public void clipCopy( Clipboard clipboard )
  {
    throw new UnsupportedOperationException();
  }

  public void clipPaste( Clipboard clipboard )
  {
    throw new UnsupportedOperationException();
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

  public void delete()
  {
    int iRet = MessageDisplay.displayConfirmation( StudioDisplayKeys.instance().resolve(
            "RootDisplayKeyResourceTree.Are_you_sure_you_want_t"), JOptionPane.YES_NO_OPTION );
    // Any answer other than Yes cancels the delete.
    if( iRet != JOptionPane.YES_OPTION )  {
      return;
    }

    try  {
      doDelete();
    }
    catch( ScmAdapterException e )  {
      // SCM failures reach the caller unchecked, wrapped in a RuntimeException.
      throw new RuntimeException( e );
    }
  }

  void doDelete() throws ScmAdapterException
  {
    // Any open view is closed before the SCM delete, then the parent refreshes so the tree
    // reflects the removal.
    IView vw = getShell().getView( getContentId() );
    if( vw != null )  {
      getShell().closeView( vw );
    }
    getScmActions().delete();
    getParent().refresh( true );
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  @Override
  public IResourceScmActions getScmActions()
  {
    if( _scmActions == null ) {
      _scmActions = new DisplayKeyRootScmActions( getModule(), this );
    }
    return _scmActions;
  }

  public IResourceTreeAutomator getAutomator()
  {
    // The automator is wrapped by SafeAutomatorProxy and exposed as IResourceTreeAutomator.
    return SafeAutomatorProxy.get( IResourceTreeAutomator.class, new DisplayKeyResourceTreeAutomator( this ) );
  }

  /**
   * Resolves its file from this module's display properties, falling back to a file from any
   * module when this module has none.
   */
  private class DisplayKeyResourceTreeAutomator extends BaseResourceTreeAutomator {
    private RootDisplayKeyResourceTree _automatorResourceTree;

    public DisplayKeyResourceTreeAutomator(IResourceTree resourceTree) {
      super(resourceTree);
      // The cast needs a RootDisplayKeyResourceTree, and getAutomator always passes this.
      _automatorResourceTree = (RootDisplayKeyResourceTree) resourceTree;
    }

    public File getFile() {
      File file = DisplayKeyController.instance().getOneDisplayPropertiesFile(_automatorResourceTree.getModule());
      if (file == null) {
        file = DisplayKeyController.instance().getOneDisplayPropertiesFileInAnyModule();
      }
      return file;
    }
  }

  public DisplayKeyController getResourceController()
  {
    return DisplayKeyController.instance();
  }

}
