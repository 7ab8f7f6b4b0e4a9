// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.api;

public interface CanceledStatus {
  CanceledStatus NULL = () -> false;

  boolean isCanceled();
}
