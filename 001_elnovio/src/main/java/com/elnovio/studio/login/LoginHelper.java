/*
 * Drives the login flow: it shows the shared LoginDialog as a wait screen, then prompts for
 * credentials until a login goes through or the user cancels. login clears the session id, and
 * loginViaUI shows the form modally. If both username and password were entered, it calls
 * RemoteLogin.login to get a session id. The connection manager is then given that id, which stays
 * null when no credentials were entered, behind a progress dialog. Runtime exceptions on this path
 * become warnings, and the loop prompts again.
 */
package com.elnovio.studio.login;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ModalEventQueue;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.ExceptionUtil;
import com.elnovio.util.webservices.RemoteLogin;
import com.elnovio.util.webservices.RemoteLoginException;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.ConnectException;
import java.rmi.RemoteException;
import java.util.concurrent.Callable;

import javax.swing.JOptionPane;

import org.apache.axis.AxisFault;

/**
 *
 * Uses LoginDialog to prompt for user credentials, attempts to log in, and handles context-sensitive error messages.
 *
 */
public class LoginHelper {

  private static LoginHelper g_instance;
  /**
   * Written by loginViaUI and read by login's connect step; reset to null at the start of each
   * attempt.
   */
  private String _sessionId;

  public static LoginHelper instance() {
    if (g_instance == null) {
      g_instance = new LoginHelper();
    }
    return g_instance;
  }

  /**
   * Returns false if the user cancels and true after connecting. The loop ends only by returning,
   * so each runtime exception leads to another prompt.
   */
  public boolean doLogin() {
    LoginDialog preLoadLoginDlg = null;

    // The first instance() call builds the dialog showing the wait label; repaintNow draws it at
    // once.
    preLoadLoginDlg = LoginDialog.instance();
    preLoadLoginDlg.show();
    preLoadLoginDlg.repaintNow();

    while (true) {
      try {
        boolean result = login();

        //hide predialog
        try {
          // The first prompt reuses this same instance, and closing it already hides and disposes
          // it, so this acts only if it is still on screen.
          if (preLoadLoginDlg != null &&
              preLoadLoginDlg.isShowing()) {
            preLoadLoginDlg.setVisible(false);
            preLoadLoginDlg.dispose();
          }
        } catch (Throwable e) {
          StudioFrame.handleUncaughtException(e);
        }
        return result;
      } catch (RuntimeException e) {
        // The root cause decides the message. If the connection is refused, the user may be
        // offered an external server start before the loop prompts again.
        Throwable t = ExceptionUtil.unwrapException(e);
        if (t instanceof ConnectException) {
          if (RemoteConnectionManager.instance().canStartExternalServer()) {
            if (askToStartExternalServer())
              RemoteConnectionManager.instance().startExternalServer();
          }
          else
            MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("LoginHelper.Studio_could_not_connect_to_the_remote")
            );
        }
        else if (t instanceof UndeclaredThrowableException && ((((UndeclaredThrowableException) t).getUndeclaredThrowable() instanceof AxisFault)
            || ((UndeclaredThrowableException) t).getUndeclaredThrowable() instanceof NullPointerException)){
          // A wrapped AxisFault or NullPointerException is reported with a fixed
          // authentication-failed reason instead of the exception text. The reason appears only
          // when the exception has a message.
          MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("LoginHelper.Remote_attachment_failed_") +
              ((e.getMessage()==null)?"":StudioDisplayKeys.instance().resolve("LoginHelper.Reason",StudioDisplayKeys.instance().resolve("LoginHelper.Authentication_failed_"))) +
              StudioDisplayKeys.instance().resolve("LoginHelper._n_nPlease_try_again_with_valid_credentials_"));
        }
        else {
          MessageDisplay.displayWarning(StudioDisplayKeys.instance().resolve("LoginHelper.Remote_attachment_failed_") +
              ((e.getMessage()==null)?"":StudioDisplayKeys.instance().resolve("LoginHelper.Reason",e.getMessage())) +
              StudioDisplayKeys.instance().resolve("LoginHelper._n_nPlease_try_again_"));
        }
      }
    }
  }

  private boolean login() {
    _sessionId = null;
    {
      // loginViaUI returns false on cancel, which makes login return false without connecting.
      boolean cancelled = loginViaUI();
      if (!cancelled)
        return false;
    }

    // The connect step runs even when _sessionId is null because the credentials were left empty.
    ProgressFeedback.runWithPossibleDialog(new Callable() {
      public Object call() throws Exception {
        RemoteConnectionManager.instance().setConnected(_sessionId);
        return null;
      }
    }, StudioDisplayKeys.instance().resolve("LoginHelper.logging_in"));
    return true;
  }

  public void logout(String sessionId) throws RemoteException {
    // Logs out against the default server URL property, not the URL typed into the dialog.
    RemoteLogin.logout(StudioApplication.getProductCode(), StudioApplication.getDefaultServerUrlProperty(), sessionId);
  }

  private boolean loginViaUI() {
    final LoginDialog dialog = LoginDialog.instance();
    // Holds the dialog's monitor while it is reset, shown, and waited on.
    synchronized (dialog) {
      dialog.reset();
      dialog.show();
      //  Blocks event queue until window is done
      StudioUtilities.invokeInDispatchThread(new ModalEventQueue(dialog));
    }
    // A cancel skips the remote call, so _sessionId stays null.
    if (dialog.wasCanceled()) {
      return false;
    }
    // The remote login is tried only when both username and password are non-empty; otherwise this
    // returns true with no session id.
    if (dialog.getUsername() != null && dialog.getPassword() != null) {
      try {
        _sessionId = RemoteLogin.login(StudioApplication.getProductCode(), dialog.getServerUrl(), dialog.getUsername(), dialog.getPassword());
      } catch (RemoteLoginException e) {
        // After showing the error it prompts again. Since the earlier close cleared the shared
        // instance, instance() builds a new dialog, and each retry adds one level of recursion.
        MessageDisplay.displayError(e);
        return loginViaUI();
      }
    }
    return true;
  }

  private boolean askToStartExternalServer() {
    int userResponse = MessageDisplay.displayConfirmation("<html>" +
        StudioDisplayKeys.instance().resolve("LoginHelper.The_remote_server_could_not_be_c") + "<br>" +
        StudioDisplayKeys.instance().resolve("LoginHelper.Would_you_like_to_start_a_new_se") + "<br>"
        ,
        JOptionPane.YES_NO_OPTION
    );
    // Only Yes returns true; No or closing the confirmation gives false.
    return userResponse == JOptionPane.YES_OPTION;
  }
}
