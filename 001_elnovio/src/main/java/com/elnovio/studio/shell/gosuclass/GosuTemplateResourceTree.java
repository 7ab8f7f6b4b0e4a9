/*
 * Tree node for a Gosu template file, tied to the shared GosuTemplateController. The node opens in
 * a GosuTemplateView, is verified by compiling its class node with GosuTemplateCompiler, and is
 * shown in customer mode.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.GosuTemplateCompiler;
import com.elnovio.studio.util.StudioUtilities;

import java.io.File;

import javax.swing.Icon;

public class GosuTemplateResourceTree extends GosuClassBaseResourceTree
{
  public GosuTemplateResourceTree( File file )
  {
    // The template controller turns the file into a qualified class name before the base
    // constructor receives it.
    super( GosuTemplateController.instance().getQualifiedClassName( file ),
           GosuTemplateController.instance() );
  }

  public GosuTemplateResourceTree( String file )
  {
    // This form takes the qualified name directly, with no file lookup.
    super( file,
           GosuTemplateController.instance() );
  }

  public IView createView( Object uid )
  {
    // The uid argument is not used, and each call builds a new view.
    return new GosuTemplateView( getQualifiedClassName(),
                                 GosuTemplateController.instance(),
                                 this );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileTemplate.png" );
  }

  public SourceInfoTree verify( boolean bRecursive, boolean bSelection, int[] warnings, int[] errors )
  {
    // Verification compiles the node returned by loadGosuClassNode, with this tree as the
    // resource.
    return new GosuTemplateCompiler(loadGosuClassNode(), this ).verify( bRecursive, bSelection, warnings, errors );
  }

  @Override
  public GosuTemplateController getResourceController()
  {
    return GosuTemplateController.instance();
  }

  public boolean showInCustomerMode()
  {
    return true;
  }
}
