// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

public interface IManagedContext {
  default gw.lang.debugger.IDebugContextProperties getContext() { return null; }
  default String getDisplayName() { return null; }
  default boolean isDebugging() { return false; }
  default void onAfterExecute(gw.lang.parser.IParsedElement element) {}
  default void onBeforeExecute(gw.lang.parser.IParsedElement element) {}
}
