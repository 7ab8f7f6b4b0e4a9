/*
 * Toolbar button that stays hidden until an uncaught exception is handed to it, then shows itself
 * in red bold text and keeps every exception for a dialog. Each stack trace is fingerprinted with
 * FP64; only fingerprints that are not in the recent-seen map or the ignore set are logged, and,
 * when configuration allows and tests are not running, emailed in the background. Clicking the
 * button resets its look and opens ExceptionDialog with the collected list. A locale change
 * rebuilds the action so the label is resolved again.
 */
package com.elnovio.studio.shell;

import com.elnovio.pl.system.logging.PLLoggerCategory;
import com.elnovio.pl.system.server.Version;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.betafeedback.EmailSender;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.util.BackgroundOperation;
import com.elnovio.studio.util.ExceptionDialog;
import com.elnovio.studio.util.StudioApplication;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.util.ClassUtil;
import com.elnovio.studio.util.ExceptionUtil;

import gw.util.fingerprint.FP64;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import org.apache.commons.collections.map.LRUMap;

/**
 * A class to display uncaught exceptions
 */
public class InternalErrorDisplayPanel extends XPToolBarButton implements IRefreshOnLocaleChange
{
  /**
   * Every handled exception is appended, including repeated and ignored traces. The same list is
   * given to ExceptionDialog.
   */
  private ArrayList<ExceptionDialog.ExceptionInfo> _exceptions = new ArrayList<ExceptionDialog.ExceptionInfo>();

  /**
   * Fingerprints that were already logged; only the keys matter and values are null. The LRUMap
   * holds at most 25, so adding a 26th evicts one, and that trace is logged and reported again the
   * next time it appears.
   */
  private final Map<String, Object> _seenStackTraces = new LRUMap(25);

  /**
   * Fingerprints of traces that are never logged or reported.
   */
  private final Set<String> _ignoredStackTraces = new HashSet<String>();

  /**
   * Constructor. The label that displays is hidden to begin with.
   */
  public InternalErrorDisplayPanel()
  {
    // Stack trace fingerprints that are never logged or reported
    _ignoredStackTraces.add("c74b8dee9313d836");
    _ignoredStackTraces.add("c1458e0f8112835c");
    
    // Stays hidden until handleUncaughtException calls switchVisibility(true).
    setVisible(false);

    setAction();
  }

  /**
   * Installing a new action re-resolves the display key, so the button text follows the new
   * locale.
   */
  public void localeChanged()
  {
    setAction();
  }

  public void setAction()
  {
    setAction(new AbstractAction(StudioDisplayKeys.instance().resolve("InternalErrorDisplayPanel.Errors")) {
      public void actionPerformed(ActionEvent e) {
        showErrorPopup();
      }
    });
  }

  /**
   * Handle an uncaught exception.
   * @param message A message about the exception
   * @param t The exception
   */
  public void handleUncaughtException(String message, Throwable t)
  {
    boolean updateSeenStackTraces = false;
    String strStackTrace = ExceptionUtil.getStackTrace(t);
    // Identical stack trace text always gives the same hex fingerprint, which keys both the seen
    // map and the ignore set.
    String fingerprint = new FP64(strStackTrace).toHexString();
    // An ignored or already seen trace skips logging and email, but it is still shown and recorded
    // below.
    if (!_seenStackTraces.containsKey(fingerprint) && !_ignoredStackTraces.contains(fingerprint)) {
      PLLoggerCategory.STUDIO.warn("Unhandled Exception : " + (message != null ? message : "no message"), t);
      updateSeenStackTraces = true;
    }

    // Runs for every exception, so the button reappears even for repeats.
    switchVisibility(true);
    // Sent only for a newly seen fingerprint; skipped when the system property server.running.tests is "true".
    if(updateSeenStackTraces && notRunningTests()) 
      sendEmailFeedback(message, t);

    // Marking the fingerprint as seen makes the next identical trace skip logging and email until
    // LRU eviction.
    if (updateSeenStackTraces)
      _seenStackTraces.put(fingerprint, null);

    // Red bold marks unread errors; showErrorPopup sets black plain again.
    setForeground(Color.RED);
    setFont(getFont().deriveFont(Font.BOLD));

    ExceptionDialog.ExceptionInfo exceptionInfo = new ExceptionDialog.ExceptionInfo(t);
    _exceptions.add(exceptionInfo);
  }

  private void sendEmailFeedback(final String message, final Throwable stackTrace) {
    // Nothing is sent unless one of these two StudioConfiguration checks passes.
    if(StudioConfiguration.getInstance().isInInternalMode() || StudioConfiguration.getInstance().isAtElnovio()) {
      Runnable runnable = new Runnable() {
        public void run() {
          String strStackTrace = ExceptionUtil.getStackTrace(stackTrace);
          // The caller reports each fingerprint at most once while it stays in the map.
          {
            String user = System.getProperty("user.name");

            StringBuilder msg = new StringBuilder();
            msg.append("User : ").append(user).append("\n");
            // The time is taken when the background runnable builds the message, not when the
            // exception was handled.
            msg.append("Time : ").append(new Date()).append("\n");
            msg.append("Product : ").append(StudioApplication.getProduct()).append("\n");
            msg.append("Version : ").append(Version.getAppVersion()).append("\n");
            msg.append("\n");
            msg.append("StackTrace : \n");
            msg.append(strStackTrace);

            // Attach Gosu editor buffer with offset
            IView iView = IShell.GET.instance().getActiveView();
            // Marks the caret with "-->|<--" in the active Gosu class editor text; for example,
            // text "abc" with the caret at 1 becomes "a-->|<--bc".
            if(iView instanceof GosuClassView) {
              GosuEditor gosuEditor = ((GosuClassView)iView).getEditor();
              String s = gosuEditor.getText();
              int position = gosuEditor.getEditor().getCaretPosition();
              msg.append("\n\nGosu Editor Content: \n\n" + s.subSequence(0, position) + "-->|<--" + s.substring(position));
            }


            // The subject holds the user, the simple class name of the cause found by
            // ExceptionUtil.findExceptionCause, and the message in parentheses when it is
            // non-null.
            EmailSender.send("studio-bugs@vendor.example", "no-one@vendor.example", "studio-bugs@vendor.example",
              "Unhandled stack trace from " + user + " (" + ClassUtil.getClassNameNoPackage(ExceptionUtil.findExceptionCause(stackTrace).getClass()) + ")" + (message == null ? "" : " (" + message + ")"),
              msg.toString());
          }
        }
      };

      // The message building and sending run inside this runnable, handed to
      // BackgroundOperation.
      BackgroundOperation.instance().doBackgroundOp(runnable, false);
    }
  }

  private static boolean notRunningTests() {
    // An absent property defaults to "false"; "true" in any letter case, such as "TRUE", counts as
    // running tests.
    return ! System.getProperty("server.running.tests", "false").equalsIgnoreCase("true");
  }
  
  private void showErrorPopup()
  {
    setForeground(Color.black);
    setFont(getFont().deriveFont(Font.PLAIN));
    ExceptionDialog.showExceptionDialog(this, _exceptions, true);
    // Checked after the dialog returns; the button is hidden only if the list is empty at that
    // point.
    if(_exceptions.size() == 0) {
        switchVisibility(false);
    }
  }

    /**
     * The parent is cast to JComponent, so the button must already sit in a JComponent container;
     * invalidating and repainting it lets the layout add or remove the button's space.
     */
    private void switchVisibility(boolean b) {
      this.setVisible(b);
      JComponent container = (JComponent) this.getParent();
      container.invalidate();
      container.repaint();
    }
}
