/*
 * Runs a single shared login window that first shows a "loading, please wait" label and, once
 * reset is called, swaps in the real form: a server URL field, a checkbox that reveals username
 * and password fields, and Log In and Cancel buttons. The constructor builds the form into the
 * original content pane and packs it, then replaces the pane with the wait label. The window close
 * box, Escape, and both buttons all go through dialogDone, which picks doLogin or doCancel. Both
 * of those hide and dispose the window and clear the shared instance, so the next instance() call
 * builds a fresh one. Callers read the fields and wasCanceled after the window closes.
 */
package com.elnovio.studio.login;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.util.ImagePanel;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

import org.apache.commons.lang.StringUtils;

/**
 *
 * Login dialog that prompts for remote server credentials and url
 *
 */
public class LoginDialog
    extends JFrame {

  /**
   * dialogDone compares against these two strings, whether they arrive as a button's action
   * command or are passed in directly.
   */
  private static String ACTION_CANCEL = "cancel";
  private static String ACTION_LOGIN = "login";

  /**
   * Cleared by doLogin and doCancel, so after the window closes instance() builds a new window
   * whose _canceled starts false.
   */
  private static LoginDialog g_instance;

  private JTextField _serverUrl;
  private JTextField _userName;
  private JTextField _password;
  private JComponent _contentPane;
  private JPanel _centerPane;
  private JButton _buttonLogin;
  /**
   * Set only by doCancel; a login or a fresh instance leaves it false.
   */
  private boolean _canceled;

  private LoginDialog() {
    super(StudioDisplayKeys.instance().resolve("LoginDialog.Elnovio_Studio"));
    init();
    createDetailPanel();
    createButtonPanel();
    createLogoPanel();
    // Packing while the form is still the content pane sizes the window to the form, not to the
    // smaller wait label that replaces it below.
    pack();
    //temporary until data loaded
    JLabel waitPane = new JLabel("<html>" +
        StudioDisplayKeys.instance().resolve("LoginDialog.Loading_authentication_service__")
        + "<br>" + StudioDisplayKeys.instance().resolve("LoginDialog.Please_wait") + "</html>", JLabel.CENTER);
    waitPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    // _contentPane still holds the original pane with the form, which lets reset put it back
    // later.
    setContentPane(waitPane);
    StudioUtilities.centerWindowInFrame(this, null);
  }

  public static LoginDialog instance() {
    if (g_instance == null) {
      g_instance = new LoginDialog();
    }
    return g_instance;
  }

  /**
   * Paints straight away on the calling thread instead of queueing a repaint, so the wait label
   * appears even while that thread stays busy.
   */
  public void repaintNow() {
    Graphics g = getGraphics();
    paint(g);
    g.dispose();
  }

  /**
   * Swaps the form back in for the wait label and overwrites the URL field with the project's
   * remote server setting, replacing the default set in createDetailPanel.
   */
  public void reset() {
    setContentPane(_contentPane);
    getRootPane().setDefaultButton(_buttonLogin);
    _serverUrl.setText(ProjectProperties.getInstance().getRemoteServerOptions().getServerURL());
    _serverUrl.requestFocus();
  }

  public String getServerUrl() {
    return _serverUrl.getText();
  }

  public String getUsername() {
    // Empty text becomes null so callers can test for a missing credential. The hidden fields
    // still keep any text typed while they were shown.
    return StringUtils.isEmpty(_userName.getText()) ? null : _userName.getText();
  }

  public String getPassword() {
    return StringUtils.isEmpty(_password.getText()) ? null : _password.getText();
  }

  public boolean wasCanceled() {
    return _canceled;
  }

  /**
   * Assumes the default JFrame content pane with a BorderLayout; the form panels go into
   * _centerPane in its centre and the logo goes to the east.
   */
  private void init() {
    setResizable(false);
    setIconImage(StudioUtilities.loadIcon("com/elnovio/studio/resources/images/Elnovio_icon_16.gif").getImage());
    BorderLayout layout = (BorderLayout) getContentPane().getLayout();
    layout.setVgap(4);
    _contentPane = (JComponent) getContentPane();
    _centerPane = new JPanel(new BorderLayout());
    _contentPane.add(_centerPane, BorderLayout.CENTER);

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent event) {
        dialogDone(ACTION_CANCEL);
      }
    });
  }

  private
  void createDetailPanel()
  {
    // One constraints object is reused for every add, and each add takes its own copy. Row 0 holds
    // the URL, row 1 the checkbox, row 2 the username and row 3 the password; the first two rows
    // get a 6-pixel bottom inset.
    JPanel panel = new JPanel( new GridBagLayout() );

    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridy = 0;
    c.gridx = 0;
    c.weightx = 0.0;

    c.insets = new Insets(2, 2, 6, 2);

    _serverUrl = new JTextField(25);
    _serverUrl.setText(StudioApplication.getDefaultServerUrlProperty());

    JLabel serverUrlLabel =  new JLabel();
    serverUrlLabel.setLabelFor(_serverUrl);
    serverUrlLabel.setText(StudioDisplayKeys.instance().resolve("LoginDialog.Server_URL_"));
    c.weightx = 0.0;
    panel.add(serverUrlLabel, c);

    c.weightx = 1.0;
    c.gridx = 1;
    panel.add(_serverUrl, c);

    final JCheckBox showCredentials = new JCheckBox( StudioDisplayKeys.instance().resolve("LoginDialog.ShowCredentials"));
    c.gridy++;
    // The checkbox spans the whole row; gridwidth is set back to 1 before the username row.
    c.gridwidth = GridBagConstraints.REMAINDER; //end row
    c.gridx = 0;
    panel.add(showCredentials,c);

    _userName = new JTextField(25);

    final JLabel userNameLabel =  new JLabel();
    userNameLabel.setLabelFor(_userName);
    userNameLabel.setText(StudioDisplayKeys.instance().resolve("LoginDialog.Username"));
    c.insets = new Insets(2, 2, 2, 2);
    c.gridy++;
    c.gridwidth = 1;
    c.weightx = 0.0;
    panel.add(userNameLabel, c);

    c.gridx = 1;
    c.weightx = 1.0;
    panel.add(_userName, c);
    // The credential rows start hidden and show only while the checkbox is ticked.
    userNameLabel.setVisible(false);
    _userName.setVisible(false);

    _password = new JPasswordField();
    // The password field is built without a column count, so it copies the username field's size
    // to line up with it.
    _password.setPreferredSize(_userName.getPreferredSize());

    final JLabel passwordLabel = new JLabel();
    passwordLabel.setLabelFor(_password);
    passwordLabel.setText(StudioDisplayKeys.instance().resolve("LoginDialog.Password"));
    c.gridy++;
    c.gridx = 0;
    c.weightx = 0.0;
    panel.add(passwordLabel, c);

    c.gridx = 1;
    c.weightx = 1.0;
    panel.add(_password, c);
    passwordLabel.setVisible(false);
    _password.setVisible(false);

    showCredentials.addActionListener( new ActionListener() {
        public void actionPerformed( final ActionEvent e ) {
          userNameLabel.setVisible(showCredentials.isSelected());
          _userName.setVisible(showCredentials.isSelected());
          passwordLabel.setVisible(showCredentials.isSelected());
          _password.setVisible(showCredentials.isSelected());
          // Re-pack so the window grows or shrinks to fit the rows just shown or hidden.
          pack();
        }
      } );

    addDetailPanel(panel);
  }

  private void createButtonPanel() {
    _buttonLogin = new JButton();
    _buttonLogin.setText(StudioDisplayKeys.instance().resolve("LoginDialog.Log_In"));
    _buttonLogin.setActionCommand(ACTION_LOGIN);
    _buttonLogin.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        dialogDone(event);
      }
    });

    JButton buttonCancel = new JButton();
    buttonCancel.setText(StudioDisplayKeys.instance().resolve("LoginDialog.Cancel"));
    buttonCancel.setActionCommand(ACTION_CANCEL);
    buttonCancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        dialogDone(event);
      }
    });

    getRootPane().setDefaultButton(_buttonLogin);
    mapCancelKeystroke();

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    buttons.add(_buttonLogin);
    buttons.add(buttonCancel);
    addButtonPanel(buttons);
  }

  private void createLogoPanel() {
    ImagePanel logo = new ImagePanel("com/elnovio/studio/resources/images/brand_logo_big.gif");
    _contentPane.add(logo, BorderLayout.EAST);
  }

  /**
   * If the root pane already maps Escape to an action key, that key is reused; otherwise Escape is
   * bound to "Cancel". Either way the key's action is replaced with a cancel.
   */
  private void mapCancelKeystroke() {
    Object key = getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
        get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    if (key == null) {
      key = "Cancel";
      getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).
          put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
    }
    getRootPane().getActionMap().put(key, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        dialogDone(ACTION_CANCEL);
      }
    });
  }

  /**
   * Takes either an ActionEvent from a button or a plain string from the close box or Escape. A
   * null value or an unknown command does nothing.
   */
  private void dialogDone(final Object actionCommand) {
    String cmd = null;
    if (actionCommand != null)
      if (actionCommand instanceof ActionEvent)
        cmd = ((ActionEvent) actionCommand).getActionCommand();
      else
        cmd = actionCommand.toString();

    if (cmd != null)
      if (cmd.equals(ACTION_CANCEL))
        doCancel();
      else if (cmd.equals(ACTION_LOGIN))
        doLogin();
  }

  public void addDetailPanel(final JComponent comp) {
    comp.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    _centerPane.add(comp, BorderLayout.CENTER);
  }

  public void addButtonPanel(final JComponent comp) {
    comp.setBorder(BorderFactory.createEmptyBorder(1, 4, 4, 4));
    _centerPane.add(comp, BorderLayout.SOUTH);
  }

  /**
   * An empty field leaves the system property unchanged. Only one trailing slash is cut, so text
   * ending in "//" keeps one slash.
   */
  private void setServerUrl() {
    String strServerUrl = getServerUrl();
    if (strServerUrl != null && strServerUrl.length() > 0) {
      if (strServerUrl.endsWith("/"))
        strServerUrl = strServerUrl.substring(0, strServerUrl.length() - 1);
      System.setProperty(StudioApplication.getServerUrlPropertyName(), strServerUrl);
    }
  }

  /**
   * The URL is stored only on login, not on cancel.
   */
  private void doLogin() {
    setVisible(false);
    setServerUrl();
    g_instance = null;
    dispose();
  }

  private void doCancel() {
    _canceled = true;
    setVisible(false);
    g_instance = null;
    dispose();
  }

}
