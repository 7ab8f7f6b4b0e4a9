// Stand-in for the application platform's diff entry (not the real platform).
package com.elnovio.util.diff.lcs;

public class DiffEntry<U> {
  public enum Type {
    ADD, MOD, REMOVE
  }

  private final Type _type;
  private final U _diffable;
  private final U _otherDiffable;

  public DiffEntry(Type type, U diffable, U otherDiffable) {
    _type = type;
    _diffable = diffable;
    _otherDiffable = otherDiffable;
  }

  public Type getType() {
    return _type;
  }

  public U getDiffable() {
    return _diffable;
  }

  public U getOtherDiffable() {
    return _otherDiffable;
  }
}
