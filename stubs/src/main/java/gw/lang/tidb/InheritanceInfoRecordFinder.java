// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

import java.util.Collections;
import java.util.Set;

public class InheritanceInfoRecordFinder {
  public Set<IInheritanceRecord> findDirectSubtypes(IFeatureInfoId typeInfoId) { return Collections.emptySet(); }
  public Set<IInheritanceRecord> findDirectSupertypes(IFeatureInfoId typeInfoId) { return Collections.emptySet(); }
}
