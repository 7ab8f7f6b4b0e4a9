// Stand-in for the language runtime's datatype support (not the real runtime).
package gw.datatype;

public class DataTypeException extends Exception {
  public DataTypeException() {}
  public DataTypeException(String message) { super(message); }
  public DataTypeException(String message, Throwable cause) { super(message, cause); }
  public DataTypeException(Throwable cause) { super(cause); }
}
