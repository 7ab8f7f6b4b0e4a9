// Stand-in for the IDE platform's message bus (not the real platform).
package com.intellij.util.messages.impl;

import com.intellij.openapi.Disposable;
import com.intellij.util.messages.MessageBus;
import com.intellij.util.messages.MessageBusConnection;
import com.intellij.util.messages.MessageHandler;
import com.intellij.util.messages.Topic;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;

/** Delivers each message, at once and on the calling thread, to the subscribers of its topic on this bus and its child buses. */
public class MessageBusImpl implements MessageBus {
  private final MessageBus parent;
  private final List<MessageBusImpl> childBuses = new CopyOnWriteArrayList<>();
  final List<Connection> connections = new CopyOnWriteArrayList<>();
  private final Map<Topic<?>, Object> publishers = new HashMap<>();

  public MessageBusImpl(MessageBus parent) {
    this.parent = parent;
    if (parent instanceof MessageBusImpl) ((MessageBusImpl) parent).childBuses.add(this);
  }

  public MessageBusConnection connect() { return new Connection(); }
  /**
   * The parentDisposable argument is ignored, so the connection stays until disconnect is called;
   * the platform disconnects it when that parent is disposed.
   */
  public MessageBusConnection connect(Disposable parentDisposable) { return new Connection(); }
  public MessageBus getParent() { return parent; }
  public void dispose() { connections.clear(); if (parent instanceof MessageBusImpl) ((MessageBusImpl) parent).childBuses.remove(this); }

  public synchronized <L> L syncPublisher(Topic<L> topic) {
    Class<L> c = topic.getListenerClass();
    return c.cast(publishers.computeIfAbsent(topic, t -> Proxy.newProxyInstance(c.getClassLoader(), new Class<?>[]{c}, (proxy, m, args) -> {
      if (m.getDeclaringClass() == Object.class) return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? System.identityHashCode(proxy) : topic.toString();
      deliver(topic, m, args);
      return null;
    })));
  }

  private void deliver(Topic<?> topic, Method m, Object[] args) throws Throwable {
    for (Connection c : connections) {
      for (Object h : c.handlers(topic)) {
        try {
          m.invoke(h, args);
        } catch (InvocationTargetException e) {
          throw e.getCause();
        }
      }
      if (c.defaultHandler != null && c.handlers(topic).isEmpty() && c.topics.containsKey(topic)) c.defaultHandler.handle(m, args == null ? new Object[0] : args);
    }
    for (MessageBusImpl child : childBuses) child.deliver(topic, m, args);
  }

  private class Connection implements MessageBusConnection {
    final Map<Topic<?>, List<Object>> topics = new HashMap<>();
    MessageHandler defaultHandler;

    Connection() { connections.add(this); }
    synchronized List<Object> handlers(Topic<?> topic) { return topics.containsKey(topic) ? new ArrayList<>(topics.get(topic)) : Collections.emptyList(); }
    public synchronized <L> void subscribe(Topic<L> topic, L handler) { topics.computeIfAbsent(topic, t -> new ArrayList<>()).add(handler); }
    public synchronized <L> void subscribe(Topic<L> topic) { topics.computeIfAbsent(topic, t -> new ArrayList<>()); }
    public void setDefaultHandler(MessageHandler handler) { defaultHandler = handler; }
    /**
     * Empty here because each message is delivered at publish time and nothing is queued; the
     * platform uses this method to flush queued messages.
     */
    public void deliverImmediately() { }
    public void disconnect() { connections.remove(this); }
    public void dispose() { disconnect(); }
  }
}
