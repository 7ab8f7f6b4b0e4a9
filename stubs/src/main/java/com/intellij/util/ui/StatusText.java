// Stand-in for the IDE platform's empty-view text (not the real platform).
package com.intellij.util.ui;

import com.intellij.ui.SimpleTextAttributes;
import java.awt.event.ActionListener;
import java.util.*;
import javax.swing.JComponent;

public abstract class StatusText {
  private String text = "";
  private final List<String> fragments = new ArrayList<>();
  protected StatusText() { }
  protected StatusText(JComponent owner) { }
  public String getText() { return text; }
  public StatusText setText(String text) { this.text = text == null ? "" : text; fragments.clear(); fragments.add(this.text); return this; }
  public StatusText clear() { text = ""; fragments.clear(); return this; }
  public StatusText appendText(String text) { this.text += text; fragments.add(text); return this; }
  public StatusText appendText(String text, SimpleTextAttributes attrs) { return appendText(text); }
  /**
   * attrs and listener are dropped, so the fragment is neither styled nor clickable, unlike the
   * platform's clickable fragments.
   */
  public StatusText appendText(String text, SimpleTextAttributes attrs, ActionListener listener) { return appendText(text); }
  protected abstract boolean isStatusVisible();
}
