// Stand-in for the language runtime's parsed Gosu class (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.ScriptPartId;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.parser.impl.Ast;
import gw.lang.parser.impl.Parser;
import gw.lang.parser.impl.Types;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IConstructorInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class read from its source. The source is parsed on first use: the class's supertype, its
 * fields, properties, functions and constructors come from the parse. The annotations before the
 * class header (@a.B or @a.B("text")) are valued by an instance of that class made from the text.
 */
public class SourceGosuClass implements IGosuClass, ITypeRef, gw.lang.tidb.ITypeInfoDatabaseIndexableType {
  private static final Pattern HEADER = Pattern.compile("\\b(class|interface|enhancement)\\s+\\w+");
  /**
   * Annotations are read only from the text before the header, and only as a bare name or with one
   * string literal; Gosu itself parses annotation arguments of any kind as expressions.
   */
  private static final Pattern ANNOTATION = Pattern.compile("@([\\w.]+)(?:\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\))?");

  private final String _name;
  private final String _source;
  private final File _file;
  private final boolean _test;
  private final Map<IType, List<IAnnotationInfo>> _annotations = new LinkedHashMap<IType, List<IAnnotationInfo>>();
  private Ast.ClassStmt _stmt;
  private boolean _abstract;
  private boolean _parsing;
  private List<IParseIssue> _errors = Collections.emptyList();
  private final List<IPropertyInfo> _properties = new ArrayList<IPropertyInfo>();
  private final List<IMethodInfo> _methods = new ArrayList<IMethodInfo>();
  private final List<IConstructorInfo> _constructors = new ArrayList<IConstructorInfo>();

  public SourceGosuClass(String name, String source) { this(name, source, null, false); }

  public SourceGosuClass(String name, String source, File file, boolean test) {
    _name = name;
    _source = source;
    _file = file;
    _test = test;
    Matcher header = HEADER.matcher(source);
    int start = header.find() ? header.start() : source.length();
    Matcher a = ANNOTATION.matcher(source.substring(0, start));
    while (a.find()) {
      IType type = TypeSystem.getByFullNameIfValid(a.group(1));
      if (type instanceof IJavaType) {
        Object value = annotationValue(((IJavaType) type).getIntrinsicClass(), a.group(2));
        _annotations.computeIfAbsent(type, t -> new ArrayList<IAnnotationInfo>()).add(annotation(type, value));
      }
    }
  }

  private static Object annotationValue(Class<?> cls, String text) {
    try {
      // The value comes only from a public no-argument or single-String constructor, with
      // backslash escapes dropped, so @a.B("x\"y") passes x"y; any other shape or a failing
      // constructor leaves the value null.
      return text == null ? cls.getConstructor().newInstance() : cls.getConstructor(String.class).newInstance(text.replaceAll("\\\\(.)", "$1"));
    } catch (ReflectiveOperationException e) {
      return null;
    }
  }

  private static IAnnotationInfo annotation(final IType type, final Object value) {
    return new IAnnotationInfo() {
      public String getName() { return type.getName(); }
      public IType getType() { return type; }
      public Object getInstance() { return value; }
    };
  }

  /** Parses the source once; while the parse runs, what it has found so far is what the class has. */
  private synchronized void parse() {
    if (_stmt != null || _parsing) return;
    _parsing = true;
    try {
      Parser parser = new Parser(_source, null, new ScriptPartId(_name, null));
      _stmt = parser.parseClass(this);
      _errors = parser.getErrors();
    } finally {
      _parsing = false;
    }
  }

  /** Called by the parser once the class header is read. */
  public void setHeader(Ast.ClassStmt stmt, boolean bAbstract) {
    _stmt = stmt;
    _abstract = bAbstract;
  }

  /** Called by the parser once the member declarations are read. */
  public void setMembers(Ast.ClassStmt stmt) {
    _properties.clear();
    _methods.clear();
    _constructors.clear();
    for (Ast.VarStmt v : stmt.fields) {
      _properties.add(new FieldInfo(v, v.propertyName == null ? v.name : v.propertyName));
    }
    Map<String, Ast.Func[]> accessors = new LinkedHashMap<String, Ast.Func[]>();
    for (Ast.Func f : stmt.functions) {
      if (f instanceof Ast.PropertyFunc) {
        Ast.Func[] pair = accessors.computeIfAbsent(f.name, k -> new Ast.Func[2]);
        pair[((Ast.PropertyFunc) f).isGetter ? 0 : 1] = f;
      } else if (f.isConstructor) {
        _constructors.add(new ConstructorInfo(f));
      } else {
        _methods.add(new MethodInfo(f));
      }
    }
    for (Map.Entry<String, Ast.Func[]> e : accessors.entrySet()) _properties.add(new AccessorInfo(e.getKey(), e.getValue()[0], e.getValue()[1]));
    if (_constructors.isEmpty() && !"interface".equals(stmt.kind) && !"enhancement".equals(stmt.kind)) _constructors.add(new ConstructorInfo(null));
  }

  public String getName() { return _name; }

  public File getFile() { return _file; }

  public IGosuClassTypeInfo getTypeInfo() {
    parse();
    return new IGosuClassTypeInfo() {
      public String getName() { return _name; }
      public IType getOwnersType() { return SourceGosuClass.this; }
      public IGosuClass getGosuClass() { return SourceGosuClass.this; }
      public List<? extends IPropertyInfo> getProperties() { return _properties; }
      public IPropertyInfo getProperty(CharSequence propName) {
        for (IPropertyInfo p : _properties) if (p.getName().equals(propName.toString())) return p;
        return null;
      }
      public List<? extends IMethodInfo> getMethods() { return _methods; }
      public List<? extends IMethodInfo> getMethods(IType whosAsking) { return _methods; }
      public List<? extends IConstructorInfo> getConstructors() { return _constructors; }
      public Map<IType, List<IAnnotationInfo>> getDeclaredAnnotations() { return _annotations; }
      public List<IAnnotationInfo> getAnnotation(IType type) { return _annotations.getOrDefault(type, Collections.<IAnnotationInfo>emptyList()); }
      public boolean hasAnnotation(IType type) { return _annotations.containsKey(type); }
    };
  }

  public IType getSupertype() {
    parse();
    return _stmt == null ? null : _stmt.supertype;
  }

  public IType[] getInterfaces() {
    parse();
    return _stmt == null ? new IType[0] : _stmt.interfaces.toArray(new IType[0]);
  }

  /** The type an enhancement adds its functions to, or null for a class. */
  public IType getEnhancedType() {
    parse();
    return _stmt == null ? null : _stmt.enhanced;
  }

  public boolean isInterface() {
    parse();
    return _stmt != null && "interface".equals(_stmt.kind);
  }

  /** The uses of types in the source, except those of java.lang, which every source sees. */
  public java.util.Set<? extends gw.lang.tidb.IFeatureInfoRecord> getFeatureInfoRecords(gw.lang.tidb.FeatureInfoRecordsForTypesPredicate predicate) {
    return gw.lang.tidb.TypeInfoIndex.typeUses(this);
  }

  public boolean isEnhancement() {
    parse();
    return _stmt != null && "enhancement".equals(_stmt.kind);
  }

  public boolean isAbstract() {
    parse();
    return _abstract;
  }

  public boolean isAssignableFrom(IType type) {
    if (type == null) return false;
    if (equals(type)) return true;
    if (type.getSupertype() != null && isAssignableFrom(type.getSupertype())) return true;
    for (IType i : type.getInterfaces()) if (isAssignableFrom(i)) return true;
    return false;
  }

  public boolean isTestClass() {
    if (_test) return true;
    IType testCase = TypeSystem.getByFullNameIfValid("junit.framework.TestCase");
    for (IType t = getSupertype(); t != null; t = t.getSupertype()) {
      if (testCase != null && testCase.isAssignableFrom(t)) return true;
    }
    return false;
  }

  public IClassStatement getClassStatement() {
    parse();
    return _stmt;
  }

  public IParsedElement getParsedElement() { return getClassStatement(); }

  public ParseResultsException getParseResultsException() {
    parse();
    return _errors.isEmpty() ? null : new ParseResultsException(_errors, Collections.<IParseIssue>emptyList());
  }

  public String getSource() { return _source; }

  @Override
  public boolean equals(Object o) { return o instanceof SourceGosuClass && ((SourceGosuClass) o)._name.equals(_name); }

  @Override
  public int hashCode() { return _name.hashCode(); }

  @Override
  public String toString() { return _name; }

  // Members
  //--------------------------------------------------------------------------

  private abstract class Member {
    public IType getOwnersType() { return SourceGosuClass.this; }
    public ITypeInfo getContainer() { return getTypeInfo(); }
  }

  private static IParameterInfo[] params(Ast.Func f) {
    if (f == null) return new IParameterInfo[0];
    IParameterInfo[] params = new IParameterInfo[f.params.size()];
    for (int i = 0; i < params.length; i++) {
      final Ast.VarStmt p = f.params.get(i);
      params[i] = new IParameterInfo() {
        public String getName() { return p.name; }
        public IType getFeatureType() { return p.declType == null ? Types.OBJECT : p.declType; }
      };
    }
    return params;
  }

  /** A field of the class; a field with "as" is also a public property of that name. */
  public class FieldInfo extends Member implements IPropertyInfo {
    private final Ast.VarStmt _var;
    private final String _name;

    FieldInfo(Ast.VarStmt var, String name) {
      _var = var;
      _name = name;
    }

    public Ast.VarStmt getDeclaration() { return _var; }
    public String getName() { return _name; }
    public String getFieldName() { return _var.name; }
    public IType getFeatureType() { return _var.declType; }
    /**
     * No accessor is given here, so a field's value cannot be read or set through this info,
     * unlike Gosu, whose property infos carry one.
     */
    public IPropertyAccessor getAccessor() { return null; }
    public boolean isReadable() { return true; }
    public boolean isWritable(IType whosAsking) { return true; }
    public boolean isStatic() { return _var.isStatic; }
    public boolean isPrivate() { return _var.propertyName == null; }
  }

  /** A property made of get and set functions. */
  public class AccessorInfo extends Member implements IPropertyInfo {
    private final String _name;
    private final Ast.Func _getter;
    private final Ast.Func _setter;

    AccessorInfo(String name, Ast.Func getter, Ast.Func setter) {
      _name = name;
      _getter = getter;
      _setter = setter;
    }

    public Ast.Func getGetter() { return _getter; }
    public Ast.Func getSetter() { return _setter; }
    public String getName() { return _name; }
    public IType getFeatureType() { return _getter != null ? _getter.returnType : _setter.params.isEmpty() ? null : _setter.params.get(0).declType; }
    /**
     * As with fields, no accessor is given, so the get and set functions are never run through
     * this info.
     */
    public IPropertyAccessor getAccessor() { return null; }
    public boolean isReadable() { return _getter != null; }
    public boolean isWritable(IType whosAsking) { return _setter != null; }
    public boolean isStatic() { return (_getter != null ? _getter : _setter).isStatic; }
  }

  public class MethodInfo extends Member implements IGosuMethodInfo {
    private final Ast.Func _func;

    MethodInfo(Ast.Func func) { _func = func; }

    public Ast.Func getDeclaration() { return _func; }
    /** The name with the parameter types, as in "greet(java.lang.String)"; the display name is the bare name. */
    public String getName() { return _func.signature(); }
    public String getDisplayName() { return _func.name; }
    public IParameterInfo[] getParameters() { return params(_func); }
    public IType getReturnType() { return _func.returnType; }
    public boolean isStatic() { return _func.isStatic; }
    public boolean isPrivate() { return _func.isPrivate; }
    public IDynamicFunctionSymbol getDfs() { return _func.getDynamicFunctionSymbol(); }

    @Override
    public String toString() { return _func.signature(); }
  }

  public class ConstructorInfo extends Member implements IConstructorInfo {
    private final Ast.Func _func;

    ConstructorInfo(Ast.Func func) { _func = func; }

    public Ast.Func getDeclaration() { return _func; }
    public String getName() { return getRelativeName(); }
    public IParameterInfo[] getParameters() { return params(_func); }
  }
}
