// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

public enum BuilderCategory {
  INITIAL,
  SOURCE_GENERATOR,
  SOURCE_INSTRUMENTER,
  SOURCE_PROCESSOR,
  TRANSLATOR,
  OVERWRITING_TRANSLATOR,
  CLASS_INSTRUMENTER,
  CLASS_POST_PROCESSOR
}
