// Stand-in for the IDE platform's message bus (not the real platform).
package com.intellij.util.messages;

import com.intellij.util.messages.impl.MessageBusImpl;

public class MessageBusFactory {
  public static MessageBus newMessageBus(Object owner) { return new MessageBusImpl(null); }
  public static MessageBus newMessageBus(Object owner, MessageBus parentBus) { return new MessageBusImpl(parentBus); }
}
