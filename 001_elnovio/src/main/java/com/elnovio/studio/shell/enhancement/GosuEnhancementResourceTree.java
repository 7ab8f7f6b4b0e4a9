/*
 * Tree node for an enhancement source file, always bound to the main GosuClassController. It opens
 * a GosuEnhancementView, shows the enhancement icon, and verifies by compiling the loaded class
 * node.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassCompiler;
import com.elnovio.studio.shell.gosuclass.GosuClassController;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;

import javax.swing.Icon;

public class GosuEnhancementResourceTree extends GosuClassBaseResourceTree
{
  public GosuEnhancementResourceTree( File file )
  {
    // The qualified name is derived from the file path by the main controller, so the file must
    // lie under that controller's roots.
    super( GosuClassController.instance().getQualifiedClassName( file ), GosuClassController.instance() );
  }

  public GosuEnhancementResourceTree( String strClassName )
  {
    super( strClassName, GosuClassController.instance() );
  }

  @Override
  public IView createView( Object uid )
  {
    return new GosuEnhancementView( getQualifiedClassName(), this );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Enhancement.png" );
  }

  @Override
  public boolean showInCustomerMode()
  {
    return true;
  }

  @Override
  public SourceInfoTree verify( boolean bRecursive,  boolean bSelection, int[] warnings, int[] errors )
  {
    // Verification compiles the node returned by loadGosuClassNode, and the recursion and
    // selection flags and the warning and error arrays are passed straight through.
    return new GosuClassCompiler( loadGosuClassNode(), this ).verify( bRecursive, bSelection, warnings, errors );
  }

  @Override
  public GosuClassController getResourceController()
  {
    return GosuClassController.instance();
  }
}
