// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import java.util.Collections;
import java.util.List;

public interface IParsedElement {
  IParseTree getLocation();

  default IParsedElement getParent() { return getLocation() == null || getLocation().getParent() == null ? null : getLocation().getParent().getParsedElement(); }
  default List<IParseIssue> getParseExceptions() { return Collections.emptyList(); }
  default List<IParseIssue> getParseWarnings() { return Collections.emptyList(); }
  default boolean hasParseExceptions() { return !getParseExceptions().isEmpty(); }
  default boolean hasParseWarnings() { return !getParseWarnings().isEmpty(); }
  /**
   * Issues passed here are dropped, so hasParseExceptions stays false in this stub, whereas the
   * runtime's parsed elements keep each issue they are given.
   */
  default void addParseException(IParseIssue issue) {}
  default void addParseException(Object messageKey, String... args) {}

  @SuppressWarnings("unchecked")
  default <E extends IParsedElement> E findAncestorParsedElementByType(Class<? extends IParsedElement> type) {
    for (IParsedElement p = getParent(); p != null; p = p.getParent()) if (type.isInstance(p)) return (E) p;
    return null;
  }

  @SuppressWarnings("unchecked")
  default <E extends IParsedElement> boolean getContainedParsedElementsByType(Class<E> type, List<E> into) {
    int before = into.size();
    if (getLocation() != null) {
      for (IParseTree t : getLocation().findDescendantsWithParsedElementType(type)) into.add((E) t.getParsedElement());
    }
    return into.size() > before;
  }
}
