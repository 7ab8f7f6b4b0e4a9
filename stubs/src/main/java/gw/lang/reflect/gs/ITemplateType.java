// Stand-in for the language runtime's type system (not the real runtime).
package gw.lang.reflect.gs;

public interface ITemplateType extends gw.lang.reflect.IType {
  default Object getTemplateGenerator() { return null; }
}
