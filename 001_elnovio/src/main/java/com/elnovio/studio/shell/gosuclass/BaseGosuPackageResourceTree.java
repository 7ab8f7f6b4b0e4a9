/*
 * Represents a Gosu package directory as a tree node. The qualified name comes from the controller
 * that the subclass supplies. Children are built lazily from the virtual directory's files for the
 * node's module, skipping SCM files, and each file is handed to the subclass's
 * handleAddResourceTree. The sorted children stay cached until refresh(true). Customer-mode
 * visibility is computed once and kept. A package can be deleted only when it has no children and
 * the user confirms; clipboard, rename and duplicate operations throw
 * UnsupportedOperationException.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.commons.file.FileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.StudioDisplayKeys;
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

public abstract class BaseGosuPackageResourceTree  extends EditableResourceTree
{
  /**
   * Cache of the sorted children; null means getChildren rebuilds it on its next call.
   */
  private IResourceTree[] _children;
  private VirtualDirectory _vDir;
  private String _strRelativePackageName;
  private String _strQualifiedPackageName;
  /**
   * Precomputed so that mightContain matches whole package segments only.
   */
  private String _packagePrefixWithTrailingDot;
  /**
   * Null means not yet computed. Once showInCustomerMode sets it, refresh does not clear it.
   */
  private Boolean _visible = null;

  public BaseGosuPackageResourceTree( File file, VirtualDirectory vDir )
  {
    _strQualifiedPackageName = createQualifiedPackageNameFromFile( file );
    _strRelativePackageName = file.getName();
    _packagePrefixWithTrailingDot = _strQualifiedPackageName + '.';
    _vDir = vDir;
  }

  protected String createQualifiedPackageNameFromFile( File file )
  {
    return getController().getQualifiedPackageName( file );
  }

  public void refresh( boolean bChildren )
  {
    if( bChildren )
    {
      // Dropping the cache makes the next getChildren rescan the directory, and the event tells
      // listeners to ask again.
      _children = null;
      fireChildrenChanged();
    }
    else
    {
      fireAttributesChanged();
    }
  }

  @Override
  public int compareTo( IResourceTree o )
  {
    if( o == null )
    {
      throw new NullPointerException();
    }

    //## hack:  put package above all class nodes
    if( o instanceof GosuClassBaseResourceTree )
    {
      return -1;
    }
    return super.compareTo( o );
  }

  public boolean showInCustomerMode() {
          // If the directory exists for this node's module, the node is visible outright.
          // Otherwise the children are checked recursively, the first visible child ends the
          // search, and with no visible child the result is false.
          if(getDirectory().getDirForModule(getModule()).exists())
  {
      _visible = true;
  }      //NOTE : package nodes have their visibility computed from their recursive children
    if(_visible == null)
    {
        List<IResourceTree> resourceTrees = getChildren();
        for (IResourceTree resourceTree : resourceTrees) {
            if (resourceTree.showInCustomerMode()) {
                _visible = true;
                break;
            }
        }
        if(_visible == null)
        {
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

  public VirtualDirectory getDirectory()
  {
    return _vDir;
  }

  public List<IResourceTree> getChildren()
  {
    if( _children != null )
    {
      // The cached path returns a fixed-size list view of the array, not the ArrayList built
      // below.
      return Arrays.asList( _children );
    }
    final List<IResourceTree> children = new ArrayList<IResourceTree>();
    _vDir.eachFileForModule( new FileBlock()
    {
      public void run( File file )
      {
        //## Do not show :scm directories
        if( !GosuClassBaseController.getScmAdapter().isScmFile( file ) )
        {
          handleAddResourceTree( file, children );
        }
      }
    }, getModule() );
    // The sort uses compareTo, so package children come before class children.
    Collections.sort( children );
    _children = children.toArray( new IResourceTree[children.size()] );
    return children;
  }

  protected abstract void handleAddResourceTree( File file, List<IResourceTree> children );

  @Override
  public IResourceScmActions getScmActions()
  {
    return new GosuPackageScmActions( this );
  }

  protected boolean acceptFile( File file )
  {
    // A file counts as a class file when its name has one of the non-template Gosu class
    // extensions.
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

  @Override
  public DeletionState getDeletionState()
  {
    // Only an empty package can be deleted.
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
    int iRet = MessageDisplay.displayConfirmation( "<html>" + StudioDisplayKeys.instance().resolve( "BaseGosuPackageResourceTree._html_Are_you_sure_", new String[]{"<b>" + getDisplayName() + "</b>" } ) + "</html>", JOptionPane.YES_NO_OPTION );

    // Any answer but yes, including closing the dialog, cancels the deletion.
    if( iRet != JOptionPane.YES_OPTION )
    {
      return;
    }

    doDelete();
  }

  void doDelete()
  {
    try
    {
      // An SCM failure is reported as a message, and the parent is still refreshed afterwards.
      getController().deletePackage( getController().getRootDirForModule( getModule() ), _strQualifiedPackageName );
    }
    catch( ScmAdapterException sae )
    {
      MessageDisplay.displayError( sae.getMessage() );
    }
    getParent().refresh( true );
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

  protected abstract GosuClassBaseController getController();

  @Override
  public boolean mightContain( Object contentId )
  {
    String id = contentId != null ? contentId.toString() : null;
    // With package "a.b", ids "a.b.Foo" and "a.b.c.Bar" match, but "a.bc.Foo" and "a.b" itself do
    // not; a null id gives false.
    return id != null && id.startsWith( _packagePrefixWithTrailingDot );
  }
}
