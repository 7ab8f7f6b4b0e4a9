// Stand-in for the IDE platform's message bus (not the real platform).
package com.intellij.util.messages;

import com.intellij.openapi.Disposable;

public interface MessageBus extends Disposable {
  MessageBusConnection connect();
  MessageBusConnection connect(Disposable parentDisposable);
  <L> L syncPublisher(Topic<L> topic);
  MessageBus getParent();
}
