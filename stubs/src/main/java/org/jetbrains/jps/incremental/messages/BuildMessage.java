// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.messages;

public abstract class BuildMessage {
  public enum Kind {
    ERROR, WARNING, INFO, PROGRESS, JPS_INFO, OTHER
  }

  private final String myMessageText;
  private final Kind myKind;

  protected BuildMessage(String messageText, Kind kind) {
    myMessageText = messageText;
    myKind = kind;
  }

  public Kind getKind() {
    return myKind;
  }

  public String getMessageText() {
    return myMessageText;
  }

  @Override
  public String toString() {
    return getMessageText();
  }
}
