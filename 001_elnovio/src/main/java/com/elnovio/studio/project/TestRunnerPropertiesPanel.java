/*
 * This property panel backs the run/debug settings dialog. A split pane holds the test tree on the
 * left and a detail holder on the right, and a checkbox sits below for the
 * show-settings-before-running flag. The flag is written back to TestRunnerProperties only when
 * populateModel runs. Tree selection helpers let TestListToolbar enable its OK button and fetch
 * the chosen configuration.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.splitpane.SplitPane;

import java.awt.BorderLayout;

import javax.swing.JCheckBox;
import javax.swing.event.TreeSelectionListener;

public class TestRunnerPropertiesPanel extends PropertyPanel implements IPanelModel
{
  private TestListPanel _testListPanel;
  private TestRunnerProperties _properties;
  private JCheckBox _showEditDialogBeforeRunning;

  public TestRunnerPropertiesPanel( TestRunnerProperties properties, TestRunnerProperties.ShowSettingsEnum whatToDo )
  {
    TestDetailPanelHolder rightPane = new TestDetailPanelHolder();
    _testListPanel = new TestListPanel( properties, rightPane );

    SplitPane splitPane = new SplitPane( 0, _testListPanel, rightPane );
    add( splitPane, BorderLayout.CENTER );
    splitPane.setPosition( 25 );
    _showEditDialogBeforeRunning = new JCheckBox( StudioDisplayKeys.instance().resolve( "TestRunnerPropertiesPanel.Display_settings_before_" ) );
    _properties = properties;
    // Starts from the stored flag, which reads as true when unset.
    _showEditDialogBeforeRunning.setSelected( _properties.isShowEditDialogBeforeRunning() );
    add( _showEditDialogBeforeRunning, BorderLayout.SOUTH );
  }

  @Override
  public void populateModel()
  {
    // The checkbox state is written back before the list panel stores its own changes.
    _properties.setShowEditDialogBeforeRunning( _showEditDialogBeforeRunning.isSelected() );
    _testListPanel.populateModel();
  }

  public void addTestTreeListener( TreeSelectionListener listener )
  {
    _testListPanel.getTree().addTreeSelectionListener( listener );
  }

  @Override
  public IAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( ITestRunnerPropertiesPanelAutomator.class,
                                   new TestRunnerPropertiesPanelAutomator() );
  }

  public boolean isTestInstanceSelected()
  {
    // False for group nodes and for an empty selection, since instanceof is false for null.
    return _testListPanel.getTree().getLastSelectedPathComponent() instanceof TestInstanceTreeNode;
  }

  /**
   * Call only when isTestInstanceSelected is true; otherwise the cast throws ClassCastException or
   * the call on null throws NullPointerException.
   */
  public TestInstanceProperties getSelectedTest()
  {
    return ((TestInstanceTreeNode)_testListPanel.getTree().getLastSelectedPathComponent()).getParentProperty();
  }

  /**
   * An inner class so that it can reach the panel's checkbox.
   */
  public class TestRunnerPropertiesPanelAutomator implements ITestRunnerPropertiesPanelAutomator
  {
    @Override
    public void setShowEditDialogBeforeRunning( boolean show )
    {
      _showEditDialogBeforeRunning.setSelected( show );
    }
  }
}
