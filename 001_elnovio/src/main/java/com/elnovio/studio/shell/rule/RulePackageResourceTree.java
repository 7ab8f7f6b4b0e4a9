/*
 * Represents a rule package directory as a read-only folder node in the studio's resource tree.
 * Children are built lazily from the module's files in the virtual directory: ordinary
 * subdirectories become nested package nodes and ".grs" files become rule set nodes. The children
 * are sorted and cached until refresh(true) clears them. Customer-mode visibility is worked out
 * from the directory and the children, then cached. Deletion asks for confirmation, removes the
 * package through the shared rule resource controller, then rebuilds the parent's children.
 * Renaming, clipboard, duplication and view creation are all refused.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JOptionPane;

public class RulePackageResourceTree extends EditableResourceTree
{
  private Boolean _visible = null;

  private IResourceTree[] _children;

  /**
   * The trailing-dot prefix is precomputed for mightContain. The relative name is only the
   * directory's own name, while the qualified name comes from the resource controller.
   */
  private String _packagePrefixWithTrailingDot;   private String _strRelativePackageName, _strQualifiedPackageName;  private VirtualDirectory _vDir;

  public RulePackageResourceTree( File file, VirtualDirectory vDir )
  {
    _strQualifiedPackageName = createQualifiedPackageNameFromFile( file );
    _strRelativePackageName = file.getName();
    // This must follow the qualified-name assignment, because it is built from that value.
    _packagePrefixWithTrailingDot = _strQualifiedPackageName + ".";
    _vDir = vDir;
  }
  protected String createQualifiedPackageNameFromFile( File file )
  {
    return getResourceController().getQualifiedPackageName( file );
  }

  /**
   * With true, the cached child array is dropped so the next getChildren call rescans the
   * directory. With false, only a change of attributes is announced.
   */
  public void refresh(boolean bChildren) {
	  if (bChildren) {
		    _children = null;
		    fireChildrenChanged();
		  } else {
			  fireAttributesChanged();
		  }
  }
  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }
    // A rule set node always sorts after a package node, whatever the names. Any other kind of
    // node falls back to the superclass ordering.
    if( o instanceof RuleSetResourceTree )
    {
      return -1;
    }
    return super.compareTo( o );
  }

  public boolean showInCustomerMode()
  {
	  // This existence check runs on every call, so it can turn a cached false into true. Once the
	  // value is true, it stays true.
	  if (getDirectory().getDirForModule(getModule()).exists()) {
		  _visible = true;
	  }
	  if (_visible == null) {
		  // Only an undetermined value triggers the child scan, which also builds and caches the
		  // child list.
		  List<IResourceTree> resourceTrees = getChildren();
		    for (IResourceTree resourceTree : resourceTrees) {
		  	  if(resourceTree.showInCustomerMode()) {
		  		  _visible = true;
		  		  break;
		  	  }
		    }
		    if(_visible == null) {
		  	  // No visible child was found, so false is cached and later calls skip the scan
		  	  // unless the directory appears.
		  	  _visible = false;	
		    }
	  }
    return _visible;
  }

  public String getDisplayName()
  {
    return _strRelativePackageName;
  }
  public String getPathName()
  {
    return getDisplayName();
  }
  public VirtualDirectory getDirectory() {
	  return _vDir;
  }
  public List<IResourceTree> getChildren()
  {
	  if (_children != null){
		  // The list is a fixed-size view over the cached array, so callers cannot add or remove
		  // entries.
		  return Arrays.asList(_children);
	  }
    final List<IResourceTree> children = new ArrayList<IResourceTree>();
		_vDir.eachFileForModule(new FileBlock(){
			@Override
			public void run(File file) {
				// Files that the SCM adapter reports as its own are never shown as children.
				if (!RuleResourceController.getScmAdapter().isScmFile(file)) {
									handleAddResourceTree(file, children);
				}							
			}
		}, getModule());		
	    // Sorting relies on compareTo, so sub-packages come before rule sets.
	    Collections.sort( children );
	    _children = children.toArray(new IResourceTree[children.size()]);
	    return children;
  }
  

  
  public IResourceScmActions getScmActions()
  {
    return new RulePackageScmActions( this );
  }

  protected boolean acceptFile( File file )
  {
    return IFileSystemGosuClassRepository.Util.isClassFileName( file.getName(), GosuClassTypeLoader.ALL_NON_TEMPLATE_EXTS );
  }

  public boolean isFolder()
  {
    return true;
  }

  public boolean canCreateView()
  {
    return false;
  }

  public IView createView( Object uid )
  {
    throw new UnsupportedOperationException();
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/package.png" );
  }

  public void setDisplayName( String name )
  {
    throw new UnsupportedOperationException();
  }

  public MenuExtension[] getContextMenu()
  {
	  return null;
  }

  public boolean isReadonly()
  {
    return true;
  }

  public boolean canClipCut( Clipboard c )
  {
    return false;
  }

  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }

  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public DeletionState getDeletionState()
  {
    // A package can be deleted only when it has no child nodes.
    if( getChildCount() == 0 )
    {
      return DeletionState.CAN_DELETE;
    }
    return DeletionState.CANNOT_DELETE;
  }

  public boolean canSetDisplayName()
  {
    return false;
  }

  public void clipCut( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void clipCopy( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void clipPaste( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

	public void delete()
	{
		int iRet = MessageDisplay.displayConfirmation("<html>Are you sure you want to delete the <b>" + 
				getDisplayName() + "</b> package?", 
				JOptionPane.YES_NO_OPTION);
    // Any answer other than yes, including closing the dialog, cancels the deletion.
    if (iRet != JOptionPane.YES_OPTION) {
        return;
		}
		doDelete();
		
	}
	void doDelete() {
				try {
					// The package is removed by its qualified name under the module's root
					// directory. An SCM failure is shown to the user, but the parent refresh still
					// runs so the tree reflects whatever was actually removed.
					getResourceController().deletePackage(getResourceController().getRootDirForModule(getModule()), _strQualifiedPackageName);
				} catch (ScmAdapterException sae) {
					MessageDisplay.displayError(sae.getMessage());
				}
				getParent().refresh(true);
				
	}


  public IPropertiesOwner getProperties()
  {
    return null;
  }

  public String getQualifiedPackageName()
  {
    return _strQualifiedPackageName;
  }

  public boolean isVisible()
  {
    return true;
  }

  private void handleAddResourceTree( File file, List<IResourceTree> children )
  {
    // A plain file, or a directory whose name ends in "_dir", is kept only if its name passes the
    // ".grs" check, and it then becomes a rule set node. Every other directory becomes a nested
    // package.
    if( !file.isDirectory() || file.getName().endsWith("_dir") ) { // avoid making RuleSetResourceTrees into RulePackageResourceTrees

		if (IFileSystemGosuClassRepository.Util.isClassFileName(file.getName(),
						new String[]{".grs"})) {

			RuleSetResourceTree tree = new RuleSetResourceTree(file,
					getResourceController());
			tree.initialize(getShell(), this);
			children.add(tree);
		}
    } else {

    	// The child package gets the subdirectory of this virtual directory that has the same name
    	// as the file.
    	RulePackageResourceTree tree = new RulePackageResourceTree( file, getDirectory().getDir(file.getName()) );
    	tree.initialize( getShell(), this );
		children.add(tree);
    }
  }

  public String getContentId() {
		return getContentId(getQualifiedPackageName());
	}
  public List<File> getFiles() {
    return Collections.singletonList(getDirectory().getDirForModule(getModule()));
  }
	/**
	 * Package "a.b" gives "com.elnovio.studio.shell.rule.RulePackageResourceTree:a.b".
	 */
	static String getContentId(String strQualifiedPackageName) {
		return RulePackageResourceTree.class.getName() + ":" + strQualifiedPackageName;
	}
	public RuleResourceController getResourceController() {
	    return RuleResourceController.instance();
	}
	  public boolean mightContain(Object contentId) {
		    String id = contentId != null ? contentId.toString() : null;
		    // For example, package "a.b" matches "a.b.Rules" but not "a.b" itself and not
		    // "a.bc.X". A null content id gives false.
		    return id != null && id.startsWith(_packagePrefixWithTrailingDot);
		  }

}
