/*
 * Lets the user give a server either as a literal host name or as a role picked from a list. A
 * leading combo box chooses the mode and flips a card layout between a text field and a role
 * combo. getData encodes the choice as one string: a role as "#" followed by its name, and a host
 * as the plain text. setData decodes the same form. Edits are reported as bound property changes
 * named "serverOrRole", "role" and "host", and the last role and host are cached so each event
 * carries its old value.
 */
package com.elnovio.studio.messaging;

import com.intellij.openapi.ui.ComboBox;
import com.intellij.ui.JBCardLayout;
import com.intellij.ui.components.JBPanel;
import com.intellij.ui.components.JBTextField;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.event.ItemEvent;

import javax.swing.DefaultComboBoxModel;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

public class ServerStringWidget extends JBPanel<ServerStringWidget> {
  private final ComboBox serverOrRole;
  private final JBPanel internalPanel;
  private final JBTextField serverName;
  private final ComboBox roleName;
  private final CardLayout layoutManager = new JBCardLayout();
  private RequiredFieldListener requiredListener;
  private final Border serverBorder;
  /**
   * Last role and host seen, so the next change event can report the previous value.
   */
  private String role;
  private String host;

  public ServerStringWidget(String[] roles, boolean enabled) {
    this(roles);
    setEnabled(enabled);
  }

  public boolean isRequired() {
    return requiredListener != null;
  }

  /**
   * Turning the flag on creates a RequiredFieldListener over the host field. Turning it off
   * detaches that listener from the field's document and puts back the border saved at
   * construction. Asking for the state already in effect does nothing.
   */
  public void setRequired(boolean required) {
    if (required != isRequired()) {
      if (required) {
        requiredListener = new RequiredFieldListener(serverName);
      } else {
        serverName.getDocument().removeDocumentListener(requiredListener);
        requiredListener = null;
        serverName.setBorder(serverBorder);
      }
    }
  }

  public ServerStringWidget(String[] roles) {
    super(new BorderLayout());
    internalPanel = new JBPanel(layoutManager);

    serverOrRole = new ComboBox(ServerType.values());
    add(serverOrRole, BorderLayout.WEST);
    add(internalPanel, BorderLayout.CENTER);

    // Setting up the host name panel
    serverName = new ValidatedServerTextField();
    // Kept to take the required highlight off again.
    serverBorder = serverName.getBorder();
    JBPanel hostPanel = new JBPanel(new BorderLayout());
    hostPanel.add(serverName, BorderLayout.CENTER);
    internalPanel.add(hostPanel, ServerType.HOST.getKey());

    // Setting up the role panel
    roleName = new ComboBox(roles);
    JBPanel rolePanel = new JBPanel(new BorderLayout());
    rolePanel.add(roleName, BorderLayout.CENTER);
    internalPanel.add(rolePanel, ServerType.ROLE.getKey());

    // Seed the cached values from the initial widget state so the first change event has a real
    // old value.
    role = (String) roleName.getSelectedItem();
    host = serverName.getText();

    // Swing fires DESELECTED for the old item before SELECTED for the new one. changeType runs only
    // for SELECTED, so the new card is shown and the change is fired once.
    serverOrRole.addItemListener(e -> {
      if (e.getStateChange() == ItemEvent.SELECTED) {
        changeType((ServerType) e.getItem());
      }
    });
    // The role combo fires for both DESELECTED and SELECTED. The first sets role to the item it
    // already holds, and an equal non-null old and new value fires no property change, so each
    // selection yields one "role" event.
    roleName.addItemListener(e -> changeRole((String) e.getItem()));
    // Every document edit, including each keystroke, rereads the whole text and fires "host".
    serverName.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        changeServer(e.getDocument());
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        changeServer(e.getDocument());
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        changeServer(e.getDocument());
      }
    });
  }

  public void setRoles(String[] roles) {
    roleName.setModel(new DefaultComboBoxModel<>(roles));
  }

  /**
   * Only two types exist, so the old value sent is simply the other one; for example, switching to
   * ROLE reports a change from HOST to ROLE.
   */
  private void changeType(ServerType type) {
    layoutManager.show(internalPanel, type.key);
    firePropertyChange("serverOrRole",
        type == ServerType.ROLE ? ServerType.HOST : ServerType.ROLE,
        type
    );
  }

  private void changeRole(String newRole) {
    String oldRole = role;
    role = newRole;
    firePropertyChange("role", oldRole, newRole);
  }

  /**
   * If reading the text fails, host becomes null and the change is still fired.
   */
  private void changeServer(Document doc) {
    String newHost = null;
    try {
      newHost = doc.getText(0, doc.getLength());
    } catch (BadLocationException e) {
      e.printStackTrace();
    }
    String oldHost = host;
    host = newHost;
    firePropertyChange("host", oldHost, newHost);
  }

  public String getData() {
    return isRole() ? "#" + roleName.getSelectedItem() : serverName.getText();
  }

  /**
   * A null value resets to an empty host. "#prod" switches to role mode and selects "prod", which
   * a non-editable combo ignores when it is not among the roles. Anything else becomes host text.
   */
  public void setData(String data) {
    if (data == null) {
      serverOrRole.setSelectedItem(ServerType.HOST);
      serverName.setText("");
    } else if (data.startsWith("#")) {
      serverOrRole.setSelectedItem(ServerType.ROLE);
      roleName.setSelectedItem(data.substring(1));
    } else {
      serverOrRole.setSelectedItem(ServerType.HOST);
      serverName.setText(data);
    }
  }

  @Override
  public void setEnabled(boolean enabled) {
    serverOrRole.setEnabled(enabled);
    roleName.setEnabled(enabled);
    serverName.setEnabled(enabled);
    super.setEnabled(enabled);
  }

  private boolean isRole() {
    return serverOrRole.getSelectedItem().equals(ServerType.ROLE);
  }

  /**
   * Each key is both the card name in the layout and the message key for the label the type combo
   * displays through toString.
   */
  private enum ServerType {
    HOST("DetailPanel.HostName"), ROLE("DetailPanel.Role");

    private String key;

    public String getKey() {
      return key;
    }

    @Override
    public String toString() {
      return MessagingBundle.message(key);
    }

    ServerType(String key) {
      this.key = key;
    }
  }

  private class ValidatedServerTextField extends ValidatableTextField {
    private ValidatedServerTextField() {
      setToolTipText(MessagingBundle.message("Messaging.ServerNameToolTip"));
    }

    /**
     * The text is trimmed first, so " #x" is also rejected; a host may not look like an encoded
     * role.
     */
    @Override
    protected boolean validateInput(String text) {
      return !text.trim().startsWith("#");
    }
  }
}
