// Stand-in for the application platform's diff algorithm (not the real platform).
package com.elnovio.util.diff.lcs;

import java.util.ArrayList;
import java.util.List;

/**
 * Diffs two lists by the longest common subsequence of their diffables' keys: matched elements
 * give MOD entries (the left diffable, and the right one as the other), the rest ADD and REMOVE.
 */
public abstract class ComplexLCS<T, U extends ValueDiffable<T>> {
  private final List<U> _left = new ArrayList<U>();
  private final List<U> _right = new ArrayList<U>();
  private final List<T> _leftValues;
  private final List<T> _rightValues;

  protected ComplexLCS(List<T> left, List<T> right) {
    _leftValues = left;
    _rightValues = right;
  }

  protected abstract U createDiffable(T value);

  public List<DiffEntry<U>> diff() {
    if (_left.isEmpty() && _right.isEmpty()) {
      for (T t : _leftValues) {
        _left.add(createDiffable(t));
      }
      for (T t : _rightValues) {
        _right.add(createDiffable(t));
      }
    }
    int n = _left.size();
    int m = _right.size();
    int[][] len = new int[n + 1][m + 1];
    for (int i = n - 1; i >= 0; i--) {
      for (int j = m - 1; j >= 0; j--) {
        len[i][j] = _left.get(i).matches(_right.get(j)) ? len[i + 1][j + 1] + 1 : Math.max(len[i + 1][j], len[i][j + 1]);
      }
    }
    List<DiffEntry<U>> result = new ArrayList<DiffEntry<U>>();
    int i = 0;
    int j = 0;
    while (i < n && j < m) {
      if (_left.get(i).matches(_right.get(j))) {
        result.add(new DiffEntry<U>(DiffEntry.Type.MOD, _left.get(i++), _right.get(j++)));
      } else if (len[i + 1][j] >= len[i][j + 1]) {
        result.add(new DiffEntry<U>(DiffEntry.Type.REMOVE, _left.get(i++), null));
      } else {
        result.add(new DiffEntry<U>(DiffEntry.Type.ADD, _right.get(j++), null));
      }
    }
    while (i < n) {
      result.add(new DiffEntry<U>(DiffEntry.Type.REMOVE, _left.get(i++), null));
    }
    while (j < m) {
      result.add(new DiffEntry<U>(DiffEntry.Type.ADD, _right.get(j++), null));
    }
    return result;
  }
}
