/*
 * Resource tree node for a test enhancement that keeps its superclass's test-class behaviour but
 * opens a GosuTestEnhancementView, shows the enhancement icon, reports true for customer mode, and
 * verifies by compiling its loaded class node.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.gosuclass.GosuClassCompiler;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;

import javax.swing.Icon;

public class GosuTestEnhancementResourceTree extends GosuTestClassResourceTree
{
  public GosuTestEnhancementResourceTree( File treeRoot, GosuTestClassController controller )
  {
    super( treeRoot, controller );
  }

  public IView createView( Object uid )
  {
    // The uid argument is not used; the view is built from this node's qualified class name and
    // controller.
    return new GosuTestEnhancementView( getQualifiedClassName(), getController(), this );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Enhancement.png" );
  }

  public boolean showInCustomerMode()
  {
    return true;
  }
  
  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    // A new compiler is built on every call, and the flags and the warnings and errors arrays are
    // passed through unchanged.
    return new GosuClassCompiler( loadGosuClassNode(), this ).verify( bRecursive, bSelection, warnings, errors );
  }
}
