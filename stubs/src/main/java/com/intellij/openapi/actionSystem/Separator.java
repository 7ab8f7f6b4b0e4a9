// Stand-in for the IDE platform's menu separator (not the real platform).
package com.intellij.openapi.actionSystem;

public final class Separator extends AnAction {
  private static final Separator ourInstance = new Separator();
  private final String myText;

  public Separator() {
    myText = null;
  }

  public Separator(String text) {
    myText = text;
  }

  public static Separator getInstance() {
    return ourInstance;
  }

  public String getText() {
    return myText;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
