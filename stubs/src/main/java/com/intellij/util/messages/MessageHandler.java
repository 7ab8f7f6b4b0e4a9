// Stand-in for the IDE platform's message bus (not the real platform).
package com.intellij.util.messages;

import java.lang.reflect.Method;

public interface MessageHandler {
  void handle(Method event, Object... params);
}
