// Stand-in for the application platform's diff algorithm (not the real platform).
package com.elnovio.util.diff.lcs;

import java.util.ArrayList;
import java.util.List;

/**
 * The longest common subsequence of two lists of elements, as a list of same, added and removed
 * entries.
 */
public class ComplexLCS<T, U extends ValueDiffable<T>> {
  private final List<U> _left;
  private final List<U> _right;

  public ComplexLCS(List<U> left, List<U> right) {
    _left = left;
    _right = right;
  }

  public List<DiffEntry<U>> getDiff() {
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
        result.add(new DiffEntry<U>(DiffEntry.Type.SAME, _left.get(i++), _right.get(j++)));
      } else if (len[i + 1][j] >= len[i][j + 1]) {
        result.add(new DiffEntry<U>(DiffEntry.Type.REMOVED, _left.get(i++), null));
      } else {
        result.add(new DiffEntry<U>(DiffEntry.Type.ADDED, _right.get(j++), null));
      }
    }
    while (i < n) {
      result.add(new DiffEntry<U>(DiffEntry.Type.REMOVED, _left.get(i++), null));
    }
    while (j < m) {
      result.add(new DiffEntry<U>(DiffEntry.Type.ADDED, _right.get(j++), null));
    }
    return result;
  }
}
