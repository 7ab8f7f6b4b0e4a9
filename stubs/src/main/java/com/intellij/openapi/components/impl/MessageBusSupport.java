// Stand-in for the IDE platform's message bus creation (not the real platform).
package com.intellij.openapi.components.impl;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusFactory;

class MessageBusSupport {
  /** The application's bus is the root; every other container's bus is its child, so application messages reach them too. */
  static MessageBus newBus(ComponentHolder owner) {
    if (owner instanceof ApplicationImpl) return MessageBusFactory.newMessageBus(owner);
    return MessageBusFactory.newMessageBus(owner, ApplicationManager.getApplication().getMessageBus());
  }
}
