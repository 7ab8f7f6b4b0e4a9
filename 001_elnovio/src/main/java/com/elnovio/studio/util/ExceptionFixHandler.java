/*
 * Registry mapping a throwable to a fix; handlers from the static block are tried in order, and
 * ExceptionFixSolution delegates lookups here.
 */
package com.elnovio.studio.util;

import java.util.ArrayList;
import java.util.List;

abstract class ExceptionFixHandler {
  private static final List<ExceptionFixHandler> _fixHandlers = new ArrayList<ExceptionFixHandler>();
  static {
    _fixHandlers.add(new FixSAXParseException());
  }

  public abstract ExceptionFixSolution getSolution(Throwable t);

  /**
   * Recursing into the cause first means the deepest cause with a fix wins, for example a
   * SAXParseException wrapped by another exception.
   */
  static ExceptionFixSolution getSolutionForException(Throwable t) {
    if (t == null) {
      return null;
    }
    ExceptionFixSolution cause = getSolutionForException(t.getCause());
    if (cause != null) {
      return cause;
    }
    for (ExceptionFixHandler fixHandler : _fixHandlers) {
      ExceptionFixSolution solution = fixHandler.getSolution(t);
      if (solution != null) {
        return solution;
      }
    }
    return null;
  }
}
