/*
 * A property change event that also carries the key of the changed collection entry, as used for
 * the per-type enabled flags.
 */
package com.elnovio.studio.tools.verifier;

import java.beans.PropertyChangeEvent;

import org.jetbrains.annotations.NonNls;

public class CollectionItemChangeEvent<T> extends PropertyChangeEvent {
  private final T _key;

  public CollectionItemChangeEvent(Object source, @NonNls String propertyName, Object oldValue, Object newValue, T key) {
    super(source, propertyName, oldValue, newValue);
    _key = key;
  }

  public T getKey() {
    return _key;
  }
}
