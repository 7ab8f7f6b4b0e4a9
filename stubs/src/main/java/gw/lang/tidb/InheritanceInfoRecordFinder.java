// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

import gw.lang.parser.impl.Types;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.IGosuClass;

import java.util.LinkedHashSet;
import java.util.Set;

/** The direct sub- and supertypes among the classes of the language and the types they extend. */
public class InheritanceInfoRecordFinder {
  public Set<IInheritanceRecord> findDirectSubtypes(IFeatureInfoId typeInfoId) {
    Set<IInheritanceRecord> found = new LinkedHashSet<IInheritanceRecord>();
    String name = typeInfoId.getFeatureName().toString();
    for (IGosuClass c : TypeInfoIndex.current().getClasses()) {
      boolean sub = c.getSupertype() != null && c.getSupertype().getName().equals(name);
      for (IType i : c.getInterfaces()) sub |= i.getName().equals(name);
      if (sub) found.add(record(c.getName(), name));
    }
    return found;
  }

  public Set<IInheritanceRecord> findDirectSupertypes(IFeatureInfoId typeInfoId) {
    Set<IInheritanceRecord> found = new LinkedHashSet<IInheritanceRecord>();
    String name = typeInfoId.getFeatureName().toString();
    IType type = Types.byFullName(name);
    if (type == null) return found;
    if (type.getSupertype() != null) found.add(record(name, type.getSupertype().getName()));
    for (IType i : type.getInterfaces()) found.add(record(name, i.getName()));
    return found;
  }

  private static IInheritanceRecord record(final String sub, final String sup) {
    return new IInheritanceRecord() {
      public IFeatureInfoId getSubtypeTypeInfoID() { return TypeInfoIndex.typeId(sub); }
      public IFeatureInfoId getSupertypeTypeInfoID() { return TypeInfoIndex.typeId(sup); }
      public boolean equals(Object o) { return o instanceof IInheritanceRecord && getSubtypeTypeInfoID().equals(((IInheritanceRecord) o).getSubtypeTypeInfoID()) && getSupertypeTypeInfoID().equals(((IInheritanceRecord) o).getSupertypeTypeInfoID()); }
      public int hashCode() { return (sub + ">" + sup).hashCode(); }
    };
  }
}
