// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.codegen.api;

public interface IXmlCodegenIndex {
}
