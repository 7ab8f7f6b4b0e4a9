// Stand-in for the IDE platform's messages of an error view (not the real platform).
package com.intellij.ide.errorTreeView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ErrorViewStructure {
  private final List<String> myMessages = new CopyOnWriteArrayList<>();

  public void addMessage(String message) {
    myMessages.add(message);
  }

  public List<String> getMessages() {
    return myMessages;
  }

  public void clear() {
    myMessages.clear();
  }
}
