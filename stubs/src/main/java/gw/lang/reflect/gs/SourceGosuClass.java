// Stand-in for the language runtime's parsed Gosu class (not the real runtime).
package gw.lang.reflect.gs;

import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IErrorType;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeRef;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A class read from its source: the annotations before the class header (@a.B or @a.B("text"),
 * valued by an instance of that class made from the text) and the parameters of its functions.
 * A parameter type that no class has stays an error type of the name written.
 */
public class SourceGosuClass implements IGosuClass, ITypeRef {
  private static final Pattern HEADER = Pattern.compile("\\bclass\\s+\\w+");
  private static final Pattern ANNOTATION = Pattern.compile("@([\\w.]+)(?:\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*\\))?");
  private static final Pattern FUNCTION = Pattern.compile("function\\s+(\\w+)\\s*\\(([^)]*)\\)");

  private final String _name;
  private final String _source;
  private final Map<IType, List<IAnnotationInfo>> _annotations = new LinkedHashMap<IType, List<IAnnotationInfo>>();
  private final List<IMethodInfo> _methods = new ArrayList<IMethodInfo>();

  public SourceGosuClass(String name, String source) {
    _name = name;
    _source = source;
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
    Matcher f = FUNCTION.matcher(source.substring(start));
    while (f.find()) {
      final String methodName = f.group(1);
      final List<IParameterInfo> params = new ArrayList<IParameterInfo>();
      for (String param : f.group(2).split(",")) {
        final String[] nameAndType = param.split(":");
        if (nameAndType.length == 2) {
          final IType paramType = typeOf(nameAndType[1].trim());
          params.add(new IParameterInfo() {
            public String getName() { return nameAndType[0].trim(); }
            public IType getFeatureType() { return paramType; }
          });
        }
      }
      _methods.add(new IMethodInfo() {
        public String getName() { return methodName; }
        public IParameterInfo[] getParameters() { return params.toArray(new IParameterInfo[params.size()]); }
        public IType getReturnType() { return null; }
      });
    }
  }

  private static Object annotationValue(Class<?> cls, String text) {
    try {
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

  private static IType typeOf(final String name) {
    IType type = TypeSystem.getByFullNameIfValid(name);
    return type != null ? type : new IErrorType() {
      public String getName() { return name; }
      public ITypeInfo getTypeInfo() { return null; }
      public boolean isValid() { return false; }
    };
  }

  public String getName() { return _name; }

  public IGosuClassTypeInfo getTypeInfo() {
    return new IGosuClassTypeInfo() {
      public String getName() { return _name; }
      public IGosuClass getGosuClass() { return SourceGosuClass.this; }
      public List<? extends IPropertyInfo> getProperties() { return Collections.emptyList(); }
      public IPropertyInfo getProperty(CharSequence propName) { return null; }
      public List<? extends IMethodInfo> getMethods() { return _methods; }
      public Map<IType, List<IAnnotationInfo>> getDeclaredAnnotations() { return _annotations; }
      public List<IAnnotationInfo> getAnnotation(IType type) { return _annotations.getOrDefault(type, Collections.<IAnnotationInfo>emptyList()); }
      public boolean hasAnnotation(IType type) { return _annotations.containsKey(type); }
    };
  }

  public String getSource() { return _source; }
}
