/*
 * Tree node for a test template file that opens in a GosuTemplateView and is checked by a
 * GosuTemplateCompiler. Both the constructor and getResourceController use the
 * GosuTestTemplateController singleton. verify loads the class node and passes the caller's
 * warning and error arrays through to the compiler.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.GosuTemplateCompiler;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;

import javax.swing.Icon;

public class GosuTestTemplateResourceTree extends GosuTestClassResourceTree {
  public GosuTestTemplateResourceTree( File dir ) {
    super( dir, GosuTestTemplateController.instance() );
  }

  public IView createView( Object uid ) {
    return new GosuTemplateView( getQualifiedClassName(), getResourceController(), this );
  }

  /**
   * Returns the same template image whatever type flags are passed.
   */
  public Icon getIcon( int iTypeFlags ) {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileTemplate.png" );
  }

  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors ) {
    return new GosuTemplateCompiler( loadGosuClassNode(), this ).verify( bRecursive, bSelection, warnings, errors );
  }

  public GosuTestTemplateController getResourceController() {
    return GosuTestTemplateController.instance();
  }

  public boolean showInCustomerMode() {
    return true;
  }
}
