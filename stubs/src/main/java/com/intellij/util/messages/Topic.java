// Stand-in for the IDE platform's message bus (not the real platform).
package com.intellij.util.messages;

public class Topic<L> {
  private final String displayName;
  private final Class<L> listenerClass;
  public Topic(String displayName, Class<L> listenerClass) { this.displayName = displayName; this.listenerClass = listenerClass; }
  public static <L> Topic<L> create(String displayName, Class<L> listenerClass) { return new Topic<>(displayName, listenerClass); }
  public String getDisplayName() { return displayName; }
  public Class<L> getListenerClass() { return listenerClass; }
  public String toString() { return displayName; }
}
