/*
 * Acts as a type loader that resolves no types itself: every type lookup, resource lookup, name
 * query and namespace query answers null or empty. Its one working query,
 * getAllIdeLoadableTypeNames, walks the studio's resource tree. It selects filtered module nodes,
 * then within them the root nodes of six resource kinds, and collects ids from misc file nodes and
 * from five other leaf kinds found below those roots. The module is captured once, when the loader
 * is constructed.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.shell.RootResourceTree;
import com.elnovio.studio.shell.displaynames.DisplayNameResourceTree;
import com.elnovio.studio.shell.displaynames.RootDisplayNamesResourceTree;
import com.elnovio.studio.shell.pcf.QuickJumpConfigResourceTree;
import com.elnovio.studio.shell.plugins.PluginResourceTree;
import com.elnovio.studio.shell.plugins.RootPluginsResourceTree;
import com.elnovio.studio.shell.webservices.RootWebServicesResourceTree;
import com.elnovio.studio.shell.webservices.WebServiceEndPointTree;
import com.elnovio.studio.shell.workflow.view.resourcetrees.RootWorkflowResourceTree;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;

import gw.lang.Scriptable;
import gw.lang.annotation.ScriptabilityModifier;
import gw.lang.reflect.IStudioLoadableTypeLoader;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.module.IModule;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

public class MiscResourceTypeLoader implements ITypeLoader, IStudioLoadableTypeLoader
{
  private IModule _module;

  public MiscResourceTypeLoader()
  {
    // Taken from the execution environment current at construction and not updated later.
    _module = TypeSystem.getExecutionEnvironment().getCurrentModule();
  }

  public IModule getModule()
  {
    return _module;
  }

  public IType getIntrinsicType( Class javaClass )
  {
    return null;
  }

  public IType getType( String fullyQualifiedName )
  {
    return null;
  }

  public Set<? extends CharSequence> getAllTypeNames()
  {
    return Collections.emptySet();
  }

  public Set<? extends CharSequence> getAllNamespaces()
  {
    return Collections.emptySet();
  }

  @Scriptable( ScriptabilityModifier.ALL )
  public URL getResource( String name )
  {
    return null;
  }

  @SuppressWarnings({"ReturnOfNull"})
  public File getResourceFile( String name )
  {
    return null;
  }

  public void refresh( boolean clearCachedTypes )
  {
  }

  public boolean isCaseSensitive()
  {
    return false;
  }

  public List<String> getHandledPrefixes()
  {
    return Collections.emptyList();
  }

  public boolean isNamespaceOfTypeHandled( String fullyQualifiedTypeName )
  {
    return false;
  }

  public List<java.lang.Throwable> getInitializationErrors()
  {
    return Collections.emptyList();
  }

  public Collection<? extends CharSequence> getAllIdeLoadableTypeNames( boolean inInternalMode )
  {
    // The tree is read from the running shell on each call, so the list reflects its contents at
    // that moment.
    RootResourceTree rootTree = IShell.GET.instance().getRootResourceTree();
    ArrayList<String> names = new ArrayList<String>();
    collectResourceNames( rootTree, names );
    return names;
  }

  private void collectResourceNames( RootResourceTree rootTree, ArrayList<String> names )
  {
    Collection<IResourceTree> miscResources = new ArrayList<IResourceTree>();
    List<IResourceTree> moduleNodes = rootTree.getChildren();
    for( IResourceTree moduleNode: moduleNodes )
    {
      // Module nodes and the chosen root nodes must both pass BaseResourceFilter, so a
      // filtered-out module contributes nothing.
      if( BaseResourceFilter.instance().apply( moduleNode ) )
      {
        for( IResourceTree rootTreeNode: moduleNode.getChildren() )
        {
          if( ( rootTreeNode instanceof RootMiscResourceTree ||
                rootTreeNode instanceof QuickJumpConfigResourceTree ||
                rootTreeNode instanceof RootWebServicesResourceTree ||
                rootTreeNode instanceof RootPluginsResourceTree ||
                rootTreeNode instanceof RootDisplayNamesResourceTree ||
                rootTreeNode instanceof RootWorkflowResourceTree) &&
              BaseResourceFilter.instance().apply( rootTreeNode ) )
          {
            miscResources.add( rootTreeNode );
          }
        }
      }
    }
    // With assertions enabled, finding none of the six root kinds fails here; otherwise an empty
    // list is returned.
    assert( miscResources.isEmpty() == false );
    collectResourceNames( miscResources, names );
  }

  private void collectResourceNames( Collection<? extends IResourceTree> resourceTrees,
                                     ArrayList<String> names )
  {
    for( IResourceTree resourceTree : resourceTrees )
    {
      if( resourceTree instanceof MiscResourceFileTree )
      {
        // Misc file nodes contribute their resource id, while the five leaf kinds below contribute
        // their content id.
        names.add( ((MiscResourceFileTree) resourceTree).getResourceId() );
      }
      else if( resourceTree instanceof QuickJumpConfigResourceTree   ||
               resourceTree instanceof WebServiceEndPointTree        ||
               resourceTree instanceof PluginResourceTree            ||
               resourceTree instanceof DisplayNameResourceTree       ||
               resourceTree instanceof WorkflowProcessLeafResourceTree )
      {
        names.add( resourceTree.getContentId() );
      }
      // The walk descends into the children of every node, matched or not, depth first, so ids
      // come out in tree order; a null child list ends that branch. getChildren may build lists
      // lazily, e.g. MiscResourceSingleDirFolderTree reads its directory on first call, so the
      // walk can touch the disk.
      List<? extends IResourceTree> children = resourceTree.getChildren();
      if( children != null )
      {
        collectResourceNames( children, names );
      }
    }
  }
}
