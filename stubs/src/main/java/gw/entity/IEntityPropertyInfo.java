// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface IEntityPropertyInfo extends gw.lang.reflect.IPropertyInfo {
  default ILinkPropertyInfo asLink() { return this instanceof ILinkPropertyInfo ? (ILinkPropertyInfo) this : null; }
}
