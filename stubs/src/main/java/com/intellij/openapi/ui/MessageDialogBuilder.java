// Stand-in for the IDE platform's message dialog builder (not the real platform).
package com.intellij.openapi.ui;

import javax.swing.JOptionPane;

/**
 * Asks through a parentless Swing option dialog, not the platform's own dialogs; closing it counts
 * as No.
 */
public class MessageDialogBuilder {
  public static YesNo yesNo(String title, String message) {
    return new YesNo(title, message);
  }

  public static class YesNo {
    private final String myTitle;
    private final String myMessage;
    private String myYes = Messages.YES_BUTTON;
    private String myNo = Messages.NO_BUTTON;

    YesNo(String title, String message) {
      myTitle = title;
      myMessage = message;
    }

    public int show() {
      String[] options = {myYes, myNo};
      int r = JOptionPane.showOptionDialog(null, myMessage, myTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
      return r == 0 ? Messages.YES : Messages.NO;
    }

    public boolean isYes() {
      return show() == Messages.YES;
    }
  }
}
