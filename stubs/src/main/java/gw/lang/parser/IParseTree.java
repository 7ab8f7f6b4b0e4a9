// Stand-in for the language runtime's parser (not the real runtime).
package gw.lang.parser;

import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.reflect.IType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Where a parsed element lies in the source: offset, length, line and the nested locations. */
public interface IParseTree {
  int getOffset();
  int getLength();
  int getLineNum();
  IParsedElement getParsedElement();

  default IParseTree getParent() { return null; }
  default List<IParseTree> getChildren() { return Collections.emptyList(); }
  default int getExtent() { return getOffset() + getLength() - 1; }
  default boolean contains(int offset) { return offset >= getOffset() && offset <= getExtent(); }
  default boolean contains(IParseTree other) { return other != null && other.getOffset() >= getOffset() && other.getExtent() <= getExtent(); }
  default IParseTree getLastChild() { return getChildren().isEmpty() ? null : getChildren().get(getChildren().size() - 1); }
  default IScriptPartId getScriptPartId() { return null; }
  default IType getEnclosingType() { return getScriptPartId() == null ? null : getScriptPartId().getContainingType(); }

  /** The function this location lies in (or is). */
  default IFunctionStatement getEnclosingFunctionStatement() {
    for (IParseTree t = this; t != null; t = t.getParent()) {
      if (t.getParsedElement() instanceof IFunctionStatement) return (IFunctionStatement) t.getParsedElement();
    }
    return null;
  }

  /**
   * The strict flag is ignored in this stub, unlike the runtime's tree, which uses it in choosing
   * the location.
   */
  default IParseTree getDeepestLocation(int offset, boolean strict) {
    if (!contains(offset)) return null;
    for (IParseTree child : getChildren()) {
      IParseTree deepest = child.getDeepestLocation(offset, strict);
      if (deepest != null) return deepest;
    }
    return this;
  }

  default List<IParseTree> findDescendantsWithParsedElementType(Class<?> type) {
    List<IParseTree> list = new ArrayList<IParseTree>();
    for (IParseTree child : getChildren()) {
      if (type.isInstance(child.getParsedElement())) list.add(child);
      list.addAll(child.findDescendantsWithParsedElementType(type));
    }
    return list;
  }
}
