// Stand-in for the IDE platform's action presentation (not the real platform).
package com.intellij.openapi.actionSystem;

import javax.swing.Icon;
import java.util.HashMap;
import java.util.Map;

public final class Presentation {
  private String myText;
  private int myMnemonic;
  private String myDescription;
  private Icon myIcon;
  private boolean myEnabled = true;
  private boolean myVisible = true;
  private final Map<String, Object> myClientProperties = new HashMap<>();

  public Presentation() {
  }

  public Presentation(String text) {
    setText(text);
  }

  public String getText() {
    return myText;
  }

  /**
   * Setters here notify no listeners, while the platform's presentation fires a property change
   * for each change.
   */
  public void setText(String text) {
    setText(text, true);
  }

  /** Sets the text; where it may hold a mnemonic, the character after '&' is the mnemonic and the '&' is dropped. */
  public void setText(String text, boolean mayContainMnemonic) {
    // Only '&' marks a mnemonic in this stub, while the platform also takes '_'; for "&Open" the
    // text becomes "Open" and the mnemonic 'O' (79).
    int i = mayContainMnemonic && text != null ? text.indexOf('&') : -1;
    myMnemonic = i >= 0 && i + 1 < text.length() ? Character.toUpperCase(text.charAt(i + 1)) : 0;
    myText = i >= 0 ? text.substring(0, i) + text.substring(i + 1) : text;
  }

  /** The key code of the mnemonic character of the text, or 0. */
  public int getMnemonic() {
    return myMnemonic;
  }

  public String getDescription() {
    return myDescription;
  }

  public void setDescription(String description) {
    myDescription = description;
  }

  public Icon getIcon() {
    return myIcon;
  }

  public void setIcon(Icon icon) {
    myIcon = icon;
  }

  public boolean isEnabled() {
    return myEnabled;
  }

  public void setEnabled(boolean enabled) {
    myEnabled = enabled;
  }

  public boolean isVisible() {
    return myVisible;
  }

  public void setVisible(boolean visible) {
    myVisible = visible;
  }

  public boolean isEnabledAndVisible() {
    return myEnabled && myVisible;
  }

  public void setEnabledAndVisible(boolean enabled) {
    myEnabled = enabled;
    myVisible = enabled;
  }

  public Object getClientProperty(String key) {
    return myClientProperties.get(key);
  }

  public void putClientProperty(String key, Object value) {
    myClientProperties.put(key, value);
  }

  public void copyFrom(Presentation p) {
    myText = p.myText;
    myMnemonic = p.myMnemonic;
    myDescription = p.myDescription;
    myIcon = p.myIcon;
    myEnabled = p.myEnabled;
    myVisible = p.myVisible;
  }

  @Override
  public Presentation clone() {
    Presentation p = new Presentation();
    p.copyFrom(this);
    return p;
  }
}
