/*
 * Adds user-name and password rows to a panel owned by the caller and keeps an end point's simple
 * authentication settings in step with what is typed. Each field starts from the settings' current
 * values. Every insert or removal writes the trimmed text back, marks the view dirty and refreshes
 * the tree node. dispose takes the four added components back out of the shared panel.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.EndPointSettings;
import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
import com.elnovio.pl.system.webservices.typeloader.SimpleEndPointAuthentication;
import com.elnovio.studio.StudioDisplayKeys;

import java.awt.GridBagConstraints;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

public class AuthenticationPanel
{
  private JTextField _userNameField;
  /**
   * Holds a JPasswordField (created below) typed as JTextField, which is also the type
   * getPasswordField returns.
   */
  private JTextField _passwordField;
  private JLabel     _nameLabel;
  private JLabel     _passwordLabel;
  private JPanel     _topPanel;
  private EndPointView _view;
  private WebServiceEndPointTree _treeNode;
  private IEndPoint _endPoint;
  private EndPointSettings _endPointSettings;

  /**
   * Requires endPointSettings.getAuthentication() to be a SimpleEndPointAuthentication; anything
   * else fails the cast below with a ClassCastException.
   */
  public AuthenticationPanel(JPanel topPanel, EndPointView view, WebServiceEndPointTree treeNode, IEndPoint endPoint, EndPointSettings endPointSettings)
  {
    _topPanel = topPanel;
    _view = view;
    _treeNode = treeNode;
    _endPoint = endPoint;
    _endPointSettings = endPointSettings;

    JPanel panel = _topPanel;

    _nameLabel = new JLabel(StudioDisplayKeys.instance().resolve("AuthenticationPanel.User_Name_"));
    panel.add(_nameLabel, WebServiceSwingUtil.newBoxLayout(0, GridBagConstraints.RELATIVE, GridBagConstraints.WEST));

    // This object supplies only the initial field text; the listeners fetch the authentication
    // again on each edit.
    SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
    _userNameField = new JTextField(auth.getUserName());
    _userNameField.setColumns(25);
    panel.add(_userNameField, WebServiceSwingUtil.newStretchyLayout(1, GridBagConstraints.RELATIVE, GridBagConstraints.WEST));
    ((AbstractDocument) _userNameField.getDocument()).setDocumentFilter(new EndPointDocumentFilter(WebServiceController.instance(), _treeNode, _endPoint));
    // The EndPointDocumentFilter installed just before this runs first, so only edits it lets into
    // the document reach this listener. The authentication is re-read on every event rather than
    // captured, so edits go to whatever object the settings hold at that moment.
    _userNameField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e)
      {
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        // The stored value is trimmed while the field keeps any surrounding spaces; for example,
        // typing " admin " stores "admin".
        auth.setUserName(_userNameField.getText().trim());
        _view.setDirty(true);
        _treeNode.refresh(false);
      }
      // Attribute changes do not alter the text, so there is nothing to copy.
      public void changedUpdate(DocumentEvent e) {}
      public void removeUpdate(DocumentEvent e)
      {
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        auth.setUserName(_userNameField.getText().trim());
        _view.setDirty(true);
        _treeNode.refresh(false);
      }
    });

    _passwordLabel = new JLabel(StudioDisplayKeys.instance().resolve("AuthenticationPanel.Password_"));
    panel.add(_passwordLabel, WebServiceSwingUtil.newBoxLayout(0, GridBagConstraints.RELATIVE, GridBagConstraints.WEST));

    _passwordField = new JPasswordField(auth.getPassword());
    _passwordField.setColumns(25);
    panel.add(_passwordField, WebServiceSwingUtil.newStretchyLayout(1, GridBagConstraints.RELATIVE, GridBagConstraints.WEST));
    ((AbstractDocument) _passwordField.getDocument()).setDocumentFilter(new EndPointDocumentFilter(WebServiceController.instance(), _treeNode, _endPoint));
    _passwordField.getDocument().addDocumentListener(new DocumentListener() {
      public void insertUpdate(DocumentEvent e)
      {
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        // Same trimmed write-back as the user-name listener, so leading or trailing spaces in a
        // password are not kept.
        auth.setPassword(_passwordField.getText().trim());
        _view.setDirty(true);
        _treeNode.refresh(false);
      }
      public void removeUpdate(DocumentEvent e)
      {
        SimpleEndPointAuthentication auth = (SimpleEndPointAuthentication) _endPointSettings.getAuthentication();
        auth.setPassword(_passwordField.getText().trim());
        _view.setDirty(true);
        _treeNode.refresh(false);
      }
      public void changedUpdate(DocumentEvent e) {}
    });
  }

  public JTextField getUserNameField()
  {
    return _userNameField;
  }

  public JTextField getPasswordField()
  {
    return _passwordField;
  }

  /**
   * Only removes the components; the container is not revalidated or repainted here, and the
   * document listeners stay attached to the removed fields.
   */
  public void dispose()
  {
    _topPanel.remove(_nameLabel);
    _topPanel.remove(_userNameField);
    _topPanel.remove(_passwordLabel);
    _topPanel.remove(_passwordField);
  }
}
