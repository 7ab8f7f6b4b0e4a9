// Stand-in for the language runtime's entity model (not the real runtime).
package gw.entity;

public interface ILinkPropertyInfo extends IEntityPropertyInfo {
}
