/*
 * Creates new Gosu interface source files, fitting interface choices into the shared
 * class-creation flow: which selections allow it, the dialog variant, no required Test suffix, no
 * default base type, and the generated source text. getSource builds the file contents from the
 * package and name chosen in the dialog.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.enhancement.GosuEnhancementResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestEnhancementResourceTree;
import com.elnovio.studio.shell.transform.Transforms;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class GosuInterfaceCreator extends AbstractGosuClassCreator
{
  private static String GOSU_IFACE_RESOURCE_NAME = "gosu interface";

  @Override
  public boolean canCreate( IResourceTree selection )
  {
    // Allowed on class, enhancement and test trees, and then only when the selection is in a test
    // tree, is outside a package named transform, or transforms are disabled. For example, a
    // non-test selection in the transform package is refused while Transforms is enabled.
    return (selection instanceof GosuClassPackageResourceTree ||
            selection instanceof GosuEnhancementResourceTree ||
            selection instanceof GosuClassResourceTree ||
            selection instanceof GosuTestClassPackageResourceTree ||
            selection instanceof GosuTestEnhancementResourceTree ||
            selection instanceof GosuTestClassResourceTree) &&
           (isInTestTree( selection ) || !isInPackage( selection, "transform" ) ||
            !Transforms.isEnabled());
  }

  @Override
  protected INewGosuClassDialog createNewDialog( IResourceTree selection )
  {
    // _shell is inherited from the base creator.
    return new NewClassDialog( _shell.getFrame(), selection, "NewClassDialog.Interface" );
  }

  @Override
  protected boolean isMustEndInTest()
  {
    return false;
  }

  @Override
  protected String getBaseClassFullyQualifiedName()
  {
    // No default base type is proposed for interfaces.
    return null;
  }

  @Override
  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "GosuInterfaceCreator.Interface" );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileInterface.png" );
  }

  @Override
  public IGosuInterfaceCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IGosuInterfaceCreatorAutomator.class, new GosuInterfaceCreatorAutomator( this ) );
  }

  @Override
  protected String getSource( INewGosuClassDialog dialog, String strPackage, String strRelativeClassName, String baseClassFullyQualifiedName )
  {
    // For package a.b, name IFoo and no base type this yields "package a.b\n\ninterface IFoo
    // {\n\n}\n". An empty package drops the package line but keeps the leading blank line, and a
    // base type adds " extends " plus that name.
    return (StringUtils.isEmpty( strPackage ) ? "" : "package " + strPackage + "\n") +
           "\n" +
           "interface " + strRelativeClassName + (StringUtils.isEmpty( baseClassFullyQualifiedName ) ? "" : " extends " +
                                                                                                           baseClassFullyQualifiedName) + " {\n\n" +
           "}\n";
  }

  @Override
  public boolean isVisible()
  {
    return true;
  }
}
