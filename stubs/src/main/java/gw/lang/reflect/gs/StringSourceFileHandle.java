// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public class StringSourceFileHandle {
  public StringSourceFileHandle(String p0, String p1, boolean p2, gw.lang.reflect.gs.ClassType p3) {}

}
