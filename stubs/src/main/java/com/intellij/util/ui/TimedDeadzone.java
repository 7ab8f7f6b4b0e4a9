// Stand-in for the IDE platform's button behaviour (not the real platform).
package com.intellij.util.ui;

public class TimedDeadzone {
  public static final Length DEFAULT = new Length(150);
  public static final Length NULL = new Length(-1);
  public static class Length {
    private final int length;
    public Length(int length) { this.length = length; }
    public int getLength() { return length; }
  }
}
