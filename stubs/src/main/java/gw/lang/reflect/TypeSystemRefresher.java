// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect;

public class TypeSystemRefresher {
  public static gw.lang.reflect.TypeSystemRefresher getInstance() { return null; }
  public void maybeRefresh() {}
  public void start() {}
  public void stop() {}
}
