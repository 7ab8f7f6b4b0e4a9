/*
 * Shows one set of endpoint settings as a grid: read-only env and server rows, an editable call
 * timeout row and, for a root endpoint, an authentication type combo. Typed timeout text is
 * filtered to digits, written into the EndPointSettings, and marks the view dirty. Choosing an
 * authentication type goes through WebServiceController.shouldEdit. If refused, the combo snaps
 * back; if allowed, the settings are updated and the Http credentials panel is created or dropped.
 * A ServicesPanel is built last from the same view, tree node, endpoint and settings.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPointAuthentication;
import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.studio.StudioDisplayKeys;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

public class EndPointSettingsPanel extends JPanel
{
  private JPanel _topPanel = new JPanel();
  private JTextField _envField;
  private JTextField _serverField;
  private JTextField _timeoutField;
  private JComboBox _authenticationType;
  private AuthenticationPanel _authenticationPanel;
  private EndPointView _view;
  private IEndPoint _endPoint;
  private EndPointSettings _endPointSettings;
  private WebServiceEndPointTree _treeNode;
  private ServicesPanel _servicesPanel;
  /**
   * Grid rows and columns used for every label and field placed in _topPanel.
   */
  private static final int ENV_ROW = 0;
  private static final int SERVER_ROW = 1;
  private static final int TIMEOUT_ROW = 2;
  private static final int AUTH_ROW = 3;
  private static final int LABLE_COL = 0;
  private static final int FIELD_COL = 1;

  public EndPointSettingsPanel( EndPointView view, IEndPoint endPoint, EndPointSettings endPointSettings, WebServiceEndPointTree treeNode )
  {
    _topPanel.setBorder(
      BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder( 0, 0, 1, 0, UIManager.getColor( "controlShadow" ) ),
        BorderFactory.createEmptyBorder( 4, 4, 4, 4 ) ) );

    _topPanel.setLayout( new GridBagLayout() );

    _view = view;
    _endPoint = endPoint;
    _endPointSettings = endPointSettings;
    _treeNode = treeNode;

    // Rows are filled in the order env, server, timeout, auth; the auth row exists only for an
    // endpoint with no parent.
    createEnvAndServerFields( _endPointSettings.getEnv(), _endPointSettings.getServer() );
    buildTimeoutWidget();
    buildAuthenticationWidget();

    setBorder( BorderFactory.createEmptyBorder() );
    setLayout( new BoxLayout( this, BoxLayout.Y_AXIS ) );

    add( _topPanel, BorderLayout.NORTH );

    // Created after every field of this panel exists, and handed this panel.
    _servicesPanel = new ServicesPanel( this, _view, _treeNode, _endPoint, _endPointSettings );
  }

  public EndPointSettings getSettings()
  {
    return _endPointSettings;
  }

  /**
   * Null unless the authentication type is Http, and also null for an endpoint with a parent,
   * where no authentication row is built.
   */
  public AuthenticationPanel getAuthenticationPanel()
  {
    return _authenticationPanel;
  }

  /**
   * The combo is built only for a root endpoint, so with assertions enabled this fails for a child
   * endpoint.
   */
  public JComboBox getAuthenticationTypeField()
  {
    assert _authenticationType != null;
    return _authenticationType;
  }

  JTextField getCallTimeoutField()
  {
    return _timeoutField;
  }

  JTextField getUserNameField()
  {
    return _authenticationPanel.getUserNameField();
  }

  @SuppressWarnings({"UseOfObsoleteCollectionType"})
  JTextField getPasswordField()
  {
    return _authenticationPanel.getPasswordField();
  }

  ServicesPanel getServicesPanel()
  {
    return _servicesPanel;
  }

  /**
   * Authentication type
   */
  private void buildAuthenticationWidget()
  {
    // Only a root endpoint, one with no parent, gets the authentication row.
    if (_endPoint.getParent() == null ) {
      _topPanel.add(
        new JLabel( StudioDisplayKeys.instance().resolve("EndPointSettingsPanel.Authentication_" ) ),
          WebServiceSwingUtil.newBoxLayout( LABLE_COL, AUTH_ROW, GridBagConstraints.WEST ) );

      _authenticationType = new JComboBox<>(EndPointAuthentication.AuthenticationTypes.values());
      _authenticationType.setSelectedItem(_endPointSettings.getAuthenticationType());
      _authenticationType.addActionListener( new ActionListener()
        {
          // Guards against re-entry: setSelectedItem below fires this listener again, and the flag
          // makes that second event return at once instead of asking shouldEdit a second time.
          private boolean _resetting = false;
          public void actionPerformed( ActionEvent e )
          {
            if( _resetting )
            {
              return;
            }
            if(WebServiceController.instance().shouldEdit(_treeNode, _endPoint))
            {
              changeAuthenticationPanel( (EndPointAuthentication.AuthenticationTypes) ((JComboBox)e.getSource()).getSelectedItem() );
            }
            else
            {
              _resetting = true;
              // Restores the type still stored in the settings, undoing the user's pick.
              _authenticationType.setSelectedItem( _endPointSettings.getAuthenticationType() );
              _resetting = false;
            }
          }
        } );
      _topPanel.add(_authenticationType, WebServiceSwingUtil.newBoxLayout( FIELD_COL, AUTH_ROW, GridBagConstraints.WEST ) );

      // A null type skips the comparison and builds the panel for the type already held in the
      // settings.
      changeAuthenticationPanel( null );
    }
  }

  /**
   * Call timeout
   */
  private void buildTimeoutWidget()
  {
    final JLabel timeoutLabel = new JLabel( StudioDisplayKeys.instance().resolve("EndPointSettingsPanel.Timeout_s__" ));
    _topPanel.add( timeoutLabel, WebServiceSwingUtil.newBoxLayout( LABLE_COL, TIMEOUT_ROW, GridBagConstraints.WEST ) );

    _timeoutField = new JTextField();
    // A missing timeout shows as "0".
    _timeoutField.setText(
      _endPointSettings.getCallTimeout() == null
      ? "0"
      : Integer.toString( _endPointSettings.getCallTimeout() ) );
    _timeoutField.setColumns( 25 );
    _topPanel.add( _timeoutField, WebServiceSwingUtil.newStretchyLayout( FIELD_COL, TIMEOUT_ROW, GridBagConstraints.WEST ) );
    Document document = _timeoutField.getDocument();
    ( (AbstractDocument)document ).setDocumentFilter(
      new EndPointDocumentFilter( WebServiceController.instance(), _treeNode, _endPoint )
      {
        // Accepts an insertion only if it is one or more digits, taken whole or not at all: "30"
        // passes, while "3a" or an empty string is dropped.
        @Override
        public void insertString( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr )
          throws BadLocationException
        {
          if( string.matches( "[0-9]+" ) )
          {
            super.insertString( fb, offset, string, attr );
          }
        }

        // Same digit rule for replacements, which is also the path JTextComponent.setText takes on
        // this document; a rejected replace leaves the old text in place.
        @Override
        public void replace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs )
          throws BadLocationException
        {
          if( text.matches( "[0-9]+" ) )
          {
            super.replace( fb, offset, length, text, attrs );
          }
        }

      }
    );
    document.addDocumentListener(
      new DocumentListener()
      {
        // The raw field text, not a parsed number, is stored as the call timeout.
        public void insertUpdate( DocumentEvent e )
        {
          _endPointSettings.setCallTimeout( _timeoutField.getText() );
          _view.setDirty(true);
        }

        public void removeUpdate( DocumentEvent e )
        {
          _endPointSettings.setCallTimeout( _timeoutField.getText() );
          _view.setDirty(true);
        }

        public void changedUpdate( DocumentEvent e )
        {
        }
      } );
  }

  /**
   * Picking the type already stored returns early. Otherwise it stores the type, disposes any old
   * panel and re-creates the authentication in the settings. It builds a new AuthenticationPanel
   * only for Http, so switching from Http to another type disposes the panel and leaves the field
   * null. revalidate has Swing lay this panel out again afterwards.
   */
  private void changeAuthenticationPanel( EndPointAuthentication.AuthenticationTypes type )
  {
    if( type != null )
    {
      if( type.equals( _endPointSettings.getAuthenticationType() ) )
      {
        return;
      }
      _endPointSettings.setAuthenticationType( type );
    }
    if( _authenticationPanel != null )
    {
      _authenticationPanel.dispose();
    }
    type = _endPointSettings.getAuthenticationType();
    // Runs on every rebuild, including the first one from the constructor, where the type is
    // unchanged.
    _endPointSettings.createAuthentication();

    if( EndPointAuthentication.AuthenticationTypes.Http.equals( type ) )
    {
      _authenticationPanel = new AuthenticationPanel( _topPanel, _view, _treeNode, _endPoint, _endPointSettings );
    }
    else
    {
      _authenticationPanel = null;
    }
    revalidate();
  }

  private void createEnvAndServerFields( String env, String server )
  {
    // Env label
    _topPanel.add(
      new JLabel( StudioDisplayKeys.instance().resolve("EndPointSettingsPanel.Env_") ),
        WebServiceSwingUtil.newBoxLayout( LABLE_COL, ENV_ROW, GridBagConstraints.WEST ) );

    // Env text field
    _envField = new JTextField( env == null ? "" : env );
    _envField.setEditable( false );
    _envField.setColumns( 25 );
    _topPanel.add( _envField, WebServiceSwingUtil.newStretchyLayout( FIELD_COL, ENV_ROW, GridBagConstraints.WEST ) );

    // An empty label takes column 2 of the env row with the stretchy constraints.
    _topPanel.add( new JLabel( "" ), WebServiceSwingUtil.newStretchyLayout( 2, ENV_ROW, GridBagConstraints.WEST ) );

    // Server label
    _topPanel.add(
      new JLabel( StudioDisplayKeys.instance().resolve("EndPointSettingsPanel.Server_") ),
        WebServiceSwingUtil.newBoxLayout( LABLE_COL, SERVER_ROW, GridBagConstraints.WEST ) );

    // Server text field
    _serverField = new JTextField( server == null ? "" : server );
    _serverField.setEditable( false );
    _serverField.setColumns( 25 );
    _topPanel.add( _serverField, WebServiceSwingUtil.newStretchyLayout( FIELD_COL, SERVER_ROW, GridBagConstraints.WEST ) );
  }
}
