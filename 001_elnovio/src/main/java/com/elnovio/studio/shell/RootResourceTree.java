/*
 * The top node of the resource tree, shown as All Resources, whose children are the module
 * resource trees supplied by ProjectController. The children are fetched and initialized with this
 * node as their parent on the first getChildren call, then cached in an array. Refresh only passes
 * on to those children. Editing, clipboard, rename, delete and view creation are refused, either
 * by returning false, null or CANNOT_DELETE or by throwing UnsupportedOperationException. The node
 * also holds the active filter, which starts as BaseResourceFilter, and finds the deployable
 * config resources by reflection from the product code.
 */
package com.elnovio.studio.shell;

import com.google.common.base.Predicate;
import com.elnovio.modules.key.ConfigResourceKey;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.project.ModuleResourceTree;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.studio.IResourceTreeFilter;

import java.awt.datatransfer.Clipboard;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class RootResourceTree extends EditableResourceTree
{
  public RootResourceTree()
  {
    _filter = BaseResourceFilter.instance();
  }

  /**
   * Has no content of its own. Calling it before the children exist triggers their initialization
   * through getChildren.
   */
  public void refresh( boolean bChildren )
  {
    List<IResourceTree> children = getChildren();
    for( IResourceTree child : children)
    {
      child.refresh( bChildren );
    }
  }

  /**
   * Returns 1 for every argument, including this node, so it never compares equal to anything.
   */
  public int compareTo( IResourceTree o )
  {
    return 1;
  }


  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "RootResourceTree.All_Resources", new String[0] );
  }

  /**
   * The path name is the resolved display name, so it follows the display-key text and not a fixed
   * identifier.
   */
  public String getPathName()
  {
    return getDisplayName();
  }

  public String getContentId()
  {
    return getClass().getName();
  }

  /**
   * Returns the first child whose display name equals name and which is a ModuleResourceTree.
   * StringUtils.equals accepts null on either side, and the method returns null when nothing
   * matches.
   */
  public ModuleResourceTree getModuleTree( String name )
  {
    List<IResourceTree> children = getChildren();
    for(IResourceTree child : children)
    {
      if(StringUtils.equals(child.getDisplayName(), name) && child instanceof ModuleResourceTree)
      {
        return (ModuleResourceTree)child;
      }
    }
    return null;
  }

  /**
   * Arrays.asList gives a fixed-size view backed by _children. set writes through to the cached
   * array, while add and remove throw.
   */
  public List<IResourceTree> getChildren()
  {
    if( _children != null )
    {
      return Arrays.asList( _children );
    }
    else
    {
      // Runs only while _children is null. An empty array from ProjectController is cached, so it
      // does not trigger another fetch.
      initializeResourceTreeRoots();
      return Arrays.asList( _children );
    }

  }

  public boolean isFolder()
  {
    return true;
  }

  public boolean canCreateView()
  {
    return false;
  }

  public IView createView(Object uid)
  {
    throw new UnsupportedOperationException();
  }

  /**
   * The class name is built from the product code. For example, code "ab" gives
   * com.elnovio.ab.system.config.ABConfigResourceKeys, whose static no-arg
   * getDeployableResources is called reflectively. Any failure, including a missing class or
   * method, is rethrown unchecked.
   */
  public ConfigResourceKey[] getResourcesToDeploy()
  {
    String strProductCode = StudioApplication.getProductCode();
    String strUpperCaseProductCode = strProductCode.toUpperCase();
    String strLowerCaseProductCode = strProductCode.toLowerCase();
    String configResourceKeysClassName = "com.elnovio." + strLowerCaseProductCode + ".system.config." + strUpperCaseProductCode + "ConfigResourceKeys";
    try
    {
      Class configResourceKeysClass = Class.forName( configResourceKeysClassName );
      // A null parameter-type array looks up the no-argument overload. invoke with a null target
      // then works only for a static method.
      Method getDeployableResources = configResourceKeysClass.getMethod( "getDeployableResources", (Class[]) null );
      return (ConfigResourceKey[]) getDeployableResources.invoke( null, (Object[]) null );
    }
    catch( Exception e )
    {
      // Reflection failures arrive here as checked exceptions, and an exception thrown by the
      // invoked method arrives wrapped in InvocationTargetException. All of them become the cause
      // of the RuntimeException.
      throw new RuntimeException( e );
    }
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public Icon getIcon( int iTypeFlags )
  {
    // iTypeFlags is ignored, and the same closed-folder image is returned for every state.
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png");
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
    throw new UnsupportedOperationException();
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }

  private void initializeResourceTreeRoots()
  {
    // ProjectController provides the array that is cached and returned from now on. Each element
    // is initialized before getChildren hands out the list.
    _children = ProjectController.instance().getModuleResourceTrees();

    for( int i = 0; i < _children.length; i++ )
    {
      // Each module tree receives the shell and this root as its parent. Studio's walk to the
      // root-level ancestor relies on this parent link.
      _children[i].initialize(getShell(), this);
    }
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }

  @Override
  public Predicate<IResourceTree> getActiveFilter()
  {
    return _filter;
  }

  @Override
  public boolean showInCustomerMode()
  {
    return true;
  }

  /**
   * The filter stored here is the one getActiveFilter returns from then on.
   */
  public void setActiveFilter(IResourceTreeFilter filter)
  {
    _filter = filter;
  }

  /**
   * Stays null until the first getChildren call.
   */
  private IResourceTree[] _children;

  @Override
  public ResourceController getResourceController() {
    return null;
  }

  private IResourceTreeFilter _filter;
}
