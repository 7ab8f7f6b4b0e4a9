// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.module;

public interface IModule {
  String getName();
}
