// Stand-in for the language runtime's data types (not the real runtime).
package gw.datatype;

public interface IDataType {
  default IConstrainedDataType asConstrainedDataType() { return new IConstrainedDataType() {}; }
}
