// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Factory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.reflect.DomGenericInfo;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.commons.lang.ClassUtils;

/** Builds DOM elements over XML tags, with the descriptions and implementation classes named in the plug-in descriptors. */
public class DomManagerImpl extends DomManager {
  private static final Map<Project, DomManagerImpl> INSTANCES = new WeakHashMap<>();
  private static final Pattern DESCRIPTION = Pattern.compile("<dom\\.fileDescription[^>]*implementation=\"([\\w.$]+)\"");
  private static final Pattern IMPLEMENTATION = Pattern.compile("<dom\\.implementation[^>]*interfaceClass=\"([\\w.$]+)\"[^>]*implementationClass=\"([\\w.$]+)\"");
  private final Project project;
  private final List<DomFileDescription> descriptions = new ArrayList<>();
  private final Map<Class<?>, Class<?>> implementations = new HashMap<>();
  private final Map<XmlFile, DomFileElementImpl<?>> files = new WeakHashMap<>();
  final Map<XmlTag, Map<Class<?>, DomElement>> elements = new WeakHashMap<>();
  private boolean loaded;

  public DomManagerImpl(Project project) { this.project = project; }

  public static synchronized DomManagerImpl instance(Project project) {
    return INSTANCES.computeIfAbsent(project, DomManagerImpl::new);
  }

  /** Reads the DOM registrations of every plug-in descriptor on the class path. */
  private synchronized void load() {
    if (loaded) return;
    loaded = true;
    try {
      ClassLoader cl = DomManagerImpl.class.getClassLoader();
      for (URL u : Collections.list(cl.getResources("META-INF/plugin.xml"))) {
        String xml;
        try (InputStream in = u.openStream()) { xml = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
        for (Matcher m = IMPLEMENTATION.matcher(xml); m.find(); )
          implementations.put(Class.forName(m.group(1), false, cl), Class.forName(m.group(2), false, cl));
        for (Matcher m = DESCRIPTION.matcher(xml); m.find(); )
          registerFileDescription((DomFileDescription) Class.forName(m.group(1), true, cl).getDeclaredConstructor().newInstance());
      }
    } catch (Exception e) {
      throw new IllegalStateException(e);
    }
  }

  public void registerImplementation(Class<?> domClass, Class<?> implementation) { implementations.put(domClass, implementation); }

  Class<?> implementation(Class<?> domClass) { load(); return implementations.get(domClass); }

  public Project getProject() { return project; }

  /**
   * Unlike the platform, which returns null unless the file's DOM description has a root class
   * that fits domClass, this stub builds a file element for any XML file and any class. It
   * replaces the cached element whenever the class differs.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file, Class<T> domClass) {
    if (file == null) return null;
    DomFileElementImpl<?> f = files.get(file);
    if (f == null || f.getRootElementClass() != domClass) {
      f = new DomFileElementImpl<>(this, file, domClass, null);
      files.put(file, f);
    }
    return (DomFileElement<T>) f;
  }

  @SuppressWarnings("unchecked")
  public <T extends DomElement> DomFileElement<T> getFileElement(XmlFile file) {
    DomFileDescription d = getDomFileDescription(file);
    return d == null ? null : getFileElement(file, d.getRootElementClass());
  }

  public DomElement getDomElement(XmlTag tag) {
    if (tag == null) return null;
    Map<Class<?>, DomElement> m = elements.get(tag);
    if (m != null && !m.isEmpty()) return m.values().iterator().next();
    XmlTag parent = tag.getParentTag();
    if (parent == null) {
      DomFileElement<?> f = tag.getContainingFile() instanceof XmlFile ? getFileElement((XmlFile) tag.getContainingFile()) : null;
      return f == null ? null : f.getRootElement();
    }
    DomElement p = getDomElement(parent);
    return p == null ? null : DomInvocationHandler.of(p).childFor(tag);
  }

  public GenericAttributeValue getDomElement(XmlAttribute attribute) {
    DomElement e = getDomElement(attribute.getParent());
    return e == null ? null : DomInvocationHandler.of(e).attributeFor(attribute.getName());
  }

  /**
   * The physical flag is ignored in this stub, so every mock element is built the same way, while
   * the platform takes the flag into account.
   */
  public <T extends DomElement> T createMockElement(Class<T> aClass, Module module, boolean physical) {
    DomInvocationHandler h = new DomInvocationHandler(this, aClass, aClass, null, "mock", false, null);
    h.module = module;
    return aClass.cast(h.proxy());
  }

  /** An element that passes each call on to the factory's element, asking the factory again once that element is no longer valid. */
  @SuppressWarnings("unchecked")
  public <T extends DomElement> T createStableValue(Factory<T> provider) {
    Object[] current = {provider.create()};
    List<Class<?>> interfaces = ClassUtils.getAllInterfaces(current[0].getClass());
    return (T) Proxy.newProxyInstance(current[0].getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]), (self, m, args) -> {
      if (!((DomElement) current[0]).isValid()) {
        T again = provider.create();
        if (again != null) current[0] = again;
      }
      try {
        return m.invoke(current[0], args);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
    });
  }

  public synchronized void registerFileDescription(DomFileDescription description) {
    descriptions.add(description);
    implementations.putAll(description.getImplementations());
  }

  public DomFileDescription getDomFileDescription(XmlFile file) {
    load();
    for (DomFileDescription d : descriptions) if (d.isMyFile(file, null)) return d;
    return null;
  }

  public DomGenericInfo getGenericInfo(Type type) {
    Class<?> c = type instanceof Class ? (Class<?>) type : (Class<?>) ((java.lang.reflect.ParameterizedType) type).getRawType();
    return new DomGenericInfoEx(new DomInvocationHandler(this, c, type, null, "", false, null));
  }

  public boolean isDomFile(PsiFile file) { return file instanceof XmlFile && getDomFileDescription((XmlFile) file) != null; }
}
