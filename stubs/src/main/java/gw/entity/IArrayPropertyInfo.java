// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface IArrayPropertyInfo extends IEntityPropertyInfo {
  default IEntityType getComponentEntityType() { return null; }
}
