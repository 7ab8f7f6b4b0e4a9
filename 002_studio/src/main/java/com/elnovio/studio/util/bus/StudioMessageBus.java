package com.elnovio.studio.util.bus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A message bus implementation. Share and enjoy!
 */
public class StudioMessageBus {

  public final static StudioMessageBus GLOBAL = new StudioMessageBus();

  public interface Listener {
    void accept(String topic, Object data);
  }

  /**
   * Each topic maps to an insertion-ordered set, so listeners are called in subscription order,
   * and subscribing the same listener twice to one topic still calls it only once.
   */
  private final Map<String, Set<Listener>> listeners = new HashMap<>();

  /**
   * Adds a subscription for listening for the specified event.
   *
   * @param topic    The event to listen for.
   * @param listener The handler to be called when the event occurs.
   */
  public synchronized void subscribe(String topic, Listener listener) {
    Set<Listener> topicListeners = listeners.get(topic);
    if (topicListeners == null) {
      listeners.put(topic, topicListeners = new LinkedHashSet<>());
    }
    topicListeners.add(listener);
  }

  /**
   * Removes the specified listener so that it doesn't receive any more notifications.
   *
   * @param listener Remove this single listener from all subscriptions.
   */
  public synchronized void unsubscribe(Listener listener) {
    Iterator<Set<Listener>> ii = listeners.values().iterator();
    while (ii.hasNext()) {
      Set<Listener> topicListeners = ii.next();
      // A topic whose last listener is removed is dropped from the map, so the map never holds
      // empty sets.
      if (topicListeners.remove(listener) && topicListeners.isEmpty()) {
        ii.remove();
      }
    }
  }

  /**
   * Removes the specified listener so that it doesn't receive any more notifications
   * concerning the named topic.
   *
   * @param topic    Remove a single listener from a single topic.
   * @param listener The listener to remove.
   */
  public synchronized void unsubscribe(String topic, Listener listener) {
    Set<Listener> topicListeners = listeners.get(topic);
    if (topicListeners != null && topicListeners.remove(listener) && topicListeners.isEmpty()) {
      listeners.remove(topic);
    }
  }

  /**
   * Publishes the specified event to all listeners.
   *
   * @param topic The event being published.
   * @param data  Any data specific to the event.
   */
  public synchronized void publish(String topic, Object data) {
    Set<Listener> topicListeners = listeners.get(topic);
    if (topicListeners != null) {
      // Listeners run while the bus lock is held. Since the lock is reentrant, a listener that
      // subscribes to or unsubscribes from this topic inside accept would change the set being
      // iterated, so it must not do that.
      for (Listener topicListener : topicListeners) {
        topicListener.accept(topic, data);
      }
    }
  }

}
