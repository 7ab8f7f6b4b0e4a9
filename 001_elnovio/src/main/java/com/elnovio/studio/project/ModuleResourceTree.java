/*
 * Represents one module as a read-only folder in a resource tree, built from the module info
 * passed to the constructor. Its children are created lazily: the first call to getChildren, which
 * initialize makes, instantiates each resource tree class the module registers. It keeps the ones
 * that report themselves visible and initializes them with this node as their parent; later calls
 * reuse that cached array. Every clipboard, duplicate, rename, delete and view operation is either
 * reported as unavailable or throws UnsupportedOperationException. After verification it refreshes
 * the whole type system.
 */
package com.elnovio.studio.project;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.StudioResourceTreeNode;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IHandlesPostVerify;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.plugin.StudioPluginContainer;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.TypeSystem;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

/**
 * Top-level resource tree for a module.  It is responsible for loading the resource trees
 * registered for the module.
 */
public class ModuleResourceTree extends EditableResourceTree implements IHandlesPostVerify
{
  /**
   * Null until initializeResourceTreeRoots runs; afterwards it holds only the visible child trees,
   * in the order the module lists them. Nothing in this class resets it, so the children are
   * loaded once.
   */
  private IResourceTree[] _children;
  private ConfigFileAccess.ModuleInfo _module;

  public ModuleResourceTree( ConfigFileAccess.ModuleInfo module )
  {
    _module = module;
  }

  public void initialize( IShell shell, IService parent )
  {
    // Runs the base setup before the children are loaded, because loading passes getShell() and
    // this node to each child's initialize.
    super.initialize( shell, parent );
    // Load the child nodes
    getChildren();
  }

  public void refresh( boolean bChildren )
  {
    // With false nothing happens; with true the call is only forwarded to each child, which also
    // loads the children if they are not loaded yet.
    if( bChildren )
    {
      for( IResourceTree child : getChildren() )
      {
        child.refresh( bChildren );
      }
    }
  }

  public String getModule()
  {
    return _module.getName();
  }

  // doesn't matter
  public int compareTo( IResourceTree o )
  {
    return 1;
  }

  public boolean showInCustomerMode()
  {
    // Exactly one of the two mode checks is true for a given module: customer mode shows
    // non-internal modules, internal mode shows internal ones.
    return !_module.isInternal();
  }
  public boolean showInInternalMode()
  {
    return _module.isInternal();
  }

  public String getDisplayName()
  {
    return _module.getName();
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public String getContentId()
  {
    // The content id is the class name, so every module tree reports the same id whatever its
    // module.
    return getClass().getName();
  }

  public List<IResourceTree> getChildren()
  {
    if( _children != null )
    {
      // Arrays.asList wraps the cached array, so the returned list is fixed-size and backed by
      // that array.
      return Arrays.asList( _children );
    }

    initializeResourceTreeRoots();

    return Arrays.asList( _children );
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
    // Loads the closed-folder image on each call; the flag argument is not consulted.
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/folder_closed.png" );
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

  public DeletionState getDeletionState()
  {
    return DeletionState.CANNOT_DELETE;
  }

  public boolean canSetDisplayName()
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
    throw new UnsupportedOperationException();
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }

  /**
   * Instantiates the module's registered resource trees, keeps the visible ones and initializes them.
   */
  private void initializeResourceTreeRoots()
  {
    List<StudioResourceTreeNode> resourceTreeClassNames = _module.getResourceTrees();
    List<IResourceTree> resourceTrees = new ArrayList<IResourceTree>();
    for( StudioResourceTreeNode resourceTreeClassName : resourceTreeClassNames )
    {
      // Each registered entry names a class; the plugin container creates an instance from that
      // name and the result is cast, so a class that does not implement IResourceTree fails here
      // with ClassCastException.
      IResourceTree resourceTree = ( IResourceTree )StudioPluginContainer.instance().newInstance( resourceTreeClassName.getClassName() );
      // Visibility is checked before initialization, so hidden trees are never initialized and
      // never become children; if the module lists three trees and one reports invisible,
      // _children ends up with two.
      if( resourceTree.isVisible() )
      {
        resourceTrees.add( resourceTree );
      }
    }

    // The array is assigned before the children are initialized, so a child that calls getChildren
    // during its own initialize gets the cached array instead of starting a second load.
    _children = resourceTrees.toArray( new IResourceTree[resourceTrees.size()] );
    for( IResourceTree child : _children )
    {
      child.initialize( getShell(), this );
    }
  }

  public boolean isVisible() { return true; }

  /**
   * Retrieve a resource tree node by its class.
   *
   * @param aClass a class of type IResourceTree
   */
  public IResourceTree getChildOfType( Class<? extends IResourceTree> aClass )
  {
    for( IResourceTree child : getChildren() )
    {
      // Matches the exact runtime class with equals, so an instance of a subclass of aClass does
      // not match. The first match in child order wins, and null comes back when none matches.
      if( aClass.equals( child.getClass() ) )
      {
        return child;
      }
    }
    return null;
  }

  public ResourceController getResourceController() 
  {
    return null;
  }

  public void postVerify( boolean iAmTheRoot ) 
  {
    // The iAmTheRoot flag is ignored; every post-verify call refreshes the type system with true.
    TypeSystem.refresh( true );
  }
}
