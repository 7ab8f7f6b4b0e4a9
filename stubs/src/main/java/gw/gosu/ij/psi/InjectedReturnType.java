// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

/** The type that injected code must give, by name or as a PSI type. */
public class InjectedReturnType {
  private final String _typeName;
  private final GosuPsiType _type;

  private InjectedReturnType(String typeName, GosuPsiType type) {
    _typeName = typeName;
    _type = type;
  }

  public static InjectedReturnType fromText(String typeName) { return new InjectedReturnType(typeName, null); }

  public static InjectedReturnType fromType(GosuPsiType type) { return new InjectedReturnType(type == null ? null : type.getCanonicalText(), type); }

  public String getTypeName() { return _typeName; }

  public GosuPsiType getType() { return _type; }
}
