// Stand-in for the application platform's value pair (not the real platform).
package com.elnovio.pl.system;

public class ObjectPair<T, U> {
  private final T _first;
  private final U _second;

  public ObjectPair(T first, U second) {
    _first = first;
    _second = second;
  }

  public T getFirst() {
    return _first;
  }

  public U getSecond() {
    return _second;
  }
}
