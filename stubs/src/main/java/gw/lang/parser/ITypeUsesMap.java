// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import java.util.List;

/** The uses statements that make short type names resolve. */
public interface ITypeUsesMap {
  List<String> getTypeUses();
}
