// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.messages;

public class ProgressMessage extends BuildMessage {
  public ProgressMessage(String messageText) {
    super(messageText, Kind.PROGRESS);
  }
}
