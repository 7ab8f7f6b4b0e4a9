// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi;

import com.intellij.psi.PsiElement;

import java.util.LinkedHashMap;
import java.util.Map;

/** Symbols that injected code may use: a name, its type (by name or PSI type) and where it comes from. */
public class SymbolTable {
  private final Map<String, Symbol> _symbols = new LinkedHashMap<String, Symbol>();

  public void addSymbol(String typeName, PsiElement context) { addSymbol(typeName == null ? null : typeName.substring(typeName.lastIndexOf('.') + 1), typeName, context); }

  public void addSymbol(String name, String typeName, PsiElement context) { _symbols.put(name, new Symbol(name, typeName, null, context)); }

  public void addSymbol(String name, GosuPsiType type, PsiElement context) { _symbols.put(name, new Symbol(name, type == null ? null : type.getCanonicalText(), type, context)); }

  public void addAllSymbols(Map<String, Symbol> symbols) { _symbols.putAll(symbols); }

  public Map<String, Symbol> getSymbols() { return _symbols; }

  public static class Symbol {
    private final String _name;
    private final String _typeName;
    private final GosuPsiType _type;
    private final PsiElement _context;

    public Symbol(String name, String typeName, GosuPsiType type, PsiElement context) {
      _name = name;
      _typeName = typeName;
      _type = type;
      _context = context;
    }

    public String getName() { return _name; }
    public String getTypeName() { return _typeName; }
    public GosuPsiType getType() { return _type; }
    public PsiElement getContext() { return _context; }
  }
}
