// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public enum ClassType {
  Class, Enhancement, Program, Template, Eval, Interface, Enum, JavaClass, Unknown
}
