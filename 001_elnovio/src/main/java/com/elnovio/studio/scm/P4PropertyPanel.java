/*
 * Builds a Swing panel that edits a P4SCMAdapterProperties model. A radio pair chooses between
 * config mode and explicit settings, an indented two-column form holds port, client, user and
 * password, and a separate form holds the executable path. The constructor loads the model into
 * the widgets, and populateModel writes every widget back; the model is unchanged until that call.
 * A shared listener enables the four connection fields only while explicit settings are chosen,
 * and the nested automator sets widgets through the same getters and keeps that enablement rule.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.dialog.DataEntryForm;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.project.PropertyPanel;
import com.elnovio.studio.util.LabelPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class P4PropertyPanel extends PropertyPanel
{
  /**
   * The model read in the constructor and written only by populateModel.
   */
  private P4SCMAdapterProperties _p4SCMAdapterProperties;

  private JTextField _portField;

  private JTextField _clientField;

  private JTextField _userField;

  private JPasswordField _passwordField;

  private JTextField _p4PathField;

  private JRadioButton _useP4Config;

  private JRadioButton _dontUseP4Config;

  /**
   * Shared by both radio buttons, so a click on either one recomputes which fields are enabled.
   */
  private ActionListener _fieldEnabler;

  public P4PropertyPanel( P4SCMAdapterProperties p4SCMAdapterProperties )
  {
    super();

    _p4SCMAdapterProperties = p4SCMAdapterProperties;

    setLayout( new BorderLayout() );

    LabelPanel labelPanel = new LabelPanel( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.Title" ), new BorderLayout() );
    add( labelPanel, BorderLayout.NORTH );

    DataEntryForm container = new DataEntryForm( 1 );
    labelPanel.add( container, BorderLayout.NORTH );

    // Grouping makes the two radios mutually exclusive; once populateFromModel has run, exactly
    // one of them is selected.
    ButtonGroup p4configGroup = new ButtonGroup();

    _useP4Config = new JRadioButton( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.Default" ) );
    container.addSpannedControl( _useP4Config );
    p4configGroup.add( _useP4Config );

    _dontUseP4Config = new JRadioButton( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.NonDefault" ) );
    container.addSpannedControl( _dontUseP4Config );
    p4configGroup.add( _dontUseP4Config );

    DataEntryForm p4ChildConfigPanel = new DataEntryForm( 2 );
    container.addSpannedControl( p4ChildConfigPanel );
    // The 16-pixel left inset indents the connection fields under the radio buttons.
    p4ChildConfigPanel.setBorder( BorderFactory.createEmptyBorder( 0, 16, 0, 0 ) );

    _portField = p4ChildConfigPanel.addLabeledTextField( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.Port" ) );
    _clientField = p4ChildConfigPanel.addLabeledTextField( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.Client" ) );
    _userField = p4ChildConfigPanel.addLabeledTextField( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.User" ) );

    _passwordField = new JPasswordField();
    // The password is built directly as a JPasswordField so its input is masked, and it is added
    // with horizontal fill and west anchoring.
    p4ChildConfigPanel.addLabeledControl( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.Password" ), _passwordField, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST );

    _fieldEnabler = new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        // Fields are enabled unless the config-mode radio is selected. For example, clicking that
        // radio disables port, client, user and password, while the path field stays editable.
        boolean shouldEnable = true;

        if( _useP4Config.isSelected() )
        {
          shouldEnable = false;
        }
        setFieldState( shouldEnable );
      }
    };

    _useP4Config.addActionListener( _fieldEnabler );
    _dontUseP4Config.addActionListener( _fieldEnabler );

    DataEntryForm p4PathForm = new DataEntryForm( 1 );
    container.addSpannedControl( p4PathForm );

    _p4PathField = p4PathForm.addLabeledTextField( StudioDisplayKeys.instance().resolve( "P4PropertyPanel.Path" ) );

    // setSelected does not fire ActionEvents, so loading the radios here never runs the listener.
    populateFromModel();

    // For that reason the enabled state is applied here directly from the model's flag.
    setFieldState( !_p4SCMAdapterProperties.useP4Config() );
  }

  /**
   * The path field is not touched here, so it stays editable in both modes; P4StudioAdapter also
   * applies the path in both modes.
   */
  private void setFieldState( boolean shouldEnable )
  {
    _portField.setEnabled( shouldEnable );
    _clientField.setEnabled( shouldEnable );
    _userField.setEnabled( shouldEnable );
    _passwordField.setEnabled( shouldEnable );
  }

  JTextField getPortField()
  {
    return _portField;
  }

  JTextField getClientField()
  {
    return _clientField;
  }

  public JTextField getUserField()
  {
    return _userField;
  }

  /**
   * JPasswordField is a JTextField, so this getter lets the load and save code call setText and
   * getText the same way on every field.
   */
  JTextField getPasswordField()
  {
    return _passwordField;
  }

  JTextField getP4PathField()
  {
    return _p4PathField;
  }

  JRadioButton getUseP4Config()
  {
    return _useP4Config;
  }

  JRadioButton getDontUseP4Config()
  {
    return _dontUseP4Config;
  }

  private void populateFromModel()
  {
    if( _p4SCMAdapterProperties.useP4Config() )
    {
      getUseP4Config().setSelected( true );
    }
    else
    {
      getDontUseP4Config().setSelected( true );
    }

    getClientField().setText( _p4SCMAdapterProperties.getClient() );
    getPasswordField().setText( _p4SCMAdapterProperties.getPassword() );
    getP4PathField().setText( _p4SCMAdapterProperties.getPath() );
    getPortField().setText( _p4SCMAdapterProperties.getPort() );
    getUserField().setText( _p4SCMAdapterProperties.getUser() );
  }

  /**
   * Every field is written even while disabled, so explicit settings are kept while config mode is
   * chosen; P4StudioAdapter ignores them in that mode.
   */
  public void populateModel()
  {
    _p4SCMAdapterProperties.setUseP4Config( getUseP4Config().isSelected() );
    _p4SCMAdapterProperties.setClient( getClientField().getText() );
    _p4SCMAdapterProperties.setPassword( getPasswordField().getText() );
    _p4SCMAdapterProperties.setPath( getP4PathField().getText() );
    _p4SCMAdapterProperties.setPort( getPortField().getText() );
    _p4SCMAdapterProperties.setUser( getUserField().getText() );
  }

  public IAutomator getAutomator()
  {
    // Returns a new automator for this panel, wrapped by SafeAutomatorProxy under the
    // IP4PropertyPanelAutomator interface.
    return SafeAutomatorProxy.get( IP4PropertyPanelAutomator.class, new P4PropertiesPanelAutomator() );
  }
  
  /**
   * A non-static inner class, so each automator works on the widgets of the panel that created it.
   */
  public class P4PropertiesPanelAutomator implements IP4PropertyPanelAutomator 
  {
    public void setUseP4Config( boolean useDefaultConfig )
    {
      ( useDefaultConfig ? getUseP4Config() : getDontUseP4Config() ).setSelected( true );
      // Because setSelected fires no ActionEvent, enablement is set here explicitly; for example,
      // setUseP4Config(false) selects the explicit radio and enables the four fields.
      setFieldState( !useDefaultConfig );
    }

    public void setClient( String client )
    {
      getClientField().setText( client );
    }

    public void setPassword( String password )
    {
      getPasswordField().setText( password );
    }

    public void setPath( String path )
    {
      getP4PathField().setText( path );
    }

    public void setPort( int port )
    {
      // The port arrives as an int but is stored as text, so 1666 becomes "1666".
      getPortField().setText( Integer.toString( port ) );
    }

    public void setUser( String user )
    {
      getUserField().setText( user );
    }
  }
}
