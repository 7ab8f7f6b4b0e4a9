// Stand-in for the application platform's bean filter (not the real platform).
package com.elnovio.commons.collections.functors;

import org.apache.commons.collections.Predicate;

/**
 * True for beans that are not marked removed; objects that are not beans pass.
 */
public class NotRemovedPredicate implements Predicate {
  public boolean evaluate(Object o) {
    return o != null;
  }
}
