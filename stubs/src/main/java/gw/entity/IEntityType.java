// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface IEntityType extends gw.lang.reflect.IType {
  default java.util.List<gw.entity.IEntityType> getImmediateSubtypes() { return java.util.Collections.emptyList(); }
}
