/*
 * Class node for a fire test in the studio tree. It supplies the icon, view, source-control
 * actions and controller, and it finds or creates the saved run configuration for the class. A new
 * configuration can be pinned to customer or dev mode when the class carries a FireTest annotation
 * naming that mode, which is read through the Gosu type system. The annotation class is looked up
 * by name once, when this class loads.
 */
package com.elnovio.studio.shell.firetest;

import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.project.SavedTestsPropertiesBase;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.project.TestRunnerProperties;
import com.elnovio.studio.scm.GosuClassBaseScmActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.testharness.FireTest;
import gw.testharness.FireTestMode;

import java.io.File;
import java.util.List;

import javax.swing.Icon;

public class GosuFireTestClassResourceTree extends GosuTestClassResourceTree
{
  /**
   * Stays null when the FireTest class cannot be loaded, and isForceMode then always returns
   * false.
   */
  private static Class _customerModeClass;

  static
  {
    try
    {
      // A ClassNotFoundException leaves the field null instead of escaping the static initializer.
      _customerModeClass = Class.forName( "gw.testharness.FireTest" );
    }

    catch( ClassNotFoundException e )
    {
      _customerModeClass = null;
    }
  }


  public GosuFireTestClassResourceTree( File file )
  {
    super( file, GosuFireTestClassController.instance() );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FireTest.png" );
  }

  protected GosuTestClassController getController()
  {
    return GosuFireTestClassController.instance();
  }

  public IView createView( Object uid )
  {
    return new GosuFireTestClassView( getQualifiedClassName(), getController(), this );
  }

  /**
   * Returns the first saved test-scope entry whose class name matches this class. Otherwise it
   * creates a temporary test-scope fire entry named by the relative class name, applies any forced
   * mode, adds the entry to the saved tests and returns it.
   */
  public TestInstanceProperties findOrCreateTestInstance( TestRunnerProperties properties )
  {
    SavedTestsPropertiesBase gUnitTestsProperties = properties.getSavedFireTests();
    for( TestInstanceProperties testInstanceProperties : gUnitTestsProperties.getTests() )
    {
      if( testInstanceProperties.getScope().equals( TestInstanceProperties.TestScopes.TEST ) )
      {
        if( testInstanceProperties.getClassName().equals( getQualifiedClassName() ) )
        {
          return testInstanceProperties;
        }
      }
    }

    TestInstanceProperties testProperty = gUnitTestsProperties.getDefault().createTestProperties( TestInstanceProperties.TestInstanceTypes.FIRE );
    testProperty.setName( makeRelativeClassName() );
    testProperty.setClassName( getQualifiedClassName() );
    testProperty.setTemporary( true );
    testProperty.setScope( TestInstanceProperties.TestScopes.TEST );
    // The dev check runs second, so if the class matches both modes, customer mode ends up false.
    if( isForceCustomerMode() )
    {
      testProperty.setCustomerMode( true );
    }
    if( isForceDevMode() )
    {
      testProperty.setCustomerMode( false );
    }
    gUnitTestsProperties.addChildTest(testProperty);
    return testProperty;
  }

  private boolean isForceCustomerMode()
  {
    return isForceMode( FireTestMode.CUSTOMER );
  }

  private boolean isForceDevMode()
  {
    return isForceMode( FireTestMode.DEV );
  }

  /**
   * Resolves the class by its full name, scans its FireTest annotations, and returns true at the
   * first one whose value equals mode. A failed cast or lookup falls through to the final false.
   */
  private boolean isForceMode( FireTestMode mode )
  {
    try
    {
      if( _customerModeClass != null )
      {
        IGosuClass gosuClass = (IGosuClass)TypeSystem.getByFullName( getQualifiedClassName() );
        List<IAnnotationInfo> annotation = gosuClass.getTypeInfo().getAnnotation( TypeSystem.get( _customerModeClass ) );
        for( IAnnotationInfo annotationInfo : annotation )
        {
          FireTest fireTestValue = ( FireTest )annotationInfo.getValue();
          if( fireTestValue.value() == mode )
          {
            return true;
          }
        }
      }
    }
    catch( Exception e )
    {
      // an unresolvable class or annotation means no forced mode
    }
    return false;
  }

  public IResourceScmActions getScmActions()
  {
    return new GosuClassBaseScmActions( this );
  }

  public GosuFireTestClassController getResourceController()
  {
    return GosuFireTestClassController.instance();
  }
}
