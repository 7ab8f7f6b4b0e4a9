// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml;

public interface XMLNodeVisitor<T> {
  void visit(T node);
}
