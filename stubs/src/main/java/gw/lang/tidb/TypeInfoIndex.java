// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

import gw.lang.parser.CaseInsensitiveCharSequence;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.impl.Ast;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.SourceGosuClass;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The declarations and uses found in the classes of the language that the class loader knows:
 * each class, field, property, function and constructor declared, and each use of a type,
 * property, function or constructor, with its place in its class's source; also each local
 * variable and parameter of a function with its uses, enclosed by that function. Read again from the
 * classes (which are parsed again when their files change) each time it is asked.
 */
public class TypeInfoIndex {
  private final List<Record> _records = new ArrayList<Record>();
  private final List<IGosuClass> _classes = new ArrayList<IGosuClass>();

  /**
   * The index of the classes the pushed type loaders (classes, rules, ...) know now, with the
   * records that the other indexable types (page files, ...) give of themselves.
   */
  public static TypeInfoIndex current() {
    TypeInfoIndex index = new TypeInfoIndex();
    for (CharSequence name : TypeSystem.getAllTypeNames()) {
      IType c = TypeSystem.getByFullNameIfValid(name.toString());
      if (c instanceof SourceGosuClass) index.add((SourceGosuClass) c);
      else if (c instanceof ITypeInfoDatabaseIndexableType) {
        for (IFeatureInfoRecord r : ((ITypeInfoDatabaseIndexableType) c).getFeatureInfoRecords(FeatureInfoRecordsForTypesPredicate.INSTANCE)) index._records.add((Record) r);
      }
    }
    return index;
  }

  public List<Record> getRecords() { return _records; }

  /** The uses of types in the class's source, but for those of java.lang. */
  public static java.util.Set<IFeatureInfoRecord> typeUses(SourceGosuClass c) {
    TypeInfoIndex index = new TypeInfoIndex();
    index.add(c);
    java.util.Set<IFeatureInfoRecord> uses = new java.util.LinkedHashSet<IFeatureInfoRecord>();
    for (Record r : index._records) {
      String name = r.getFeatureInfoID().getFeatureName().toString();
      if (r.getDefUse() != IFeatureInfoRecord.DefUse.DECL && r.getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.TYPEREF &&
          !(name.startsWith("java.lang.") && name.lastIndexOf('.') == "java.lang".length())) {
        uses.add(r);
      }
    }
    return uses;
  }

  public List<IGosuClass> getClasses() { return _classes; }

  private void add(SourceGosuClass c) {
    Ast.ClassStmt stmt = (Ast.ClassStmt) c.getClassStatement();
    if (stmt == null) return;
    _classes.add(c);
    String src = c.getSource();
    FeatureId typeId = typeId(c.getName());
    _records.add(new Record(typeId, null, typeId, typeId, stmt.decl == null ? 0 : stmt.decl.start, c.getRelativeName().length(), src, IFeatureInfoRecord.DefUse.DECL, declOffset(src, stmt.decl, c.getRelativeName())));
    for (Ast.VarStmt v : stmt.fields) {
      String name = v.propertyName != null ? v.propertyName : v.name;
      _records.add(new Record(new FeatureId(IFeatureInfoId.FeatureType.PROPERTY, name), typeId, typeId, typeId, v.nameStart, v.name.length(), src, IFeatureInfoRecord.DefUse.DECL, -1));
    }
    for (Ast.Func f : stmt.functions) {
      FeatureId id = funcId(f);
      _records.add(new Record(id, typeId, typeId, typeId, f.nameStart, f.isConstructor ? "construct".length() : f.name.length(), src, IFeatureInfoRecord.DefUse.DECL, -1));
      for (Ast.VarStmt p : f.params) uses(p, id, typeId, src);
      if (f.body != null) uses(f.body, id, typeId, src);
    }
    for (Ast.VarStmt v : stmt.fields) {
      if (v.init != null) uses(v.init, typeId, typeId, src);
    }
    for (Ast.TypeRefAt ref : stmt.typeRefs) {
      IType type = ref.type;
      while (type.isArray()) type = type.getComponentType();
      _records.add(new Record(typeId(type.getName()), typeId, typeId(type.getName()), typeId, ref.start, ref.end - ref.start, src, IFeatureInfoRecord.DefUse.READ, -1));
    }
  }

  private static int declOffset(String src, Ast.Node decl, String name) {
    if (decl == null) return -1;
    int i = src.indexOf(name, decl.start);
    return i < 0 ? decl.start : i;
  }

  /** The uses inside a function (or initializer), each enclosed by it. */
  private void uses(Ast.Node node, FeatureId enclosing, FeatureId typeId, String src) {
    if (node instanceof Ast.Call) {
      Ast.Call call = (Ast.Call) node;
      IType owner = call.decl != null && call.decl.owner != null ? call.decl.owner : call.method == null ? null : call.method.getOwnersType();
      if (owner != null) {
        FeatureId id = call.decl != null ? funcId(call.decl) : (FeatureId) generateID(call.method);
        _records.add(new Record(id, enclosing, typeId(owner.getName()), typeId, call.nameStart, call.name.length(), src, IFeatureInfoRecord.DefUse.READ, -1));
      }
    } else if (node instanceof Ast.Member) {
      Ast.Member m = (Ast.Member) node;
      if (m.property != null && m.property.getOwnersType() != null) {
        _records.add(new Record(new FeatureId(IFeatureInfoId.FeatureType.PROPERTY, m.name), enclosing, typeId(m.property.getOwnersType().getName()), typeId, m.nameStart, m.name.length(), src, IFeatureInfoRecord.DefUse.READ, -1));
      }
    } else if (node instanceof Ast.New && ((Ast.New) node).type != null) {
      IType type = ((Ast.New) node).type;
      _records.add(new Record(new FeatureId(IFeatureInfoId.FeatureType.CTOR, type.getRelativeName()), enclosing, typeId(type.getName()), typeId, node.start, node.end - node.start, src, IFeatureInfoRecord.DefUse.READ, -1));
    } else if (node instanceof Ast.TypeLit) {
      IType type = ((Ast.TypeLit) node).named;
      _records.add(new Record(typeId(type.getName()), enclosing, typeId(type.getName()), typeId, node.start, node.end - node.start, src, IFeatureInfoRecord.DefUse.READ, -1));
    } else if (node instanceof Ast.Ident && ((Ast.Ident) node).decl instanceof Ast.VarStmt && ((Ast.VarStmt) ((Ast.Ident) node).decl).isField) {
      Ast.VarStmt field = (Ast.VarStmt) ((Ast.Ident) node).decl;
      _records.add(new Record(new FeatureId(IFeatureInfoId.FeatureType.PROPERTY, field.propertyName != null ? field.propertyName : field.name), enclosing, typeId, typeId, node.start, node.end - node.start, src, IFeatureInfoRecord.DefUse.READ, -1));
    } else if (node instanceof Ast.Ident && ((Ast.Ident) node).decl instanceof Ast.VarStmt) {
      _records.add(new Record(localId((Ast.VarStmt) ((Ast.Ident) node).decl), enclosing, typeId, typeId, node.start, node.end - node.start, src, IFeatureInfoRecord.DefUse.READ, -1));
    } else if (node instanceof Ast.VarStmt && !((Ast.VarStmt) node).isField) {
      Ast.VarStmt v = (Ast.VarStmt) node;
      _records.add(new Record(localId(v), enclosing, typeId, typeId, v.nameStart, v.name.length(), src, IFeatureInfoRecord.DefUse.DECL, -1));
    }
    for (Ast.Node kid : node.kids) uses(kid, enclosing, typeId, src);
  }

  // Ids
  //--------------------------------------------------------------------------

  static FeatureId typeId(String name) { return new FeatureId(IFeatureInfoId.FeatureType.TYPEREF, name); }

  /** A local variable or parameter by its name (its uses are told apart by the enclosing function). */
  static FeatureId localId(Ast.VarStmt v) { return new FeatureId(IFeatureInfoId.FeatureType.LOCAL, v.name); }

  static FeatureId funcId(Ast.Func f) {
    if (f instanceof Ast.PropertyFunc) return new FeatureId(IFeatureInfoId.FeatureType.PROPERTY, f.name);
    StringBuilder sb = new StringBuilder(f.isConstructor && f.owner != null ? f.owner.getRelativeName() : f.name).append('(');
    for (int i = 0; i < f.params.size(); i++) {
      sb.append(i > 0 ? ", " : "").append(f.params.get(i).declType == null ? "Object" : f.params.get(i).declType.getName());
    }
    return new FeatureId(f.isConstructor ? IFeatureInfoId.FeatureType.CTOR : IFeatureInfoId.FeatureType.METHOD, sb.append(')').toString());
  }

  /** The id of a type, property, method or constructor. */
  public static IFeatureInfoId generateID(IFeatureInfo feature) {
    if (feature == null) return null;
    if (feature instanceof ITypeInfo) {
      IType owner = ((ITypeInfo) feature).getOwnersType();
      return typeId(owner != null ? owner.getName() : feature.getName());
    }
    if (feature instanceof IPropertyInfo) return new FeatureId(IFeatureInfoId.FeatureType.PROPERTY, feature.getName());
    IParameterInfo[] params = feature instanceof IMethodInfo ? ((IMethodInfo) feature).getParameters() : feature instanceof IConstructorInfo ? ((IConstructorInfo) feature).getParameters() : null;
    if (params == null) return new FeatureId(IFeatureInfoId.FeatureType.LOCAL, feature.getName());
    String name = feature instanceof IConstructorInfo && feature.getOwnersType() != null ? feature.getOwnersType().getRelativeName() : bareName(feature.getName());
    StringBuilder sb = new StringBuilder(name).append('(');
    for (int i = 0; i < params.length; i++) {
      IType t = params[i].getFeatureType();
      sb.append(i > 0 ? ", " : "").append(t == null ? "Object" : t.getName());
    }
    return new FeatureId(feature instanceof IConstructorInfo ? IFeatureInfoId.FeatureType.CTOR : IFeatureInfoId.FeatureType.METHOD, sb.append(')').toString());
  }

  /** The name without its parameter list. */
  static String bareName(CharSequence name) {
    String s = name.toString();
    int paren = s.indexOf('(');
    return paren < 0 ? s : s.substring(0, paren);
  }

  /** Whether the class has parse errors. */
  static boolean hasErrors(IGosuClass c) {
    gw.lang.parser.exceptions.ParseResultsException pre = c.getParseResultsException();
    if (pre == null) return false;
    for (IParseIssue issue : pre.getParseExceptions()) if (issue != null) return true;
    return false;
  }

  /** A feature by its kind and name. */
  public static class FeatureId implements IFeatureInfoId, Serializable {
    private final FeatureType _type;
    private final String _name;

    public FeatureId(FeatureType type, String name) {
      _type = type;
      _name = name;
    }

    public CaseInsensitiveCharSequence getFeatureName() { return CaseInsensitiveCharSequence.get(_name); }
    public FeatureType getFeatureType() { return _type; }

    @Override
    public boolean equals(Object o) { return o instanceof IFeatureInfoId && ((IFeatureInfoId) o).getFeatureType() == _type && _name.equalsIgnoreCase(String.valueOf(((IFeatureInfoId) o).getFeatureName())); }

    @Override
    public int hashCode() { return Objects.hash(_type, _name.toLowerCase()); }

    @Override
    public String toString() { return _name; }
  }

  /** A declaration or use of a feature at a place of a class's source. */
  public static class Record implements IFeatureInfoRecord, Serializable {
    private final IFeatureInfoId _id;
    private final IFeatureInfoId _enclosing;
    private final IFeatureInfoId _owning;
    private final IFeatureInfoId _qualifying;
    private final int _offset;
    private final int _length;
    private final int _line;
    private final int _column;
    private final DefUse _defUse;

    public Record(IFeatureInfoId id, IFeatureInfoId enclosing, IFeatureInfoId owning, IFeatureInfoId qualifying, int offset, int length, String src, DefUse defUse, int nameOffset) {
      _id = id;
      _enclosing = enclosing;
      _owning = owning;
      _qualifying = qualifying;
      _offset = nameOffset >= 0 ? nameOffset : offset;
      _length = length;
      _defUse = defUse;
      int line = 1;
      int lineStart = 0;
      for (int i = 0; src != null && i < _offset && i < src.length(); i++) {
        if (src.charAt(i) == '\n') {
          line++;
          lineStart = i + 1;
        }
      }
      _line = line;
      _column = _offset - lineStart + 1;
    }

    public IFeatureInfoId getFeatureInfoID() { return _id; }
    public IFeatureInfoId getEnclosingFeatureInfoID() { return _enclosing; }
    public IFeatureInfoId getOwningFeatureInfoID() { return _owning; }
    public IFeatureInfoId getQualifyingEnclosingFeatureInfoID() { return _qualifying; }
    public int getOffsetOfRecord() { return _offset; }
    public int getLengthOfRecord() { return _length; }
    public int getLineNumber() { return _line; }
    public int getColumnNumber() { return _column; }
    public DefUse getDefUse() { return _defUse; }

    @Override
    public boolean equals(Object o) {
      if (!(o instanceof Record)) return false;
      Record r = (Record) o;
      return Objects.equals(_id, r._id) && Objects.equals(_owning, r._owning) && Objects.equals(_qualifying, r._qualifying) && _offset == r._offset && _defUse == r._defUse;
    }

    @Override
    public int hashCode() { return Objects.hash(_id, _qualifying, _offset); }

    @Override
    public String toString() { return _owning + "." + _id + " (" + _qualifying + " line " + _line + ")"; }
  }
}
