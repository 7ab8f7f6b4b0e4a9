// Stand-in for the language runtime's datatype support (not the real runtime).
package gw.datatype;

public interface IDataType {
  default Object asConstrainedDataType() { return null; }
}
