/*
 * A Swing toolbar lets the user pick a saved test configuration from a popup menu and run or debug
 * the last-ran one. The popup is rebuilt from the three saved-test groups (fire, GUnit, smoke) in
 * TestRunnerProperties. Picking an entry records it as last-ran and refreshes the main button's
 * label, icon and the enabled state of the run and debug buttons. The run and debug entry points
 * first save all editors and settle the modal event queue. Depending on the show-edit-dialog flag,
 * they then open the settings dialog or act on the last-ran configuration directly. Debugging
 * first checks that every type in scope can be debugged, then configures and starts or resumes the
 * GUnit debugger.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.junit.ITestable;
import com.elnovio.studio.junit.RunTestPane;
import com.elnovio.studio.junit.ui.RunTestPackageCommand;
import com.elnovio.studio.junit.ui.TestCommandOptions;
import com.elnovio.studio.project.TestInstanceProperties.TestScopes;
import com.elnovio.studio.project.TestRunnerProperties.ShowSettingsEnum;
import com.elnovio.studio.shell.SettingsDialog;
import com.elnovio.studio.shell.StudioActions;
import com.elnovio.studio.shell.debugger.GUnitDebugger;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.SettleModalEventQueue;
import com.elnovio.studio.util.XPToolBarButton;

import gw.api.system.server.Runlevel;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuClassTypeInfo;
import gw.testharness.RunLevel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class TestListToolbar extends JPanel
{
  /**
   * Null when built by the no-argument constructor; every read goes through getProperties, which
   * then falls back to the project-wide options.
   */
  private TestRunnerProperties _properties;
  private XPToolBarButton _runCurrentBtn;
  private XPToolBarButton _debugCurrentBtn;
  private JPopupMenu _testListMenu;
  /**
   * Shows the last-ran configuration's name and icon and opens _testListMenu.
   */
  private RunToolBarButton _toolbarBtn;

  public TestListToolbar()
  {
    // Null properties make this toolbar follow the project-wide test runner options instead of a
    // private copy.
    this( null );
  }

  TestListToolbar( TestRunnerProperties properties )
  {
    _properties = properties;

    setLayout( new BoxLayout( this, BoxLayout.X_AXIS ) );
    _runCurrentBtn = new XPToolBarButton( StudioActions.get( "_actionRunCurrentView" ) );
    _debugCurrentBtn = new XPToolBarButton( StudioActions.get( "_actionDebugCurrentView" ) );

    _testListMenu = new JPopupMenu();
    _testListMenu.setBackground( UIManager.getColor( "window" ) );
    Border border = BorderFactory.createCompoundBorder( UIManager.getBorder( "PopupMenu.border" ),
                                                        BorderFactory.createEmptyBorder( 2, 2, 2, 2 ) );
    _testListMenu.setBorder( border );
    // The menu is filled before RunToolBarButton is built around it.
    addTestListItems( _testListMenu );
    _toolbarBtn = new RunToolBarButton( _testListMenu );

    add( _toolbarBtn );
    add( _runCurrentBtn );
    add( _debugCurrentBtn );
    // Called last because it sets the text, icon and enabled state of buttons created above.
    setBtnData();
  }

  @Override
  public Dimension getMaximumSize()
  {
    // Capping the maximum at the preferred size stops an enclosing BoxLayout from stretching the
    // toolbar.
    return getPreferredSize();
  }

  JPopupMenu getTestList()
  {
    return _testListMenu;
  }

  XPToolBarButton getRunCurrentBtn()
  {
    return _runCurrentBtn;
  }

  XPToolBarButton getDebugCurrentBtn()
  {
    return _debugCurrentBtn;
  }

  RunToolBarButton getToolbarBtn()
  {
    return _toolbarBtn;
  }

  /**
   * Without a last-ran configuration, the main button shows the generic "Tests" text with no icon.
   * The run and debug buttons are enabled only when a last-ran configuration exists and
   * hasError(null) is false for it.
   */
  void setBtnData()
  {
    TestInstanceProperties lastRan = getProperties().getLastRan();
    if( lastRan != null )
    {
      _toolbarBtn.setText( lastRan.getName() );
      _toolbarBtn.setIcon( lastRan.getIcon( null ) );
    }
    else
    {
      _toolbarBtn.setText( StudioDisplayKeys.instance().resolve( "RunToolBarButton.Tests" ) );
      _toolbarBtn.setIcon( null );
    }
    // getLastRan re-parses the stored attribute on each call; the null check must come before
    // hasError.
    boolean enableBtns = getProperties().getLastRan() != null && !getProperties().getLastRan().hasError( null );
    _runCurrentBtn.setEnabled( enableBtns );
    _debugCurrentBtn.setEnabled( enableBtns );
  }

  /**
   * Call after any change to the saved tests or the last-ran choice; the menu is rebuilt before
   * the buttons so both reflect the same state.
   */
  void updateAfterEdit()
  {
    addTestListItems( _testListMenu );
    setBtnData();
  }

  /**
   * The menu ends up as the edit item, then a separator plus entries for each non-empty group in
   * fire, GUnit, smoke order. When a temporary configuration exists, a save item is placed right
   * after the edit item. Items are gathered in a list first so that the save item can be inserted
   * at index 1 once all groups are scanned.
   */
  private void addTestListItems( JPopupMenu testListMenu )
  {
    // Clearing first keeps repeated rebuilds from duplicating entries.
    testListMenu.removeAll();

    List<JComponent> items = new ArrayList<JComponent>();

    JMenuItem editConfigurationMenuItem = new JMenuItem()
    {
      // The label is resolved each time it is read rather than fixed at construction.
      @Override
      public String getText()
      {
        return StudioDisplayKeys.instance().resolve( "TestListToolbar.Edit_Configurations___" );
      }
    };
    items.add( editConfigurationMenuItem );
    editConfigurationMenuItem.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        showSettingsDialogForCurrentTest( ShowSettingsEnum.EDIT );
      }
    } );
    TestInstanceProperties foundTemporary = null;

    // The separator is added lazily inside the loop, so an empty group adds neither a separator
    // nor items.
    boolean needSeparator = true;
    for( TestInstanceProperties properties : getProperties().getSavedFireTests().getTests() )
    {
      if( needSeparator )
      {
        items.add( new JPopupMenu.Separator() );
        needSeparator = false;
      }
      if( properties.isTemporary() )
      {
        // If several configurations are temporary, the last one scanned names the save item (smoke
        // over GUnit over fire).
        foundTemporary = properties;
      }
      items.add( makeTestMenuItem( properties ) );
    }
    needSeparator = true;
    for( TestInstanceProperties properties : getProperties().getSavedGUnitTests().getTests() )
    {
      if( needSeparator )
      {
        items.add( new JPopupMenu.Separator() );
        needSeparator = false;
      }
      if( properties.isTemporary() )
      {
        foundTemporary = properties;
      }
      items.add( makeTestMenuItem( properties ) );
    }
    needSeparator = true;
    for( TestInstanceProperties properties : getProperties().getSavedSmokeTests().getTests() )
    {
      if( needSeparator )
      {
        items.add( new JPopupMenu.Separator() );
        needSeparator = false;
      }
      if( properties.isTemporary() )
      {
        foundTemporary = properties;
      }
      items.add( makeTestMenuItem( properties ) );
    }
    if( foundTemporary != null )
    {
      // A final copy is needed so the anonymous class below can capture it.
      final TestInstanceProperties config = foundTemporary;
      JMenuItem saveConfigMenuItem = new JMenuItem()
      {
        @Override
        public String getText()
        {
          return StudioDisplayKeys.instance().resolve( "TestListToolbar.Save__", config.getName() );
        }
      };
      // Index 1 puts the save item just after the edit item and before the first separator.
      items.add( 1, saveConfigMenuItem );
      saveConfigMenuItem.addActionListener( new ActionListener()
      {
        @Override
        public void actionPerformed( ActionEvent e )
        {
          TestInstanceProperties prop;
          // Walks the live menu, clears the temporary flag of any configuration attached to an
          // item and refreshes through updateAfterEdit.
          for( int i = 0; i < _testListMenu.getComponentCount(); i++ )
          {
            // Separators and menu items are both JComponents, so this cast holds for everything
            // added by addTestListItems.
            JComponent obj = (JComponent)_testListMenu.getComponent( i );
            if( obj instanceof JMenuItem )
            {
              // The edit and save items carry no "value" property, so prop is null for them and
              // they are skipped.
              prop = (TestInstanceProperties)((JMenuItem)obj).getClientProperty( "value" );
              if( prop != null && prop.isTemporary() )
              {
                prop.setTemporary( false );
                updateAfterEdit();
              }
            }
          }
        }
      } );
    }

    for( JComponent item : items )
    {
      testListMenu.add( item );
    }
  }

  /**
   * The OK button reads Debug, Run or OK to match the mode. In RUN and DEBUG mode it is enabled
   * only while a TestInstanceTreeNode is selected, and this is re-checked on every tree selection
   * change. When the dialog reports OK, the menu and buttons are refreshed, and then the selected
   * test is debugged or run; EDIT stops after the refresh.
   */
  public void showSettingsDialogForCurrentTest( final ShowSettingsEnum whatToDo )
  {
    final TestRunnerPropertiesPanel panel = new TestRunnerPropertiesPanel( getProperties(), whatToDo );
    final SettingsDialog dlg = new SettingsDialog( StudioDisplayKeys.instance().resolve( "TestListToolbar.Run_Debug_Settings" ), panel,
      whatToDo.equals( ShowSettingsEnum.DEBUG ) ? StudioDisplayKeys.instance().resolve( "TestListToolbar.Debug" ) :
        whatToDo.equals( ShowSettingsEnum.RUN ) ? StudioDisplayKeys.instance().resolve( "TestListToolbar.Run" ) :
          StudioDisplayKeys.instance().resolve( "TestListToolbar.OK" ) );
    if( !whatToDo.equals( ShowSettingsEnum.EDIT ) )
    {
      dlg.enableOkButton( panel.isTestInstanceSelected() );
      panel.addTestTreeListener( new TreeSelectionListener()
      {
        @Override
        public void valueChanged( TreeSelectionEvent e )
        {
          dlg.enableOkButton( panel.isTestInstanceSelected() );
        }
      } );
    }
    dlg.setVisible( true );
    if( dlg.isOk() )
    {
      updateAfterEdit();
      // EDIT has no case, so nothing more happens for it.
      switch( whatToDo )
      {
        case DEBUG:
          // getSelectedTest casts the selected node, which relies on OK having been enabled only
          // while a test instance node was selected.
          debug( panel.getSelectedTest() );
          break;
        case RUN:
          run( panel.getSelectedTest() );
          break;
      }
    }
  }

  /**
   * The configuration is stored under the "value" client property, which the save action reads
   * back. Choosing the item only makes it last-ran and refreshes the buttons; it does not run
   * anything.
   */
  private JMenuItem makeTestMenuItem( final TestInstanceProperties properties )
  {
    JMenuItem menuItem = new JMenuItem( properties.getName(), properties.getIcon( null ) );
    menuItem.putClientProperty( "value", properties );
    menuItem.addActionListener( new ActionListener()
    {
      @Override
      public void actionPerformed( ActionEvent e )
      {
        getProperties().setLastRan( properties);
        setBtnData();
      }
    } );
    return menuItem;
  }

  /**
   * Finds or creates the configuration for the chosen test. If it is temporary, every other
   * temporary entry in the three groups is removed, leaving this one as the only temporary
   * configuration. A non-null method name narrows the scope to that single method; null leaves the
   * method and scope as they were.
   */
  public void setLastRan( ITestable selectedTree, String methodName )
  {
    TestInstanceProperties testInstance = selectedTree.findOrCreateTestInstance( getProperties() );
    if( testInstance.isTemporary() )
    {
      removeOldTemporaryItem( getProperties().getSavedFireTests(), testInstance );
      removeOldTemporaryItem( getProperties().getSavedGUnitTests(), testInstance );
      removeOldTemporaryItem( getProperties().getSavedSmokeTests(), testInstance );
    }
    testInstance.setModule( selectedTree.getModule() );
    if( methodName != null )
    {
      testInstance.setMethod( methodName );
      testInstance.setScope( TestScopes.METHOD );
    }
    getProperties().setLastRan( testInstance );
    updateAfterEdit();
  }

  private void removeOldTemporaryItem( SavedTestsPropertiesBase tests, TestInstanceProperties testInstance )
  {
    for( TestInstanceProperties instanceProperties : tests.getTests() )
    {
      // Compared by reference, so only this exact instance is kept.
      if( instanceProperties != testInstance )
      {
        if( instanceProperties.isTemporary() )
        {
          tests.removeChildElement( instanceProperties );
        }
      }
    }
  }

  public TestRunnerProperties getProperties()
  {
    return _properties != null
      ? _properties
      : ProjectProperties.getInstance().getTestRunnerPropertiesOptions();
  }

  /**
   * Static, so it reads the project-wide options rather than any toolbar's own properties; it does
   * nothing when no test has been run.
   */
  public static void debugCurrent()
  {
    TestInstanceProperties lastRan = ProjectProperties.getInstance().getTestRunnerPropertiesOptions().getLastRan();
    if( lastRan != null )
    {
      debug( lastRan );
    }
  }

  /**
   * Returns silently while any debugger is mid-session. Otherwise, a debuggable configuration is
   * handed to the GUnit debugger, and a non-debuggable one gets an information message instead.
   */
  private static void debug( TestInstanceProperties lastRan )
  {
    IShell.GET.instance().saveAll();
    SettleModalEventQueue.instance().run();

    IDebugger activeDebugger = ServiceFactory.instance().getDebuggerManager().getActiveDebugger();
    //do nothing while a debug session is already running
    if( activeDebugger != null && activeDebugger.isDebugging() )
    {
      return;
    }
    if( checkCanDebug( lastRan ) )
    {
      GUnitDebugger.instance().config( lastRan );
      // An active but idle GUnit debugger is resumed instead of being started again.
      if( activeDebugger == GUnitDebugger.instance() )
      {
        ServiceFactory.instance().getDebuggerManager().resume();
      }
      else
      {
        ServiceFactory.instance().getDebuggerManager().debugStart( GUnitDebugger.instance() );
      }
    }
    else
    {
      MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "TestListToolbar.In_order_to_use_the_debugger__your" ) );
    }
  }

  /**
   * For PACKAGE scope, every type listed by RunTestPackageCommand must pass canDebug, and an empty
   * list passes. Any other scope checks only the single type named by getClassName.
   */
  static boolean checkCanDebug( TestInstanceProperties lastRan )
  {
    if( lastRan.getScope() == TestScopes.PACKAGE )
    {
      List<IType> types = new RunTestPackageCommand( new TestCommandOptions( lastRan.getModule(), true, lastRan ), lastRan.getClassName() ).getTypesInPackage();
      for( IType type : types )
      {
        if( !canDebug( type ) )
        {
          return false;
        }
      }
      return true;
    }
    IType intrinsicType = TypeSystem.getByFullName( lastRan.getClassName() );
    return canDebug( intrinsicType );
  }

  /**
   * Non-Gosu types always pass. A Gosu class passes when it extends AbstractFireTest, when that
   * type resolves. It also passes when it has no RunLevel annotations. Otherwise every annotation
   * value must be a RunLevel no earlier than SHUTDOWN; for example, a class annotated with an
   * earlier run level returns false.
   */
  private static boolean canDebug( IType intrinsicType )
  {
    if( intrinsicType instanceof IGosuClass )
    {
      IGosuClass gosuClass = (IGosuClass)intrinsicType;
      // When this type cannot be resolved, the fire-test shortcut is skipped and the annotation
      // check decides.
      IType fireTest = TypeSystem.getByFullNameIfValid( "gw.firetest.AbstractFireTest" );
      if( fireTest != null && fireTest.isAssignableFrom( gosuClass ) )
      {
        return true;
      }
      IGosuClassTypeInfo typeInfo = gosuClass.getTypeInfo();
      List<? extends IAnnotationInfo> annotations = typeInfo.getAnnotation( TypeSystem.get( RunLevel.class ) );
      if( annotations != null && !annotations.isEmpty() )
      {
        for( IAnnotationInfo annotation : annotations )
        {
          if( annotation.getValue() instanceof RunLevel )
          {
            if( ((RunLevel)annotation.getValue()).value().isEarlier( Runlevel.SHUTDOWN ) )
            {
              return false;
            }
          }
          else
          {
            return false;
          }
        }
        return true;
      }
    }
    return true;
  }

  /**
   * Does nothing when no last-ran configuration is stored.
   */
  public static void runCurrent()
  {
    TestInstanceProperties lastRan = ProjectProperties.getInstance().getTestRunnerPropertiesOptions().getLastRan();
    if( lastRan != null )
    {
      run( lastRan );
    }
  }

  /**
   * Saving and settling the queue first makes unsaved editor changes part of the run.
   */
  private static void run( TestInstanceProperties lastRan )
  {
    IShell.GET.instance().saveAll();
    SettleModalEventQueue.instance().run();
    RunTestPane.runTest( lastRan );
  }

  /**
   * With the show-edit-dialog flag set, which is its default, the settings dialog opens in RUN
   * mode; otherwise the last-ran configuration runs directly.
   */
  public void runOrShowSettings()
  {
    IShell.GET.instance().saveAll();
    SettleModalEventQueue.instance().run();
    if( ProjectProperties.getInstance().getTestRunnerPropertiesOptions().isShowEditDialogBeforeRunning() )
    {
      showSettingsDialogForCurrentTest( ShowSettingsEnum.RUN );
    }
    else
    {
      runCurrent();
    }
  }

  /**
   * Mirrors runOrShowSettings, using DEBUG mode and debugCurrent.
   */
  public void debugOrShowSettings()
  {
    IShell.GET.instance().saveAll();
    SettleModalEventQueue.instance().run();
    if( ProjectProperties.getInstance().getTestRunnerPropertiesOptions().isShowEditDialogBeforeRunning() )
    {
      showSettingsDialogForCurrentTest( ShowSettingsEnum.DEBUG );
    }
    else
    {
      debugCurrent();
    }
  }
}
