// Stand-in for the IDE platform's application life-cycle listener (not the real platform).
package com.intellij.ide;

import com.intellij.util.messages.Topic;

public interface AppLifecycleListener {
  Topic<AppLifecycleListener> TOPIC = new Topic<>("Application life cycle", AppLifecycleListener.class);

  default void appClosing() {
  }
}
