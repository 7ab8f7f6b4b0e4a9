/*
 * Keeps a resource tree and its open views in step with resource changes made outside the studio.
 * Each callback returns at once when the change is not external. Otherwise it hands a Runnable to
 * StudioUtilities.invokeNowOrLater, which calls refreshTree with a dotted type or package name.
 * refreshTree splits that name on dots and matches each token against a child's relative path name
 * from the path-name handler. It goes down only through children whose path is open in the shell,
 * then refreshes one node, and the callback acts on the matching view if the walk reports a hit.
 */
package com.elnovio.studio.shell;

import com.elnovio.pl.system.resource.IResourceListener;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.StringUtil;

import java.util.StringTokenizer;

public class ResourceTreeUpdater implements IResourceListener
{
  /**
   * No prefix is skipped, and children are matched with the default identifier-based handler.
   */
  public ResourceTreeUpdater( IResourceTree rootTree )
  {
    this(rootTree, null);
  }

  /**
   * A null strPrefix means skipPrefix is never true.
   */
  public ResourceTreeUpdater( IResourceTree rootTree, String strPrefix )
  {
    this(rootTree, strPrefix, new SimplePathNameHandler());
  }

  public ResourceTreeUpdater(IResourceTree rootTree, String strPrefix, IPathNameHandler pathNameHandler)
  {
    _rootTree = rootTree;
    _strPrefix = strPrefix;
    _pathNameHandler = pathNameHandler;
  }

  protected String getPrefix()
  {
    return _strPrefix;
  }

  protected IResourceTree getRootTree()
  {
    return _rootTree;
  }

  /**
   * A hit refreshes the matched node without its children and then refreshes any view open for
   * that type name.
   */
  public void updated( final String strTypeName, boolean bExternal, final Object auxData )
  {
    if( !bExternal )
    {
      return;
    }

    // The parameters are final so the anonymous Runnable can use them after this method has
    // returned.
    StudioUtilities.invokeNowOrLater( new Runnable()
    {
      public void run()
      {
        if( refreshTree( strTypeName, false, false, false, auxData ) )
        {
          IView view = IShell.GET.instance().getView( strTypeName );
          if( view != null )
          {
            view.refresh();
          }
        }
      }
    } );
  }

  public void deleted( final String strTypeOrPackageName, boolean bExternal, final Object auxData )
  {
    if( !bExternal )
    {
      return;
    }

    StudioUtilities.invokeNowOrLater( new Runnable()
    {

      public void run()
      {
        // Passing bRefreshParent as true makes a hit refresh the parent with its children, because
        // the deleted node itself has nothing left to show.
        if( refreshTree( strTypeOrPackageName, true, false, true, auxData ) )
        {
          IView view = IShell.GET.instance().getView( strTypeOrPackageName );
          if( view != null )
          {
            IShell.GET.instance().closeView( view );
          }
          // The deleted name is also passed to the tab selection history, so back and forward
          // navigation can deal with the removed resource.
          StudioFrame.instance().getStudio().getViewContainer().getTabSelectionHistory().resourceDeleted( strTypeOrPackageName );
        }
      }
    } );
  }

  public void created( final String strTypeName, boolean bExternal, final Object auxData )
  {
    if(!bExternal)
    {
      return;
    }

    StudioUtilities.invokeNowOrLater( new Runnable()
    {
      public void run()
      {
        // bAdded makes any child match on the last token, and with bRefreshParent a missed last
        // token still refreshes the parent. For example, "a.b.c" with open nodes a and b ends with
        // b.refresh(true), even when b has no children yet.
        refreshTree( strTypeName, true, true, false, auxData );
      }
    });
  }

  /**
   * Returns true only when a node was refreshed. A false result tells the callers to leave the
   * views alone.
   */
  protected boolean refreshTree( String strTypeOrPackageName, boolean bRefreshParent, boolean bAdded, boolean bDeleted, Object auxData )
  {
    StringTokenizer tokenizer = new StringTokenizer( strTypeOrPackageName, "." );

    IResourceTree tree = _rootTree;
    outerfor:
        while( tokenizer.hasMoreTokens() )
        {
          String strToken = tokenizer.nextToken();


          // The prefix token is consumed without descending, so the next token is compared with
          // the root's children.
          if( !skipPrefix(tree, strToken))
          {
            for( IResourceTree child : tree.getChildren() )
            {
              // On the last token of an addition the name check is skipped, because the new child
              // may not be listed under its name yet.
              if( (!tokenizer.hasMoreTokens() && bAdded ) || _pathNameHandler.getRelativePathName(child).equalsIgnoreCase( strToken ) )
              {
                boolean bPathOpenToChild = IShell.GET.instance().isPathOpenToTree( child );
                // Descent happens only through open paths. A match inside a collapsed branch
                // refreshes that branch's visible parent instead.
                if( bPathOpenToChild && tokenizer.hasMoreTokens() )
                {
                  tree = child;
                  continue outerfor;
                }
                else
                {
                  if( bPathOpenToChild && !bRefreshParent )
                  {
                    // The child is refreshed without its children, since only its own content
                    // changed.
                    child.refresh( false );
                  }
                  else
                  {
                    tree.refresh( true );
                  }
                  return true;
                }
              }
            }

            if( bRefreshParent && bAdded )
            {
              tree.refresh( true );
              return true;
            }
            else
            {
              // No child matched and this is not an addition, so the walk stops and reports no
              // refresh.
              break;
            }
          }
        }
    return false;
  }

  private boolean skipPrefix(IResourceTree tree, String strToken)
  {
    // The prefix is ignored below the root level, and it is compared without regard to case.
    return tree == _rootTree && getPrefix() != null && strToken.equalsIgnoreCase(getPrefix());
  }

  private IResourceTree _rootTree;
  private String _strPrefix;
  private IPathNameHandler _pathNameHandler;

  /**
   * Compares nodes by their path name after StringUtil.makeIdentifier, so the tokens must be in
   * that same identifier form.
   */
  private static class SimplePathNameHandler implements IPathNameHandler
  {
    public String getRelativePathName(IResourceTree tree)
    {
      return StringUtil.makeIdentifier(tree.getPathName());
    }
  }
}
