// Stand-in for the IDE platform's message balloon kind (not the real platform).
package com.intellij.openapi.ui;

import javax.swing.Icon;
import javax.swing.UIManager;
import java.awt.Color;

/**
 * Icons come from the Swing look and feel and the colors are fixed, unlike the platform's themed
 * ones.
 */
public class MessageType {
  public static final MessageType ERROR = new MessageType(UIManager.getIcon("OptionPane.errorIcon"), new Color(0xffcccc));
  public static final MessageType INFO = new MessageType(UIManager.getIcon("OptionPane.informationIcon"), new Color(0xbaeeba));
  public static final MessageType WARNING = new MessageType(UIManager.getIcon("OptionPane.warningIcon"), new Color(0xf9f78e));
  private final Icon myIcon;
  private final Color myPopupBackground;

  public MessageType(Icon icon, Color popupBackground) {
    myIcon = icon;
    myPopupBackground = popupBackground;
  }

  public Color getPopupBackground() {
    return myPopupBackground;
  }
}
