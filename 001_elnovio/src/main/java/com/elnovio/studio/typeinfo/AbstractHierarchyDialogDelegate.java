/*
 * Builds the list of nodes from a root down to a target node, for use as a selection path.
 */
package com.elnovio.studio.typeinfo;

import com.elnovio.studio.SourceInfoTree;

import java.util.ArrayList;
import java.util.List;

public class AbstractHierarchyDialogDelegate
{
  public static List<SourceInfoTree> findPathToElement( SourceInfoTree rootSourceInfoTree, SourceInfoTree thisSourceInfoTree )
  {
    List<SourceInfoTree> paths = new ArrayList<SourceInfoTree>();
    SourceInfoTree currSourceInfoTree = rootSourceInfoTree;
    // Follows only the first child at each step, so the target must lie on the first-child chain
    // below the root. When root and target are the same node, the result is [root].
    while( currSourceInfoTree != thisSourceInfoTree )
    {
      paths.add( currSourceInfoTree );
      currSourceInfoTree = (SourceInfoTree)currSourceInfoTree.getChildren().get( 0 );
    }
    paths.add( currSourceInfoTree );

    return paths;
  }
}
