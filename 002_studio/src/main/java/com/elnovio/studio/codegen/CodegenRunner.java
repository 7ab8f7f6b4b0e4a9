/*
 * Finds a code generator class and runs it by reflection, choosing the class loader once in the
 * constructor. The plugin's own loader is tried first, then a loader built from the project
 * definition file's classpath, then one built from Maven-resolved artifacts. Every later class,
 * constructor and method lookup goes through that chosen loader. Proxy helpers bridge interfaces
 * between the two loaders, `copy` rebuilds a module tree with the codegen loader's module class,
 * and `run` sets up property bundles before invoking `generate`.
 */
package com.elnovio.studio.codegen;

import com.google.common.base.Joiner;
import com.google.common.base.Supplier;
import com.google.common.collect.ImmutableMap;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.pl.codegen.api.DefaultCodegenModule;
import com.elnovio.pl.pli18n.api.PropertiesBundleFactory;
import com.elnovio.studio.codegen.lookup.AetherHelper;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.lang.UrlClassLoader;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.eclipse.aether.artifact.Artifact;
import org.eclipse.aether.artifact.DefaultArtifact;
import org.eclipse.aether.resolution.ArtifactResult;
import org.eclipse.aether.resolution.DependencyResolutionException;
import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class CodegenRunner {
  /**
   * Pinned versions keyed by "groupId:artifactId", used when a codegen is resolved from Maven; an
   * id not listed here yields a null version.
   */
  private static Map<String, String> FALLBACK_VERSIONS = ImmutableMap.<String, String>builder()
    .put("com.elnovio.pl.permission:permission-codegen", "11.0.0")
    .put("com.elnovio.pl.pcfcodegen:pcfcodegen", "10.12.12")
    .put("com.elnovio.pl.localization:localization-codegen", "10.0.2")
    .put("com.elnovio.pl.productmodel:productmodel-codegen", "1.0.8")
    .put("com.elnovio.pl.entity:entity-codegen", "11.0.20")
    .put("com.elnovio.pl.xml:gw-xml-codegen", "3.1.1")
    .build();


  private static final Joiner COMMA_JOINER = Joiner.on(", ");

  /**
   * The loader in which the codegen class was found. When it is this class's own loader, the
   * `load` and proxy helpers return their inputs unchanged.
   */
  private final ClassLoader classLoader;
  private        String     codegenId;
  private final String      name;

  private final Constructor<?> generatorConstructor;
  private final Method         genMethod;

  /**
   * True when the loader came from the definition file's classpath and false when it came from
   * Maven; it stays false when the local loader is used.
   */
  private boolean isUsingProjectVersion;

  public CodegenRunner(UserDataHolder context, String codegenId, String name, String codegenClassName) {
    this.codegenId = codegenId;
    this.name = name;

    ClassLoader localLoader = getLocalLoader();
    // The local loader is checked first, so a codegen bundled with the plugin is used ahead of any
    // project or Maven copy.
    if (presenceTest(localLoader, codegenClassName)) {
      this.classLoader = localLoader;
    } else {
    	Supplier<Document> codegenConfig = CodegenUtil.getCodegenConfig(context);
      ClassLoader remoteClassLoader = lookupClassLoader(codegenConfig, codegenId);
      if (presenceTest(remoteClassLoader, codegenClassName)) {
        this.classLoader = remoteClassLoader;
      } else {
        throw new CodegenException("Cannot find codegen class.");
      }
    }

    Class<?> codegenClass = load(codegenClassName);
    // The constructor has to take the codegen loader's own `CodegenConfig` type, which is why that
    // type is loaded through the chosen loader and not referenced directly.
    generatorConstructor = getConstructor(codegenClass, load(CodegenConfig.class));
    genMethod = getMethod(codegenClass, "generate");
  }

  @NotNull
  private ClassLoader lookupClassLoader(Supplier<Document> codegenConfig, String codegenId) {
    // `codegenId` must have the form "group:artifact"; any further colon-separated parts are
    // ignored.
    String[] split = codegenId.split(":");
    String codegenGroupId = split[0];
    String codegenArtifactId = split[1];

    ClassLoader loader = null;
    try {
      // The definition file lookup returns null for an id with no classpath entries. Maven is
      // tried then, or when that lookup throws.
      loader = lookupClassLoaderFromDefinitionFile(codegenConfig, codegenId);
    } catch (CodegenException ignored) {
    }
    if (loader == null) {
      loader = lookupClassLoaderInMaven(codegenGroupId, codegenArtifactId, null);
    }
    return loader;
  }

  private ClassLoader lookupClassLoaderFromDefinitionFile(Supplier<Document> codegenConfig, String codegenId) {
    Document document = codegenConfig.get();
    XPath xpath = XPathFactory.newInstance().newXPath();
    // the id is bound as an XPath variable rather than concatenated into the expression
    xpath.setXPathVariableResolver(variableName -> codegenId);
    List<String> classpath;
    try {
      classpath = getValues("codegens/codegen[@id=$codegenId]/classpath/entry", xpath, document);
    } catch (XPathExpressionException e) {
      throw new CodegenException("Can't read codegen class path from definition file", e);
    }
    // No entries means the id has no classpath in the file; returning null lets the caller fall
    // back to Maven.
    if (classpath.isEmpty()) {
      return null;
    }
    // Each entry is taken as a file path and turned into a URL; the plugin's own loader is passed
    // as the parent of the new loader.
    List<URL> urls = new ArrayList<URL>();
    for (String path : classpath) {
      try {
        urls.add(new File(path).toURI().toURL());
      } catch (MalformedURLException e) {
        throw new CodegenException(e);
      }
    }
    isUsingProjectVersion = true;
    return new CodegenClassLoader(urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
  }

  private List<String> getValues(String expr, XPath xpath, Document document) throws XPathExpressionException {
    NodeList nodes = (NodeList) xpath.evaluate(expr, document, XPathConstants.NODESET);
    List<String> strings = new ArrayList<String>();
    for (int i = 0; i < nodes.getLength(); i++) {
      // Nodes with null text are skipped and the rest are trimmed, so whitespace around paths in
      // the XML does not end up in the URLs.
      String content = nodes.item(i).getTextContent();
      if (content != null) {
        strings.add(content.trim());
      }
    }
    return strings;
  }

  @NotNull
  private ClassLoader lookupClassLoaderInMaven(String codegenGroupId, String codegenArtifactId, String localRepositoryPath) {
    // The only caller here passes null, so the default local repository is used.
    AetherHelper aetherHelper = localRepositoryPath == null ?
                                AetherHelper.createWithDefaultLocalRepository() :
                                new AetherHelper(localRepositoryPath);
    String version = FALLBACK_VERSIONS.get(codegenGroupId + ":" + codegenArtifactId);
    Artifact artifact = new DefaultArtifact(codegenGroupId, codegenArtifactId, "jar", version);
    List<URL> urls = new ArrayList<URL>();
    // Every artifact returned by the resolution contributes its file as one class path URL.
    for (ArtifactResult artifactResult : resolveDependencies(aetherHelper, artifact)) {
      try {
        urls.add(artifactResult.getArtifact().getFile().toURI().toURL());
      } catch (MalformedURLException ignored) {
        throw new CodegenException(ignored);
      }
    }
    isUsingProjectVersion = false;
    return new CodegenClassLoader(urls.toArray(new URL[urls.size()]), getClass().getClassLoader());
  }

  private static List<ArtifactResult> resolveDependencies(AetherHelper aetherHelper, Artifact artifact) {
    try {
      return aetherHelper.resolveDependencies(artifact);
    } catch (DependencyResolutionException e) {
      throw new CodegenException(
        "Can't resolve dependencies for " + artifact.getGroupId() + ":" + artifact.getArtifactId(), e);
    }
  }

  // Reflection and class loading helpers
  public Constructor<?> getConstructor(String className, Class<?>... paramTypes) {
    return getConstructor(load(className), paramTypes);
  }

  public Constructor<?> getConstructor(Class<?> clazz, Class<?>... paramTypes) {
    try {
      return clazz.getConstructor(paramTypes);
    } catch (NoSuchMethodException e) {
      throw new CodegenException(wrongArgumentsMsg(clazz, null, paramTypes), e);
    }
  }

  public Method getMethod(Class<?> clazz, String methodName, Class<?>... paramTypes) {
    try {
      return clazz.getMethod(methodName, paramTypes);
    } catch (NoSuchMethodException e) {
      throw new CodegenException(wrongArgumentsMsg(clazz, methodName, paramTypes), e);
    }
  }

  public <T> T localToForeignProxy(Class<T> clazz, Object delegate) {
    // With the local loader both sides share the same classes, so no proxy is needed and the
    // delegate itself is returned.
    if (isLocalClassLoader()) {
      return (T) delegate;
    }
    return clazz.cast(createProxy(clazz, delegate, getLocalLoader()));
  }

  public Object foreignToLocalProxy(Class clazz, Object delegate) {
    if (isLocalClassLoader()) {
      return delegate;
    }
    // The interface is loaded through the codegen loader and the proxy is defined there, so
    // codegen code sees the local object as its own copy of that type.
    return createProxy(load(clazz), delegate, classLoader);
  }

  public Class<?> load(Class clazz) {
    if (isLocalClassLoader()) {
      return clazz;
    }
    // Loading by name yields the codegen loader's copy of the class, which is a distinct `Class`
    // from the local one when the loaders differ.
    return load(clazz.getName());
  }

  public Class<?> load(String className) {
    try {
      return classLoader.loadClass(className);
    } catch (ClassNotFoundException e) {
      throw new CodegenException("Unsupported version of " + name + " codegen. Expected class not found: " + className, e);
    }
  }

  public InputStream loadResource(String name) {
    return classLoader.getResourceAsStream(name);
  }

  public boolean isRemoteClassLoader() {
    return !isLocalClassLoader();
  }

  public boolean isLocalClassLoader() {
    return classLoader == getLocalLoader();
  }

  private String wrongArgumentsMsg(Class<?> clazz, String methodName, Class[] paramTypes) {
    // For class Foo, method "generate" and no parameters this gives "... Expected method not
    // found: class Foo.generate()"; constructors pass a null name, so no method part is added.
    return "Unsupported version of " + name + " codegen. Expected method not found: "
      + clazz + (methodName == null ? "" : ("." + methodName)) + "(" + COMMA_JOINER.join(paramTypes) + ")";
  }

  private boolean presenceTest(ClassLoader loader, String presenceTestClass) {
    try {
      loader.loadClass(presenceTestClass);
      return true;
    } catch (ClassNotFoundException | NoClassDefFoundError e) {
      return false;
    }
  }

  private ClassLoader getLocalLoader() {
    return getClass().getClassLoader();
  }

  private <T> T createProxy(Class<? extends T> iface, T delegate, ClassLoader loader) {
    return (T) Proxy.newProxyInstance(loader, new Class[] { iface }, new DelegateProxyHandler(delegate));
  }

  public Object copy(CodegenModule module)
      throws NoSuchMethodException, IllegalAccessException,
             InvocationTargetException, InstantiationException {
    // Modules passed to the generator must be instances of the codegen loader's
    // `DefaultCodegenModule`; its constructor takes a name, a source root and a dependency list.
    Class<?> fModuleClass = load(DefaultCodegenModule.class);
    Constructor<?> constructor = fModuleClass.getConstructor(String.class,
                                                               Path.class,
                                                               List.class);

    // Invoke copy(module) on all dependencies
    List<Object> deps = new ArrayList<>();
    // Dependencies are converted first, depth-first through recursion, so the new module is built
    // with dependencies that are already copied.
    for (CodegenModule codegenModule : module.getDependencies()) {
      deps.add(copy((codegenModule)));
    }

    return constructor.newInstance(module.getName(),
                                   module.getSourceRoot(),
                                   deps);
  }

  public void run(CodegenConfig config) throws Exception {
    try {

      // initialize the properties bundle factory with the configured locale
      String localeName = (String) config.optional(String.class, "locale");
      String displayPropertiesUriString = (String) config.optional(String.class, "displayPropertiesUri");
      // The bundle factory is initialized before the generator is constructed, so it is ready when
      // the constructor and `generate` run.
      PropertiesBundleFactory.init(CodegenUtil.toLocale(localeName), CodegenUtil.toPath(displayPropertiesUriString));


    	Object instance = generatorConstructor.newInstance(config);
      genMethod.invoke(instance);
    } catch (InvocationTargetException e) {
      // Both the constructor call and `generate` are reflective, so their failures arrive wrapped.
      // Unwrapping rethrows the generator's own exception, while a cause that is an Error leaves
      // the wrapper in place.
      Throwable cause = e.getCause();
      if (cause instanceof Exception) {
        throw (Exception) cause;
      }
      throw e;
    }
  }

  public boolean isUsingProjectVersion() {
    return isUsingProjectVersion;
  }

  public String getFallbackVersion() {
    // Uses the same "group:artifact" key format as the Maven lookup.
    return FALLBACK_VERSIONS.get(codegenId);
  }


  public ClassLoader getClassLoader() {
    return classLoader;
  }

  public List<URL> getClassPath() {
    // Only the JDK and IntelliJ URL loader types expose their URLs; any other loader type gives an
    // empty list.
    if (classLoader instanceof URLClassLoader) {
      return Arrays.asList(((URLClassLoader) classLoader).getURLs());
    } else if (classLoader instanceof UrlClassLoader) {
      return ((UrlClassLoader) classLoader).getUrls();
    } else {
      return Collections.emptyList();
    }
  }
}
