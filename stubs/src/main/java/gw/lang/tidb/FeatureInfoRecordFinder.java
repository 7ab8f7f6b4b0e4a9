// Stand-in for the language runtime's type-info database (not the real runtime).
package gw.lang.tidb;

import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.expressions.IBeanMethodCallExpression;
import gw.lang.parser.expressions.IFieldAccessExpression;
import gw.lang.parser.expressions.IMethodCallExpression;
import gw.lang.parser.expressions.ITypeLiteralExpression;
import gw.lang.parser.impl.Ast;
import gw.lang.parser.statements.IFunctionStatement;
import gw.lang.reflect.IAttributedFeatureInfo;
import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.gs.IGosuClass;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Pattern;

/** Looks up declarations and uses in the index of the classes of the language. */
public class FeatureInfoRecordFinder {
  private final String _onlyType;

  public FeatureInfoRecordFinder() { this(null); }

  /** A finder over the records of one class only (null for all). */
  public FeatureInfoRecordFinder(String onlyType) { _onlyType = onlyType; }

  private Iterable<TypeInfoIndex.Record> records() {
    java.util.List<TypeInfoIndex.Record> all = TypeInfoIndex.current().getRecords();
    if (_onlyType == null) return all;
    java.util.List<TypeInfoIndex.Record> mine = new java.util.ArrayList<TypeInfoIndex.Record>();
    for (TypeInfoIndex.Record r : all) if (r.getQualifyingEnclosingFeatureInfoID().getFeatureName().equalsIgnoreCase(_onlyType)) mine.add(r);
    return mine;
  }

  /** The declarations whose name (without parameters) matches the pattern; % matches any text. */
  public Set<IFeatureInfoRecord> findByName(String pattern) {
    StringBuilder regex = new StringBuilder();
    String[] parts = pattern.split("%", -1);
    for (int i = 0; i < parts.length; i++) regex.append(i > 0 ? ".*" : "").append(Pattern.quote(parts[i]));
    Pattern p = Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    Set<IFeatureInfoRecord> found = new LinkedHashSet<IFeatureInfoRecord>();
    for (TypeInfoIndex.Record r : records()) {
      if (r.getDefUse() != IFeatureInfoRecord.DefUse.DECL || isLocal(r)) continue;
      String name = TypeInfoIndex.bareName(r.getFeatureInfoID().getFeatureName());
      if (r.getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.TYPEREF) name = name.substring(name.lastIndexOf('.') + 1);
      if (p.matcher(name).matches()) found.add(r);
    }
    return found;
  }

  /** The declaration of the feature in its owner's source. */
  public IFeatureInfoRecord findDeclaration(IFeatureInfo feature) {
    IType owner = feature == null ? null : feature.getOwnersType();
    return owner == null ? null : find(TypeInfoIndex.generateID(feature), owner.getName());
  }

  /** The declaration of the member of that name (or, for null, of the class itself). */
  public IFeatureInfoRecord findDeclaration(String typeName, String featureName) {
    for (TypeInfoIndex.Record r : records()) {
      if (r.getDefUse() != IFeatureInfoRecord.DefUse.DECL || isLocal(r) || !r.getQualifyingEnclosingFeatureInfoID().getFeatureName().equalsIgnoreCase(typeName)) continue;
      boolean isType = r.getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.TYPEREF;
      if (featureName == null ? isType : !isType && TypeInfoIndex.bareName(r.getFeatureInfoID().getFeatureName()).equals(featureName)) return r;
    }
    return null;
  }

  public IFeatureInfoRecord findDeclaration(IFeatureInfoRecord record) {
    IFeatureInfoId owner = record.getOwningFeatureInfoID() != null ? record.getOwningFeatureInfoID() : record.getQualifyingEnclosingFeatureInfoID();
    return owner == null ? null : find(record.getFeatureInfoID(), owner.getFeatureName().toString());
  }

  private IFeatureInfoRecord find(IFeatureInfoId id, String typeName) {
    for (TypeInfoIndex.Record r : records()) {
      if (r.getDefUse() == IFeatureInfoRecord.DefUse.DECL && r.getFeatureInfoID().equals(id) && r.getQualifyingEnclosingFeatureInfoID().getFeatureName().equalsIgnoreCase(typeName)) return r;
    }
    return null;
  }

  /** The declarations of functions of subclasses that override the called or declared function. */
  public Set<IFeatureInfoRecord> findMethodsThatOverrideThis(Object element) {
    String name = null;
    int arity = -1;
    IType owner = null;
    if (element instanceof IBeanMethodCallExpression && ((IBeanMethodCallExpression) element).getMethodDescriptor() != null) {
      IMethodInfo mi = ((IBeanMethodCallExpression) element).getMethodDescriptor();
      name = TypeInfoIndex.bareName(mi.getName());
      arity = mi.getParameters().length;
      owner = mi.getOwnersType();
    }
    if (owner == null && element instanceof IMethodCallExpression && ((IMethodCallExpression) element).getFunctionSymbol() instanceof IDynamicFunctionSymbol) {
      element = ((IDynamicFunctionSymbol) ((IMethodCallExpression) element).getFunctionSymbol()).getDeclFunctionStmt();
    }
    if (owner == null && element instanceof Ast.Func) {
      Ast.Func f = (Ast.Func) element;
      name = f.name;
      arity = f.params.size();
      owner = f.owner;
    }
    Set<IFeatureInfoRecord> found = new LinkedHashSet<IFeatureInfoRecord>();
    if (owner == null) return found;
    TypeInfoIndex index = TypeInfoIndex.current();
    for (IGosuClass c : index.getClasses()) {
      if (c.equals(owner) || !isSubtype(c, owner)) continue;
      for (TypeInfoIndex.Record r : index.getRecords()) {
        if (r.getDefUse() == IFeatureInfoRecord.DefUse.DECL && r.getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.METHOD &&
            r.getQualifyingEnclosingFeatureInfoID().getFeatureName().equalsIgnoreCase(c.getName()) &&
            TypeInfoIndex.bareName(r.getFeatureInfoID().getFeatureName()).equals(name) && arity(r.getFeatureInfoID()) == arity) {
          found.add(r);
        }
      }
    }
    return found;
  }

  private static boolean isLocal(IFeatureInfoRecord r) { return r.getFeatureInfoID().getFeatureType() == IFeatureInfoId.FeatureType.LOCAL; }

  private static boolean isSubtype(IType type, IType of) {
    for (IType t = type; t != null; t = t.getSupertype()) {
      if (t.equals(of)) return true;
      for (IType i : t.getInterfaces()) if (i.equals(of)) return true;
    }
    return false;
  }

  private static int arity(IFeatureInfoId id) {
    String name = id.getFeatureName().toString();
    String params = name.substring(name.indexOf('(') + 1, name.lastIndexOf(')')).trim();
    return params.isEmpty() ? 0 : params.split(",").length;
  }

  /** The uses of the feature that the element declares or uses (or that the record declares); a class's uses include its declaration. */
  public Set<IFeatureInfoRecord> findUsages(Object key) {
    IFeatureInfoId id = null;
    IFeatureInfoId owner = null;
    IFeatureInfoId enclosing = null;
    if (key instanceof Ast.Ident && ((Ast.Ident) key).decl instanceof Ast.VarStmt) {
      key = ((Ast.Ident) key).decl;
    }
    if (key instanceof Ast.VarStmt) {
      // a field stands for its property; a local variable or parameter for itself in its function
      Ast.VarStmt v = (Ast.VarStmt) key;
      Ast.ClassStmt c = v.enclosingClass();
      owner = c == null || c.gosuClass == null ? null : TypeInfoIndex.typeId(c.gosuClass.getName());
      if (v.isField) {
        id = new TypeInfoIndex.FeatureId(IFeatureInfoId.FeatureType.PROPERTY, v.propertyName != null ? v.propertyName : v.name);
      } else {
        id = TypeInfoIndex.localId(v);
        enclosing = v.enclosingFunc() == null ? owner : TypeInfoIndex.funcId(v.enclosingFunc());
      }
    } else if (key instanceof IFeatureInfoRecord) {
      id = ((IFeatureInfoRecord) key).getFeatureInfoID();
      owner = ((IFeatureInfoRecord) key).getEnclosingFeatureInfoID();
      if (owner == null) owner = ((IFeatureInfoRecord) key).getOwningFeatureInfoID();
    } else if (key instanceof Ast.Func) {
      Ast.Func f = (Ast.Func) key;
      id = TypeInfoIndex.funcId(f);
      owner = f.owner == null ? null : TypeInfoIndex.typeId(f.owner.getName());
    } else if (key instanceof IMethodCallExpression && ((IMethodCallExpression) key).getFunctionSymbol() instanceof IDynamicFunctionSymbol &&
               ((IDynamicFunctionSymbol) ((IMethodCallExpression) key).getFunctionSymbol()).getDeclFunctionStmt() instanceof Ast.Func) {
      return findUsages(((IDynamicFunctionSymbol) ((IMethodCallExpression) key).getFunctionSymbol()).getDeclFunctionStmt());
    } else if (key instanceof IBeanMethodCallExpression && ((IBeanMethodCallExpression) key).getMethodDescriptor() != null) {
      IMethodInfo mi = ((IBeanMethodCallExpression) key).getMethodDescriptor();
      id = TypeInfoIndex.generateID(mi);
      owner = TypeInfoIndex.typeId(mi.getOwnersType().getName());
    } else if (key instanceof IFieldAccessExpression && ((IFieldAccessExpression) key).getPropertyInfo() != null) {
      id = TypeInfoIndex.generateID(((IFieldAccessExpression) key).getPropertyInfo());
      owner = TypeInfoIndex.typeId(((IFieldAccessExpression) key).getPropertyInfo().getOwnersType().getName());
    } else if (key instanceof ITypeLiteralExpression) {
      id = TypeInfoIndex.typeId(((ITypeLiteralExpression) key).getType().getType().getName());
    } else if (key instanceof IFeatureInfo) {
      id = TypeInfoIndex.generateID((IFeatureInfo) key);
      owner = ((IFeatureInfo) key).getOwnersType() == null ? null : TypeInfoIndex.typeId(((IFeatureInfo) key).getOwnersType().getName());
    }
    Set<IFeatureInfoRecord> found = new LinkedHashSet<IFeatureInfoRecord>();
    if (id == null) return found;
    for (TypeInfoIndex.Record r : records()) {
      if ((r.getDefUse() != IFeatureInfoRecord.DefUse.DECL || id.getFeatureType() == IFeatureInfoId.FeatureType.TYPEREF) && r.getFeatureInfoID().equals(id) &&
          (owner == null || id.getFeatureType() == IFeatureInfoId.FeatureType.TYPEREF || owner.equals(r.getOwningFeatureInfoID())) &&
          (enclosing == null || enclosing.equals(r.getEnclosingFeatureInfoID()))) {
        found.add(r);
      }
    }
    return found;
  }

  /** The uses inside the function, constructor or initializer. */
  public Set<IFeatureInfoRecord> findEnclosedRecords(IAttributedFeatureInfo feature) {
    return feature == null ? new LinkedHashSet<IFeatureInfoRecord>() : findEnclosedRecords(TypeInfoIndex.generateID(feature),
      feature.getOwnersType() == null ? null : TypeInfoIndex.typeId(feature.getOwnersType().getName()));
  }

  public Set<IFeatureInfoRecord> findEnclosedRecords(IFeatureInfoId id, boolean recursive) { return findEnclosedRecords(id, null); }

  public Set<IFeatureInfoRecord> findEnclosedRecords(IFeatureInfoId id, IFeatureInfoId owningId) {
    Set<IFeatureInfoRecord> found = new LinkedHashSet<IFeatureInfoRecord>();
    for (TypeInfoIndex.Record r : records()) {
      if (r.getDefUse() != IFeatureInfoRecord.DefUse.DECL && !isLocal(r) && id != null && id.equals(r.getEnclosingFeatureInfoID()) &&
          (owningId == null || owningId.equals(r.getQualifyingEnclosingFeatureInfoID()))) {
        found.add(r);
      }
    }
    return found;
  }

  /** The classes whose source has errors. */
  public Set<ITypeInfoFingerprintRecord> findErrantTypes() {
    Set<ITypeInfoFingerprintRecord> errant = new LinkedHashSet<ITypeInfoFingerprintRecord>();
    for (final IGosuClass c : TypeInfoIndex.current().getClasses()) {
      if (TypeInfoIndex.hasErrors(c)) {
        errant.add(new ITypeInfoFingerprintRecord() {
          public IFeatureInfoId getTypeInfoID() { return TypeInfoIndex.typeId(c.getName()); }
        });
      }
    }
    return errant;
  }

  /** The declarations the element declares; other elements find nothing. */
  public Set<IFeatureInfoRecord> findUsages(IParsedElement element) { return findUsages((Object) element); }
}
