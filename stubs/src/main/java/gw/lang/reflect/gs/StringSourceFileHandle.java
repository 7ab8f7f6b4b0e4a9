// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public class StringSourceFileHandle implements ISourceFileHandle {
  private final String _typeName;
  private final String _source;
  private final boolean _test;
  private final ClassType _classType;

  public StringSourceFileHandle(String typeName, String source, boolean test, ClassType classType) {
    _typeName = typeName;
    _source = source;
    _test = test;
    _classType = classType;
  }

  public String getTypeName() { return _typeName; }
  public CharSequence getSource() { return _source; }
  public ClassType getClassType() { return _classType; }
  public boolean isTestResource() { return _test; }
}
