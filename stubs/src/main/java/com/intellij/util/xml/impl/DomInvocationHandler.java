// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.psi.impl.source.xml.XmlParsing;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.Attribute;
import com.intellij.util.xml.Convert;
import com.intellij.util.xml.ConvertContext;
import com.intellij.util.xml.Converter;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomNameStrategy;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.GenericValue;
import com.intellij.util.xml.NameStrategy;
import com.intellij.util.xml.NameStrategyForAttributes;
import com.intellij.util.xml.Required;
import com.intellij.util.xml.SubTag;
import com.intellij.util.xml.SubTagList;
import com.intellij.util.xml.SubTagsList;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.*;
import java.util.WeakHashMap;
import javassist.util.proxy.ProxyFactory;
import javassist.util.proxy.ProxyObject;

/** One DOM element: a tag (or an attribute of its parent's tag) read and written through the getters of its interface. */
public class DomInvocationHandler {
  private static final Map<Object, DomInvocationHandler> HANDLERS = Collections.synchronizedMap(new WeakHashMap<>());
  final DomManagerImpl manager;
  final Class<?> type;
  final Type genericType;
  final DomInvocationHandler parent;
  final String name;
  final boolean attribute;
  final Method origin;
  XmlTag tag;
  DomFileElementImpl<?> file;
  Module module;
  private Object proxy;
  private final Map<String, Object> children = new HashMap<>();

  DomInvocationHandler(DomManagerImpl manager, Class<?> type, Type genericType, DomInvocationHandler parent, String name, boolean attribute, Method origin) {
    this.manager = manager; this.type = type; this.genericType = genericType; this.parent = parent;
    this.name = name; this.attribute = attribute; this.origin = origin;
  }

  public static DomInvocationHandler of(Object proxy) { return HANDLERS.get(proxy); }

  synchronized Object proxy() {
    if (proxy != null) return proxy;
    Class<?> impl = manager.implementation(type);
    try {
      if (impl != null) {
        ProxyFactory f = new ProxyFactory();
        f.setSuperclass(impl);
        proxy = f.createClass().getDeclaredConstructor().newInstance();
        ((ProxyObject) proxy).setHandler((self, m, proceed, args) -> proceed != null ? proceed.invoke(self, args) : invoke(self, declared(m), args));
      } else {
        proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, m, args) ->
          m.isDefault() ? InvocationHandler.invokeDefault(self, m, args) : invoke(self, m, args));
      }
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException(e);
    }
    HANDLERS.put(proxy, this);
    return proxy;
  }

  /** The interface method that an abstract method of an implementation class stands for: it carries the DOM annotations. */
  private Method declared(Method m) {
    try { return type.getMethod(m.getName(), m.getParameterTypes()); } catch (NoSuchMethodException e) { return m; }
  }

  XmlTag tag() {
    if (attribute) return parent.tag();
    // once the file is parsed again, the root and a single sub-tag are found again at their place, and an element of a list takes
    // the tag of its name at its place when that tag stands for it: its text is the same, or it is the only one of the list whose
    // text changed; one whose place now holds another element stays with its tag and writes nothing
    if (tag != null && !tag.isValid() && !listed()) tag = parent != null ? null : file != null ? file.getRootTag() : tag;
    if (tag != null && !tag.isValid() && tag.getParent() instanceof XmlTag && parent.tag() != null) {
      XmlTag[] was = ((XmlTag) tag.getParent()).findSubTags(tag.getName()), now = parent.tag().findSubTags(tag.getName());
      int i = Arrays.asList(was).indexOf(tag);
      boolean others = now.length == was.length;
      for (int j = 0; others && j < now.length; j++) others = j == i || now[j].getText().equals(was[j].getText());
      if (i < now.length && (others || now[i].getText().equals(tag.getText()))) { tag = now[i]; remember(tag, this); }
    }
    if (tag != null && (tag.getParent() != null || parent == null)) return tag;
    tag = null;
    if (parent != null && parent.tag() != null) tag = parent.tag().findFirstSubTag(name);
    return tag;
  }

  /** Whether the element is one of a list of sub-tags, read by a list getter or made by an add method. */
  private boolean listed() {
    return origin != null && (List.class.isAssignableFrom(origin.getReturnType()) || origin.getName().startsWith("add"));
  }

  /** The element's tag, made when missing (a mock element's own in a file of the project) with the required children of the model. */
  XmlTag ensureTag() {
    if (attribute) return parent.ensureTag();
    if (tag() == null) {
      XmlTag p = parent == null && file == null ? null : parent.ensureTag();
      tag = p == null ? XmlParsing.parseTag("<" + name + "/>", PsiManager.getInstance(manager.getProject())) : p.addSubTag(p.createChildTag(name, "", null, false), false);
      remember(tag, this);
      addRequiredChildren();
    }
    return tag;
  }

  /** Makes the required attributes (empty, the identifying one first) and the required single sub-tags of a tag just made. */
  public void addRequiredChildren() {
    Method[] methods = type.getMethods();
    Arrays.sort(methods, Comparator.comparing(m -> m.getAnnotation(Required.class) == null || !m.getAnnotation(Required.class).identifier()));
    for (Method m : methods) {
      Required r = m.getAnnotation(Required.class);
      if (r == null || !r.value() || m.getParameterCount() != 0 || !DomElement.class.isAssignableFrom(m.getReturnType())) continue;
      if (GenericAttributeValue.class.isAssignableFrom(m.getReturnType())) ((DomElement) child(m)).ensureXmlElementExists();
      else ((DomElement) child(m)).ensureTagExists();
    }
  }

  private void remember(XmlTag t, DomInvocationHandler h) {
    synchronized (manager.elements) { manager.elements.computeIfAbsent(t, k -> new HashMap<>()).put(h.type, (DomElement) h.proxy()); }
  }

  private DomNameStrategy strategy(boolean forAttribute) {
    for (DomInvocationHandler h = this; h != null; h = h.parent) {
      NameStrategyForAttributes a = h.type.getAnnotation(NameStrategyForAttributes.class);
      NameStrategy n = h.type.getAnnotation(NameStrategy.class);
      Class<? extends DomNameStrategy> c = forAttribute && a != null ? a.value() : n != null ? n.value() : null;
      if (c != null) {
        try { return c.getDeclaredConstructor().newInstance(); } catch (ReflectiveOperationException e) { throw new IllegalStateException(e); }
      }
    }
    return DomNameStrategy.HYPHEN_STRATEGY;
  }

  private static String property(String method) {
    for (String p : new String[]{"get", "is", "add", "set"}) if (method.startsWith(p)) return method.substring(p.length());
    return method;
  }

  private static String singular(String s) {
    if (s.endsWith("ies")) return s.substring(0, s.length() - 3) + "y";
    if (s.endsWith("sses") || s.endsWith("shes") || s.endsWith("ches") || s.endsWith("xes")) return s.substring(0, s.length() - 2);
    return s.endsWith("s") ? s.substring(0, s.length() - 1) : s;
  }

  private static Type typeArgument(Type t) {
    return t instanceof ParameterizedType ? ((ParameterizedType) t).getActualTypeArguments()[0] : Object.class;
  }

  private static Class<?> raw(Type t) {
    return t instanceof Class ? (Class<?>) t : t instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) t).getRawType() : Object.class;
  }

  /** The value class of a generic value element: the argument of GenericValue in its declared type. */
  private Class<?> valueClass() {
    if (GenericValue.class.isAssignableFrom(raw(genericType)) && genericType instanceof ParameterizedType) return raw(typeArgument(genericType));
    for (Type t : type.getGenericInterfaces()) if (GenericValue.class.isAssignableFrom(raw(t)) && t instanceof ParameterizedType) return raw(typeArgument(t));
    return String.class;
  }

  String attributeName(Method m) {
    Attribute a = m.getAnnotation(Attribute.class);
    return a != null && !a.value().isEmpty() ? a.value() : strategy(true).convertName(property(m.getName()));
  }

  /** The tag names that a getter of a sub-tag or a list of sub-tags reads. */
  List<String> tagNames(Method m) {
    SubTagsList many = m.getAnnotation(SubTagsList.class);
    if (many != null) return many.tagName().isEmpty() || !m.getName().startsWith("add") ? Arrays.asList(many.value()) : Collections.singletonList(many.tagName());
    SubTagList list = m.getAnnotation(SubTagList.class);
    if (list != null && !list.value().isEmpty()) return Collections.singletonList(list.value());
    SubTag sub = m.getAnnotation(SubTag.class);
    if (sub != null && !sub.value().isEmpty()) return Collections.singletonList(sub.value());
    String p = property(m.getName());
    return Collections.singletonList(strategy(false).convertName(List.class.isAssignableFrom(m.getReturnType()) ? singular(p) : p));
  }

  private Type elementType(String tagName, Type fallback) {
    for (Method m : type.getMethods())
      if (m.getParameterCount() == 0 && List.class.isAssignableFrom(m.getReturnType()) && m.getAnnotation(SubTagsList.class) == null
          && tagNames(m).contains(tagName)) return typeArgument(m.getGenericReturnType());
    return fallback;
  }

  DomElement wrap(XmlTag t, Type elementType, Method m) {
    synchronized (manager.elements) {
      Map<Class<?>, DomElement> known = manager.elements.get(t);
      if (known != null && known.get(raw(elementType)) != null) return known.get(raw(elementType));
    }
    DomInvocationHandler h = new DomInvocationHandler(manager, raw(elementType), elementType, this, t.getName(), false, m);
    h.tag = t;
    remember(t, h);
    return (DomElement) h.proxy();
  }

  /** The element for a sub-tag of this element's tag, found through the getter that reads it. */
  DomElement childFor(XmlTag sub) {
    for (Method m : type.getMethods()) {
      if (m.getParameterCount() != 0 || !(m.getName().startsWith("get") || m.getName().startsWith("is"))) continue;
      boolean isList = List.class.isAssignableFrom(m.getReturnType());
      if (!isList && !DomElement.class.isAssignableFrom(m.getReturnType()) || GenericAttributeValue.class.isAssignableFrom(m.getReturnType())) continue;
      if (!tagNames(m).contains(sub.getName())) continue;
      Type t = isList ? elementType(sub.getName(), typeArgument(m.getGenericReturnType())) : m.getGenericReturnType();
      if (!isList && sub != tag().findFirstSubTag(sub.getName())) continue;
      return wrap(sub, t, m);
    }
    return null;
  }

  GenericAttributeValue attributeFor(String attributeName) {
    for (Method m : type.getMethods())
      if (m.getParameterCount() == 0 && GenericAttributeValue.class.isAssignableFrom(m.getReturnType()) && attributeName(m).equals(attributeName))
        return (GenericAttributeValue) child(m);
    return null;
  }

  private synchronized Object child(Method m) {
    Class<?> rt = m.getReturnType();
    if (GenericAttributeValue.class.isAssignableFrom(rt)) {
      String n = attributeName(m);
      return children.computeIfAbsent("@" + n, k -> new DomInvocationHandler(manager, rt, m.getGenericReturnType(), this, n, true, m).proxy());
    }
    if (m.getAnnotation(Attribute.class) != null) return convert(attributeValue(tag(), attributeName(m)), rt);
    if (List.class.isAssignableFrom(rt)) {
      List<String> names = tagNames(m);
      Type et = typeArgument(m.getGenericReturnType());
      List<DomElement> r = new ArrayList<>();
      if (tag() != null)
        for (XmlTag t : tag().getSubTags()) if (names.contains(t.getName())) r.add(wrap(t, names.size() > 1 ? elementType(t.getName(), et) : et, m));
      return r;
    }
    String n = tagNames(m).get(0);
    if (DomElement.class.isAssignableFrom(rt)) {
      XmlTag t = tag() == null ? null : tag().findFirstSubTag(n);
      if (t != null) return wrap(t, m.getGenericReturnType(), m);
      return children.computeIfAbsent(n, k -> new DomInvocationHandler(manager, rt, m.getGenericReturnType(), this, n, false, m).proxy());
    }
    XmlTag t = tag() == null ? null : tag().findFirstSubTag(n);
    return convert(t == null ? null : t.getValue().getTrimmedText(), rt);
  }

  private Object add(Method m, Object[] args) {
    String n = tagNames(m).get(0);
    XmlTag p = ensureTag();
    XmlTag newTag = p.createChildTag(n, "", null, false);
    XmlTag[] same = p.findSubTags(n);
    int index = args != null && args.length == 1 && args[0] instanceof Integer ? (Integer) args[0] : same.length;
    PsiElement added = index < same.length ? p.addBefore(newTag, same[index]) : same.length > 0 ? p.addAfter(newTag, same[same.length - 1]) : p.addSubTag(newTag, false);
    return wrap((XmlTag) added, m.getGenericReturnType(), m);
  }

  private void set(Method m, Object value) {
    String p = property(m.getName());
    for (String g : new String[]{"get" + p, "is" + p}) {
      try {
        Method getter = type.getMethod(g);
        if (GenericValue.class.isAssignableFrom(getter.getReturnType())) { ((GenericDomValue) child(getter)).setStringValue(text(value)); return; }
        if (getter.getAnnotation(Attribute.class) != null) { setAttributeValue(ensureTag(), attributeName(getter), text(value)); return; }
      } catch (NoSuchMethodException e) {
        continue;
      }
    }
    String n = strategy(false).convertName(p);
    XmlTag t = ensureTag().findFirstSubTag(n);
    if (t == null) t = ensureTag().addSubTag(ensureTag().createChildTag(n, "", null, false), false);
    t.getValue().setText(text(value));
  }

  private static String text(Object value) {
    return value == null ? null : value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
  }

  /** A DOM value is the attribute's text with its entities decoded; it is written back escaped. */
  private static String attributeValue(XmlTag tag, String name) {
    XmlAttribute a = tag == null ? null : tag.getAttribute(name);
    return a == null ? null : a.getDisplayValue();
  }

  private static void setAttributeValue(XmlTag tag, String name, String value) {
    tag.setAttribute(name, value == null ? null : XmlParsing.escapeAttribute(value));
  }

  String getStringValue() {
    if (attribute) return attributeValue(tag(), name);
    return tag() == null ? null : tag().getValue().getTrimmedText();
  }

  void setStringValue(String v) {
    if (attribute) {
      if (v != null || tag() != null) setAttributeValue(ensureTag(), name, v);
    } else if (v == null) {
      if (tag() != null) tag().getValue().setText("");
    } else ensureTag().getValue().setText(v);
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  static Object convert(String s, Class<?> c) {
    if (c == String.class || c == Object.class) return s;
    if (s == null || s.trim().isEmpty()) return c == boolean.class ? Boolean.FALSE : c.isPrimitive() ? (c == long.class ? (Object) 0L : c == double.class ? (Object) 0.0 : (Object) 0) : null;
    s = s.trim();
    try {
      if (c == Integer.class || c == int.class) return Integer.valueOf(s);
      if (c == Long.class || c == long.class) return Long.valueOf(s);
      if (c == Double.class || c == double.class) return Double.valueOf(s);
      if (c == Float.class || c == float.class) return Float.valueOf(s);
      if (c == Boolean.class || c == boolean.class) return Boolean.valueOf(s);
      if (c.isEnum()) {
        for (Object e : c.getEnumConstants()) if (((Enum) e).name().equalsIgnoreCase(s) || e.toString().equals(s)) return e;
        return null;
      }
    } catch (NumberFormatException e) {
      return null;
    }
    return null;
  }

  private Converter<Object> converter() {
    Convert cv = origin == null ? null : origin.getAnnotation(Convert.class);
    if (cv != null) {
      try {
        @SuppressWarnings("unchecked") Converter<Object> c = cv.value().getDeclaredConstructor().newInstance();
        return c;
      } catch (ReflectiveOperationException e) {
        throw new IllegalStateException(e);
      }
    }
    Class<?> vc = valueClass();
    return new Converter<Object>() {
      public Object fromString(String s, ConvertContext context) { return convert(s, vc); }
      public String toString(Object t, ConvertContext context) { return text(t); }
    };
  }

  ConvertContext context() {
    DomElement e = (DomElement) proxy();
    return new ConvertContext() {
      public DomElement getInvocationElement() { return e; }
    };
  }

  private DomFileElementImpl<?> file() { return parent == null ? file : parent.file(); }

  @SuppressWarnings("unchecked")
  Object invoke(Object self, Method m, Object[] args) throws Throwable {
    String n = m.getName();
    int argc = args == null ? 0 : args.length;
    Class<?> rt = m.getReturnType();
    // an attribute getter of the model may share its name with a value method (Param.getValue())
    if (argc == 0 && GenericAttributeValue.class.isAssignableFrom(rt)) return child(m);
    switch (n + "/" + argc) {
      case "equals/1": return self == args[0];
      case "hashCode/0": return System.identityHashCode(self);
      case "toString/0": return type.getSimpleName() + "<" + name + ">";
      case "getXmlTag/0": return tag();
      case "getXmlElement/0": return attribute ? (tag() == null ? null : tag().getAttribute(name)) : tag();
      case "getXmlAttribute/0": return tag() == null ? null : tag().getAttribute(name);
      case "getXmlAttributeValue/0": return tag() == null || tag().getAttribute(name) == null ? null : tag().getAttribute(name).getValueElement();
      case "ensureTagExists/0": return ensureTag();
      case "ensureXmlElementExists/0":
        if (!attribute) return ensureTag();
        if (tag() == null || tag().getAttribute(name) == null) ensureTag().setAttribute(name, "");
        return tag().getAttribute(name);
      case "getParent/0": return parent == null ? file : parent.proxy();
      case "getRoot/0": return file();
      case "getModule/0":
        if (module != null) return module;
        if (parent != null) return parent.getModule();
        return file == null ? null : ModuleUtilCore.findModuleForPsiElement(file.getFile());
      case "getManager/0": return manager;
      case "exists/0": return attribute ? tag() != null && tag().getAttribute(name) != null : tag() != null;
      case "isValid/0": return tag() == null ? parent == null || parent.invoke(parent.proxy(), m, args) == Boolean.TRUE : tag().isValid();
      case "undefine/0":
        if (attribute) { if (tag() != null) tag().setAttribute(name, null); }
        else if (tag() != null) { tag().delete(); tag = null; }
        return null;
      case "getXmlElementName/0": return name;
      // Always empty in this stub, while the platform gives the namespace that the element's tag
      // belongs to.
      case "getXmlElementNamespace/0": return "";
      case "getGenericInfo/0": return new DomGenericInfoEx(this);
      case "getDomElementType/0": return genericType;
      case "accept/1": ((DomElementVisitor) args[0]).visitDomElement((DomElement) self); return null;
      case "acceptChildren/1":
        for (DomElement child : children()) child.accept((DomElementVisitor) args[0]);
        return null;
      // When the other element has no tag this stub leaves this element as it is, while the
      // platform undefines this element instead.
      case "copyFrom/1":
        DomElement other = (DomElement) args[0];
        if (attribute) setStringValue(((GenericValue<?>) other).getStringValue());
        else if (other.getXmlTag() != null) { tag = (XmlTag) ensureTag().replace(other.getXmlTag()); remember(tag, this); }
        return null;
      // Both return the same proxy here, while the platform's stable copy is a separate element
      // that finds its tag again after the file changes.
      case "createMutableCopy/0": case "createStableCopy/0": return self;
      // An element read through a getter takes only that getter's annotations here, while the
      // platform falls back to the annotations of the element's class when the getter has none.
      case "getAnnotation/1": return origin == null ? type.getAnnotation((Class<Annotation>) args[0]) : origin.getAnnotation((Class<Annotation>) args[0]);
      case "getChildDescription/0": return new DomChildDescriptionImpl(name, origin);
      case "getParentOfType/2":
        for (Object e = (Boolean) args[1] ? (parent == null ? file : parent.proxy()) : self; e != null; e = ((DomElement) e).getParent())
          if (((Class<?>) args[0]).isInstance(e)) return e;
        return null;
      case "getConverter/0": return converter();
      case "getStringValue/0": case "getRawText/0": return getStringValue();
      case "setStringValue/1": setStringValue((String) args[0]); return null;
      case "getValue/0":
        return converter().fromString(getStringValue(), context());
      case "setValue/1":
        setStringValue(args[0] == null ? null : converter().toString(args[0], context()));
        return null;
      default:
    }
    if (argc == 0 && (n.startsWith("get") || n.startsWith("is")) && rt != void.class) return child(m);
    if (n.startsWith("add") && DomElement.class.isAssignableFrom(rt)) return add(m, args);
    if (n.startsWith("set") && argc == 1) { set(m, args[0]); return null; }
    return rt == boolean.class ? Boolean.FALSE : rt.isPrimitive() && rt != void.class ? convert(null, rt) : null;
  }

  /** The children that the model's getters give: attributes, single sub-tags and the elements of sub-tag lists. */
  private List<DomElement> children() {
    List<DomElement> r = new ArrayList<>();
    if (attribute) return r;
    for (Method m : type.getMethods()) {
      if (m.getParameterCount() != 0 || m.getDeclaringClass().getName().startsWith("com.intellij.util.xml.")) continue;
      if (!m.getName().startsWith("get") && !m.getName().startsWith("is")) continue;
      if (DomElement.class.isAssignableFrom(m.getReturnType())) r.add((DomElement) child(m));
      else if (List.class.isAssignableFrom(m.getReturnType()) && typeArgument(m.getGenericReturnType()) instanceof Class
               && DomElement.class.isAssignableFrom((Class<?>) typeArgument(m.getGenericReturnType()))) {
        for (Object e : (List<?>) child(m)) r.add((DomElement) e);
      }
    }
    return r;
  }

  private Module getModule() {
    try { return (Module) invoke(proxy(), DomElement.class.getMethod("getModule"), null); } catch (Throwable e) { return null; }
  }
}
