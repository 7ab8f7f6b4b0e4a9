/*
 * Builds a Swing editor for the JVM options and debugger settings of one test configuration.
 * Subclasses supply the name field, the test-specific rows and any extra rows through abstract and
 * overridable hooks. setDetail rebuilds the whole form through makeContainer, which lays out the
 * widgets and then calls populateFromModel to copy the model from getNodeProperty into them.
 * populateModel and createTestProperties go the other way, reading the widgets through
 * setNodeFromUI. The two transport radio buttons call setTransportUIOptions, which relabels the
 * host row and shows or hides the port field.
 */
package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.util.LabelPanel;
import com.elnovio.util.PlatformUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.tree.TreeNode;

public abstract class TestDetailPanelBase extends JPanel
{
  private JTextField _vmParamsField;
  private JCheckBox _debugInRunModeField;
  private JCheckBox _debugInDebugModeField;
  private JTextField _hostField;
  private JTextField _portField;
  private JRadioButton _socketBtn;
  private JRadioButton _shmBtn;
  private JRadioButton _suspendYes;
  private JRadioButton _suspendNo;
  /**
   * Read once at construction. setIsOnWindows can override it, and it decides whether
   * shared-memory transport can be chosen.
   */
  private boolean _onWindows = PlatformUtil.isWindows();
  /**
   * Kept so that setTransportUIOptions and getHostLabel can reach the host row's label after the
   * form is built.
   */
  private DataEntryForm _debugPanel;

  protected TestDetailPanelBase()
  {
    super( new BorderLayout() );
  }

  /**
   * Lays out the sections from top to bottom: the subclass name field, a configuration group
   * holding the subclass test rows, the VM options group nested inside that group, then any misc
   * rows. The result goes at NORTH so it keeps its preferred height.
   */
  private JPanel makeContainer()
  {
    JPanel containerPanel = new JPanel();
    containerPanel.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    containerPanel.setLayout( new BorderLayout() );

    makeNameField( containerPanel );

    LabelPanel contentsPanel = new LabelPanel( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Configuration" ) );
    contentsPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
    contentsPanel.getContentsPanel().setLayout( new BoxLayout( contentsPanel.getContentsPanel(), BoxLayout.Y_AXIS ) );
    containerPanel.add( contentsPanel, BorderLayout.CENTER );

    makeTestContents( contentsPanel );

    LabelPanel vmPanel = new LabelPanel( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Java_VM_Options" ) );
    vmPanel.setAlignmentX( Component.LEFT_ALIGNMENT );
    vmPanel.getContentsPanel().setLayout( new BoxLayout( vmPanel.getContentsPanel(), BoxLayout.Y_AXIS ) );
    contentsPanel.add( vmPanel );

    addJavaVMFields( vmPanel );

    addMiscFields( contentsPanel );

    add( containerPanel, BorderLayout.NORTH );

    // Must come after addJavaVMFields, because it reads and writes fields created there. Moved
    // earlier, it would throw NullPointerException.
    populateFromModel();

    return containerPanel;
  }

  /**
   * Empty hook; a subclass can override it to append rows below the VM options group.
   */
  protected void addMiscFields( LabelPanel contentsPanel )
  {
  }

  /**
   * Builds a one-column form with VM parameters and two spanning debugger checkboxes. It then
   * builds a debug form whose rows are added in this order: transport, suspend, host, port.
   * setTransportUIOptions and getHostLabel address the host label as (2, 0), so inserting or
   * reordering rows before host would point them at the wrong label.
   */
  protected void addJavaVMFields( LabelPanel contentsPanel )
  {
    DataEntryForm vmParamForm = new DataEntryForm( 1 );

    contentsPanel.add( vmParamForm );
    _vmParamsField = vmParamForm.addLabeledTextField( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.VM_Parameters_" ) );
    _debugInRunModeField = new JCheckBox( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Run_Java_debugger_when_running" ) );
    vmParamForm.addSpannedControl( _debugInRunModeField, 2, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST );
    _debugInDebugModeField = new JCheckBox( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Run_Java_debugger_when_debuggi" ) );
    vmParamForm.addSpannedControl( _debugInDebugModeField, 2, 0, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST );

    final LabelPanel debugSettingsPanel = new LabelPanel( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Java_Debug_Options" ), new BorderLayout() );
    contentsPanel.add( debugSettingsPanel );

    DataEntryForm debugPanel = new DataEntryForm( 1 );
    debugSettingsPanel.add( debugPanel );
    JPanel transportPanel = new JPanel();
    transportPanel.setLayout( new BoxLayout( transportPanel, BoxLayout.X_AXIS ) );
    // The group makes socket and shared memory mutually exclusive. Both listeners run
    // setTransportUIOptions so the host row follows the choice.
    ButtonGroup transportGroup = new ButtonGroup();
    _socketBtn = new JRadioButton( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Socket" ) );
    _socketBtn.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setTransportUIOptions();
      }
    } );
    transportGroup.add( _socketBtn );
    transportPanel.add( _socketBtn );
    _shmBtn = new JRadioButton( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Shared_memory" ) );
    _shmBtn.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setTransportUIOptions();
      }
    } );
    transportGroup.add( _shmBtn );
    transportPanel.add( _shmBtn );
    debugPanel.addLabeledControl( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Transport_" ), transportPanel );

    JPanel suspendPanel = new JPanel();
    suspendPanel.setLayout( new BoxLayout( suspendPanel, BoxLayout.X_AXIS ) );
    // Yes and No are exclusive, which lets setNodeFromUI store suspend as just
    // _suspendYes.isSelected().
    ButtonGroup suspendGroup = new ButtonGroup();
    _suspendYes = new JRadioButton( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Yes" ) );
    suspendGroup.add( _suspendYes );
    suspendPanel.add( _suspendYes );
    _suspendNo = new JRadioButton( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.No" ) );
    suspendGroup.add( _suspendNo );
    suspendPanel.add( _suspendNo );
    debugPanel.addLabeledControl( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Suspend_startup_" ), suspendPanel );

    _debugPanel = debugPanel;
    _hostField = _debugPanel.addLabeledTextField( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Host_" ) );
    _portField = debugPanel.addLabeledTextField( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Port_" ) );
  }

  /**
   * Socket shows the host label and the port field. Any other state, including neither button
   * selected, shows the shared memory address label and hides the port. Revalidate and repaint
   * make the form reflow after the visibility change.
   */
  private void setTransportUIOptions()
  {
    if( _socketBtn.isSelected() ) // Socket
    {
      _debugPanel.getLabel( 2, 0 ).setText( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Host_" ) );
      _portField.setVisible( true );
    }
    else
    {
      _debugPanel.getLabel( 2, 0 ).setText( StudioDisplayKeys.instance().resolve( "TestDetailPanelBase.Shared_memory_address_" ) );
      _portField.setVisible( false );
    }
    _debugPanel.revalidate();
    _debugPanel.repaint();
  }

  public String getHostLabel()
  {
    return _debugPanel.getLabel( 2, 0 ).getText();
  }

  protected abstract void makeTestContents( JPanel testContentsPanel );

  protected abstract void makeNameField( JPanel containerPanel );

  /**
   * On a non-Windows platform, shared memory is disabled. If the stored transport is not socket,
   * the model itself is rewritten to socket on localhost port 5005 before anything is shown, so a
   * stored SHM setting is replaced and the fields then read localhost and 5005.
   * setTransportUIOptions runs last so the label and port visibility match the radio selection
   * made here.
   */
  protected void populateFromModel( )
  {
    _vmParamsField.setText( getNodeProperty().getVMParams() );
    if( !_onWindows )
    {
      _shmBtn.setEnabled( false );
      if( !TestInstancePropertiesBase.DebugTransport.SOCKET.equals( getNodeProperty().getJvmDebugTransport() ) )
      {
        getNodeProperty().setJvmDebugTransport( TestInstancePropertiesBase.DebugTransport.SOCKET );
        getNodeProperty().setJvmDebugHost( "localhost" );
        getNodeProperty().setJvmDebugPort( "5005" );
      }
    }
    else
    {
      _shmBtn.setEnabled( true );
    }

    if( TestInstancePropertiesBase.DebugTransport.SOCKET.equals( getNodeProperty().getJvmDebugTransport() ) )
    {
      _shmBtn.setSelected( false );
      _socketBtn.setSelected( true );
    }
    else
    {
      _shmBtn.setSelected( true );
      _socketBtn.setSelected( false );
    }
    _hostField.setText( getNodeProperty().getJvmDebugHost() );
    _portField.setText( getNodeProperty().getJvmDebugPort() );
    _debugInDebugModeField.setSelected( getNodeProperty().isJvmDebugWhenDebugging() );
    _debugInRunModeField.setSelected( getNodeProperty().isJvmDebugWhenRunning() );
    _suspendYes.setSelected( getNodeProperty().isJvmDebugSuspend() );
    _suspendNo.setSelected( !getNodeProperty().isJvmDebugSuspend() );
    setTransportUIOptions();
  }

  protected abstract TestInstancePropertiesBase getNodeProperty();

  public void populateModel()
  {
    setNodeFromUI( getNodeProperty() );
  }

  /**
   * Copies only the VM and debugger settings; name, scope, class and method are left untouched.
   * Transport is SHM only when the shared memory button is selected and SOCKET otherwise, so a
   * pair with neither button selected stores SOCKET.
   */
  private void setNodeFromUI( TestInstancePropertiesBase nodeProperty)
  {
    nodeProperty.setVMParams(_vmParamsField.getText());
    nodeProperty.setJvmDebugTransport(_shmBtn.isSelected() ? TestInstancePropertiesBase.DebugTransport.SHM : TestInstancePropertiesBase.DebugTransport.SOCKET);
    nodeProperty.setJvmDebugHost(_hostField.getText());
    nodeProperty.setJvmDebugPort(_portField.getText());
    nodeProperty.setJvmDebugWhenDebugging(_debugInDebugModeField.isSelected());
    nodeProperty.setJvmDebugWhenRunning(_debugInRunModeField.isSelected());
    nodeProperty.setJvmDebugSuspend(_suspendYes.isSelected());
  }

  JTextField getVmParamsField()
  {
    return _vmParamsField;
  }

  /**
   * Discards every child and builds the form again, which also reloads all values from
   * getNodeProperty.
   */
  protected void setDetail( TreeNode properties )
  {
    removeAll();
    makeContainer();
  }

  /**
   * The new object keeps its constructor defaults for name, scope and temporary flag. Only the VM
   * and debug values come from the form.
   */
  public TestInstanceProperties createTestProperties()
  {
    TestInstanceProperties retValue = new TestInstanceProperties();
    setNodeFromUI( retValue );
    return retValue;
  }

  /**
   * Re-runs populateFromModel so the shared memory rule takes effect at once. The form must
   * already be built, or the first field access throws NullPointerException.
   */
  void setIsOnWindows( boolean onWindows )
  {
    _onWindows = onWindows;
    populateFromModel();
  }

  public boolean isOnWindows()
  {
    return _onWindows;
  }

  JCheckBox getDebugInRunModeField()
  {
    return _debugInRunModeField;
  }

  JCheckBox getDebugInDebugModeField()
  {
    return _debugInDebugModeField;
  }

  JTextField getHostField()
  {
    return _hostField;
  }

  JTextField getPortField()
  {
    return _portField;
  }

  JRadioButton getSocketBtn()
  {
    return _socketBtn;
  }

  JRadioButton getShmBtn()
  {
    return _shmBtn;
  }

  JRadioButton getSuspendYes()
  {
    return _suspendYes;
  }

  JRadioButton getSuspendNo()
  {
    return _suspendNo;
  }
}
