// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

/** Hands out the keys of a typelist, typed as the caller expects them. */
public interface ITypeKeySource {
  default <K extends TypeKey> java.util.List<K> getTypeKeys() { return getTypeKeys(false); }
  default <K extends TypeKey> java.util.List<K> getTypeKeys(boolean includeRetired) { return java.util.Collections.emptyList(); }
}
