/*
 * A toolbar button that shows and toggles the connection to a remote server. It registers with
 * RemoteConnectionManager as a connection listener, and each of the four callbacks sets the text,
 * icon and _state. localeChanged replays the callback for the current _state so that its text is
 * resolved again. A click runs ConnectionHandler, which connects when there is no connection and
 * otherwise asks for confirmation before disconnecting.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.remote.IConnectionListener;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Handy panel for displaying/connecting/disconnecting from a remote platform server.
 *
 */
public class ConnectionStatusPanel extends XPToolBarButton implements IConnectionListener, IRefreshOnLocaleChange {

  public ConnectionStatusPanel() {
    // Starts in the same look as disconnected(), except that the icon is passed to the superclass
    // constructor.
    super(StudioUtilities.loadIcon(DISCONNECT_ICON_FILE));
    setHorizontalAlignment(SwingConstants.LEFT);
    setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));
    setText(StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Disconnected"));
    _state = State.DISCONNECTED;
    setToolTipText(StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Click_to_connect_to_a_server"));
    addActionListener(new ConnectionHandler());
    // Registration comes last, so _state and the text are already set when the first callback can
    // arrive.
    RemoteConnectionManager.instance().addConnectionListener(this);
  }

  /**
   * The tool tip is left unchanged here, so it keeps the text set by the last connected or
   * disconnected call.
   */
  public void connecting() {
    setText(StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Connecting___"));
    _state = State.CONNECTING;
    setIcon(StudioUtilities.loadIcon(CONNECTING_ICON_FILE));
    // The text width changes, so the layout is recomputed.
    revalidate();
  }

  public void connected() {
    // The label is the default server URL rather than a display key, so a locale change shows the
    // same text.
    setText(StudioApplication.getDefaultServerUrlProperty());
    _state = State.CONNECTED;
    setIcon(StudioUtilities.loadIcon(CONNECT_ICON_FILE));
    setToolTipText(StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Click_to_disconnect_from_the"));
    revalidate();
  }

  public void disconnecting() {
    setText(StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Disconnecting___"));
    _state = State.DISCONNECTING;
    setIcon(StudioUtilities.loadIcon(CONNECTING_ICON_FILE));
    revalidate();
  }

  public void disconnected() {
    setText(StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Disconnected"));
    _state = State.DISCONNECTED;
    setIcon(StudioUtilities.loadIcon(DISCONNECT_ICON_FILE));
    setToolTipText(StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Click_to_connect_to_a_server"));
    revalidate();
  }

  public void localeChanged() {
    // The switch covers all four State values, and _state is set in the constructor, so it is
    // never null here.
    switch (_state) {
      case CONNECTED:
        connected();
        break;
      case CONNECTING:
        connecting();
        break;
      case DISCONNECTED:
        disconnected();
        break;
      case DISCONNECTING:
        disconnecting();
        break;
    }
  }

  /**
   * A static class that holds no reference to the panel. It decides from the manager's isConnected
   * at click time, not from _state.
   */
  private static class ConnectionHandler implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      handleConnection();
    }

    private void handleConnection() {
      if (!RemoteConnectionManager.instance().isConnected()) {
        RemoteConnectionManager.instance().connect();
      } else {
        // The default server URL is put into the confirmation message, and the message is wrapped
        // in html tags.
        int nYesNo = MessageDisplay.displayConfirmation(
            "<html>" +
                StudioDisplayKeys.instance().resolve("ConnectionStatusPanel._html_Are_you_sure_you_want_",
                    StudioApplication.getDefaultServerUrlProperty()
                )
                +
                "</html>",
            JOptionPane.YES_NO_OPTION
        );
        if (nYesNo == JOptionPane.YES_OPTION) {
          // Disconnecting runs through runWithPossibleDialog with the same "Disconnecting" text,
          // and the Callable returns null only because call must return a value.
          ProgressFeedback.runWithPossibleDialog(
              new Callable<Object>() {
                public Object call() throws Exception {
                  RemoteConnectionManager.instance().disconnect();
                  return null;
                }
              },
              StudioDisplayKeys.instance().resolve("ConnectionStatusPanel.Disconnecting___")
          );
        }
      }
    }
  }

  private State _state;

  private enum State {
    DISCONNECTED,
    CONNECTING,
    CONNECTED,
    DISCONNECTING
  }

  private static final String
      CONNECT_ICON_FILE = "com/elnovio/studio/resources/images/connect.png";
  /**
   * The animated image is shared by the connecting and disconnecting states.
   */
  private static final String
      CONNECTING_ICON_FILE = "com/elnovio/studio/resources/images/status_anim.gif";
  private static final String
      DISCONNECT_ICON_FILE = "com/elnovio/studio/resources/images/disconnect.png";
}
