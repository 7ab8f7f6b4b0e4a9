/*
 * Package node in the fire test tree. It resolves its module path and its child nodes through the
 * fire test controller and fire test node types. It also finds or creates the saved run
 * configuration used to run the whole package.
 */
package com.elnovio.studio.shell.firetest;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.project.SavedTestsPropertiesBase;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.project.TestRunnerProperties;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseController;
import com.elnovio.studio.shell.gosuclass.GosuTestClassPackageResourceTree;

import java.io.File;
import java.io.IOException;

public class GosuFireTestClassPackageResourceTree extends GosuTestClassPackageResourceTree
{
  public GosuFireTestClassPackageResourceTree( File file, VirtualDirectory vDir )
  {
    super( file, vDir);
  }

  @Override
  protected String getModulePath() throws IOException
  {
    // Returns the canonical path of the module's fire test root; an IOException from
    // canonicalizing is passed to the caller.
    return GosuFireTestClassController.instance().getRootDirForModule( getModule() ).getCanonicalPath();
  }

  /**
   * Returns the first saved fire test entry with package scope whose class name equals this
   * package's qualified name. If none matches, it builds a temporary package-scope fire entry from
   * the default, names it after the package, adds it to the saved tests and returns it.
   */
  public TestInstanceProperties findOrCreateTestInstance( TestRunnerProperties properties )
  {
    SavedTestsPropertiesBase gUnitTestsProperties = properties.getSavedFireTests();
    for( TestInstanceProperties testInstanceProperties : gUnitTestsProperties.getTests() )
    {
      // Scope is checked first, so a test-scope entry with the same name is not taken as the
      // package entry.
      if( testInstanceProperties.getScope().equals( TestInstanceProperties.TestScopes.PACKAGE ) )
      {
        if( testInstanceProperties.getClassName().equals( getQualifiedPackageName() ) )
        {
          return testInstanceProperties;
        }
      }
    }

    TestInstanceProperties testProperty = gUnitTestsProperties.getDefault().createTestProperties( TestInstanceProperties.TestInstanceTypes.FIRE );
    testProperty.setName( getQualifiedPackageName() );
    testProperty.setClassName( getQualifiedPackageName() );
    testProperty.setTemporary( true );
    testProperty.setScope(TestInstanceProperties.TestScopes.PACKAGE);
    gUnitTestsProperties.addChildTest(testProperty);
    return testProperty;
  }

  protected GosuClassBaseController getController()
  {
    return GosuFireTestClassController.instance();
  }

  /**
   * Child nodes are fire test types, so the whole subtree keeps fire test behaviour.
   */
  protected GosuTestClassResourceTree makeNewTestClassResourceTree( File file )
  {
    return new GosuFireTestClassResourceTree( file );
  }

  @Override
  protected GosuTestClassPackageResourceTree makeNewTestPackageResourceTree( File file, VirtualDirectory vDir  )
  {
    return new GosuFireTestClassPackageResourceTree( file, vDir);
  }

  public GosuFireTestClassController getResourceController()
  {
    return GosuFireTestClassController.instance();
  }

}
