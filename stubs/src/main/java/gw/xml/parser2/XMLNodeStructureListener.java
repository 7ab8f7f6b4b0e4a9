// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

public interface XMLNodeStructureListener<T> {
  void childAdded(T child);
  void childRemoved(T child);
}
