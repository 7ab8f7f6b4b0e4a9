/*
 * Tree node for a Gosu test class. It opens a GosuTestClassView and adds Run and Debug
 * context-menu entries for names ending in "Test". Its icon depends on whether the type extends
 * TestBase or AbstractSmokeTest. As an ITestable it finds or creates a TestInstanceProperties
 * entry in the saved GUnit or smoke test list. Optional test-harness classes are looked up once
 * when the class loads; when one is absent its field stays null and the matching smoke-test
 * feature is turned off.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.junit.ITestable;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.project.SavedTestsPropertiesBase;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.project.TestListToolbar;
import com.elnovio.studio.project.TestRunnerProperties;
import com.elnovio.studio.scm.GosuClassBaseScmActions;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.shell.StudioController;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.gosuclass.GosuClassBaseResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.testharness.TestBase;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class GosuTestClassResourceTree extends GosuClassBaseResourceTree implements ITestable
{
  /**
   * Each of these three fields is null when its harness class is not on the classpath. Every use
   * checks for null first.
   */
  private static Class _abstractSmokeTestClass;
  private static Class _smokeTestAnnotationClass;
  private static Class _smokeTestBrowserModeClass;

  /**
   * Each lookup has its own try, so one missing class does not stop the others from loading.
   */
  static
  {
    try
    {
      _abstractSmokeTestClass = Class.forName( "gw.testharness.AbstractSmokeTest" );
    }
    catch( ClassNotFoundException e )
    {
      _abstractSmokeTestClass = null;
    }

    try
    {
      _smokeTestAnnotationClass = Class.forName( "gw.testharness.SmokeTest" );
    }
    catch( ClassNotFoundException e )
    {
      _smokeTestAnnotationClass = null;
    }

    try
    {
      _smokeTestBrowserModeClass = Class.forName( "gw.testharness.BrowserOnlyTest" );
    }
    catch( ClassNotFoundException e )
    {
      _smokeTestBrowserModeClass = null;
    }
  }


  protected GosuTestClassResourceTree( File file, GosuTestClassController controller )
  {
    // The given controller derives the qualified name and becomes this node's controller.
    super( controller.getQualifiedClassName( file ), controller );
  }

  public GosuTestClassResourceTree( File file )
  {
    this( file, GosuTestClassController.instance() );
  }

  public GosuTestClassResourceTree( String strClassName )
  {
    super( strClassName, GosuTestClassController.instance() );
  }

  @Override
  public IView createView( Object uid )
  {
    return new GosuTestClassView( getQualifiedClassName(), getController(), this );
  }

  @Override
  public MenuExtension[] getContextMenu()
  {
    // When the menu is enabled, the base entries are copied and one extension holding Run, Debug
    // and a separator is appended. A null base array simply adds nothing. Otherwise the base array
    // is returned unchanged.
    MenuExtension[] menuExtensions = super.getContextMenu();

    if( isMenuEnabled() )
    {
      List<MenuExtension> menuExtensionsList = new ArrayList<MenuExtension>();
      if( menuExtensions != null )
      {
        for( int i = 0; i < menuExtensions.length; i++ )
        {
          menuExtensionsList.add( menuExtensions[i] );
        }
      }
      MenuExtension menuExtension = new MenuExtension( null, 2, false, getMenuItems() );
      menuExtensionsList.add( menuExtension );
      return menuExtensionsList.toArray( new MenuExtension[ menuExtensionsList.size() ] );
    }
    return menuExtensions;
  }

  private JComponent[] getMenuItems()
  {
    JMenuItem menu1 = getMenu( new TestRunActionHandler(), 'R', "com/elnovio/studio/resources/images/run.gif" );
    JMenuItem menu2 = getMenu( new TestDebugActionHandler(), 'D', "com/elnovio/studio/resources/images/debugger.gif" );
    return new JComponent[]{ menu1, menu2, new JSeparator() } ;
  }

  private JMenuItem getMenu( ResourceTreeTestActionHandler actionHandler, char mnemonic, String icon )
  {
    JMenuItem menu = new JMenuItem();
    menu.setMnemonic( mnemonic );
    menu.addActionListener( actionHandler );
    // Enabled state is fixed when the menu is built, so abstract test classes get greyed-out
    // items.
    menu.setEnabled( actionHandler.isEnabled() );
    menu.setText( actionHandler.getDisplayName() );
    menu.setIcon( StudioUtilities.loadIcon( icon ) );
    return menu;
  }

  protected GosuTestClassController getController()
  {
    return GosuTestClassController.instance();
  }

  private ImageIcon _icon;

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    // The first call returns the plain class icon at once. It also posts a parser-thread task that
    // resolves the real icon and repaints the frame. Later calls return the cached icon.
    if( _icon == null )
    {
      _icon = StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
      GosuEditor.postTaskInParserThread( new Runnable()
      {
        public void run()
        {
          _icon = getIcon();
          StudioFrame.instance().repaint();
        }
      });
    }
    return _icon;
  }

  private ImageIcon getIcon()
  {
    // A name that does not resolve gives null here and falls through to the plain class icon. A
    // TestBase subtype gets the smoke icon only when AbstractSmokeTest exists and is assignable
    // from it.
    IType type = TypeSystem.getByFullNameIfValid( getQualifiedClassName() );
    if( type != null && TypeSystem.get( TestBase.class ).isAssignableFrom( type ) )
    {
      if( _abstractSmokeTestClass != null && TypeSystem.get( _abstractSmokeTestClass ).isAssignableFrom( type ) )
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Smoketest.png" );
      }
      else
      {
        return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/Test.png" );
      }
    }
    else
    {
      return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/FileClass.png" );
    }
  }

  public TestSuiteResult getTestSuiteResult( boolean isDebugging, boolean isSmokeTest )
  {
    return null;
  }

  /**
   * Returns false when the annotation class is missing or any exception occurs, such as the name
   * not resolving to an IGosuClass. Returns true only if the class carries the SmokeTest
   * annotation.
   */
  public boolean isSmokeTest()
  {
    try
    {
      if( _smokeTestAnnotationClass == null )
      {
        return false;
      }
      IGosuClass gosuClass = (IGosuClass) TypeSystem.getByFullName( getQualifiedClassName() );
      return gosuClass.getTypeInfo().hasAnnotation( TypeSystem.get( _smokeTestAnnotationClass ) );
    }
    catch( Exception e )
    {
      return false;
    }
  }

  /**
   * Requires the BrowserOnlyTest class to exist, the class to be a smoke test, and that annotation
   * to be present.
   */
  private boolean isBrowserModeOnly()
  {
    try
    {
      if( _smokeTestBrowserModeClass == null )
      {
        return false;
      }

      if( !isSmokeTest() )
      {
        return false;
      }

      IGosuClass gosuClass = (IGosuClass) TypeSystem.getByFullName( getQualifiedClassName() );
      return gosuClass.getTypeInfo().hasAnnotation( TypeSystem.get( _smokeTestBrowserModeClass ) );
    }
    catch( Exception e )
    {
      return false;
    }
  }

  public TestInstanceProperties findOrCreateTestInstance( TestRunnerProperties properties )
  {
    SavedTestsPropertiesBase gUnitTestsProperties;
    // The list is chosen per call, so a class gaining the SmokeTest annotation moves to the smoke
    // list on its next lookup.
    if( isSmokeTest() )
    {
      gUnitTestsProperties = properties.getSavedSmokeTests();
    }
    else
    {
      gUnitTestsProperties = properties.getSavedGUnitTests();
    }

    // An existing entry matches only with TEST scope and the same qualified class name, and the
    // first such entry is returned.
    for( TestInstanceProperties testInstanceProperties : gUnitTestsProperties.getTests() )
    {
      if( testInstanceProperties.getScope().equals( TestInstanceProperties.TestScopes.TEST ) &&
          testInstanceProperties.getClassName().equals( getQualifiedClassName() ) )
      {
        return testInstanceProperties;
      }
    }

    // If none matches, a new entry is built from the list's default. It is marked temporary and
    // given TEST scope, and then added to the list so the next call finds it.
    TestInstanceProperties testProperty = gUnitTestsProperties.getDefault().createTestProperties(
            isSmokeTest() ?
            TestInstanceProperties.TestInstanceTypes.SMOKE :
            TestInstanceProperties.TestInstanceTypes.GUNIT );

    testProperty.setName( makeRelativeClassName() );
    testProperty.setClassName( getQualifiedClassName() );
    testProperty.setTemporary( true );
    testProperty.setScope( TestInstanceProperties.TestScopes.TEST );
    // Keeps the default's browser setting and only forces it on for browser-only smoke tests.
    testProperty.setRunInBrowser( testProperty.isRunInBrowser() || isBrowserModeOnly() );
    gUnitTestsProperties.addChildTest( testProperty );

    return testProperty;
  }

  public GosuTestClassController getResourceController()
  {
    return GosuTestClassController.instance();
  }

  public IResourceScmActions getScmActions()
  {
    return new GosuClassBaseScmActions( this );
  }

  /**
   * Shared base for Run and Debug. It runs the whole class (no single method) with the outer node
   * as the ITestable, and labels the action from the node's shortened display name.
   */
  private abstract class ResourceTreeTestActionHandler extends StudioController.RunOrDebugTestActionHandler
  {
    public ResourceTreeTestActionHandler( String actionName )
    {
      super( actionName );
    }

    public boolean isEnabled()
    {
      // Enable the menu only if the test class is not abstract
      return !TypeSystem.getByFullName( GosuTestClassResourceTree.this.getQualifiedClassName() ).isAbstract();
    }

    protected String getMethodToRunIfAny()
    {
      return null;
    }

    protected ITestable getITestable()
    {
      return GosuTestClassResourceTree.this;
    }

    public String getDisplayName()
    {
      String testName = GosuTestClassResourceTree.this.getDisplayName();
      testName = getSuperShortTestName( testName );
      return getActionName( testName );
    }
  }

  private class TestRunActionHandler extends ResourceTreeTestActionHandler
  {
    public TestRunActionHandler()
    {
      super( "GosuTestClassResourceTree.Run" );
    }

    /**
     * Run and Debug differ only in their action key and in which toolbar method performAction
     * calls.
     */
    protected void performAction( TestListToolbar testListToolbar )
    {
      testListToolbar.runOrShowSettings();
    }
  }

  private class TestDebugActionHandler extends ResourceTreeTestActionHandler
  {
    public TestDebugActionHandler()
    {
      super( "GosuTestClassResourceTree.Debug" );
    }

    protected void performAction( TestListToolbar testListToolbar )
    {
      testListToolbar.debugOrShowSettings();
    }
  }

  private boolean isMenuEnabled()
  {
    // Example: "FooTest" gets the entries, but "FooTestHelper" does not.
    return getDisplayName().endsWith( "Test" );
  }

}
