// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface IEntityType {
  default java.util.List<gw.entity.IEntityType> getImmediateSubtypes() { return java.util.Collections.emptyList(); }
  default String getName() { return null; }
  default String getRelativeName() { return null; }
}
