// Stand-in for the language runtime's XML library (not the real runtime).
package gw.xml.parser2;

/** A field of a node type, or a group of fields, in the order the type declares them. */
public interface XMLFieldOrderingElement {
}
