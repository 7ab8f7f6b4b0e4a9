// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface IEntityPropertyInfo {
  default Object getAccessor() { return null; }
}
