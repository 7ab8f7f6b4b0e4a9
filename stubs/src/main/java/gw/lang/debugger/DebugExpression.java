// Stand-in for the language runtime's debugger (not the real runtime).
package gw.lang.debugger;

public class DebugExpression {
  public String getExpression() { return null; }
  public gw.lang.reflect.IType getType() { return null; }
  public String getTypeName() { return null; }
  public String getValue() { return null; }
  public boolean isLoadableType() { return false; }
}
