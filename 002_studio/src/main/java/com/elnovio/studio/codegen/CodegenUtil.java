/*
 * Gathers the IDE-side helpers that code generation runs on. It finds or creates each module's
 * "generated" source folder and the "generated_classes" output directory, converts between
 * IntelliJ VirtualFiles and NIO Paths through VfsFileSystem, and walks the module graph downward
 * by dependencies and upward by dependents. The codegen XML definition is located per Project or
 * CompileContext, parsed once and cached in that context's user data. createCodegenModule mirrors
 * a module and its dependencies as a CodegenModule graph, which createConfig or
 * createConfigWithLocale package with the output directory, changed and deleted files and,
 * optionally, the locale from getLocale and the URI from getDisplayPropertiesLocation.
 */
package com.elnovio.studio.codegen;

import com.google.common.base.Predicate;
import com.google.common.base.Supplier;
import com.google.common.collect.Collections2;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.pl.codegen.api.DefaultCodegenConfig;
import com.elnovio.pl.codegen.api.DefaultCodegenModule;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.pl.vfsnio.VfsFileSystem;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.ibm.icu.util.ULocale;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.RunResult;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.api.CanceledStatus;
import org.jetbrains.jps.incremental.CompileContext;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Various utility methods used while running code generations
 */
@SuppressWarnings({"UnstableApiUsage", "UnusedReturnValue", "ResultOfMethodCallIgnored"})
public class CodegenUtil {
  // Name of the source folder getOutputPath looks for among the module's source roots and creates
  // when it is absent.
  public static final String GENERATED_SRC = "generated";
  // Directory name that getOutputClassPath resolves next to the module file.
  public static final String GENERATED_CLASSES = "generated_classes";
  public static final Logger CG_LOG = Logger.getInstance("com.elnovio.codegen");

  // Resolved against the project base directory or the compile context's project directory, unless
  // the gw.codegen.configPath system property names another file.
  public static final String CODEGEN_CONFIG_PATH = ".idea/codegen.xml";

  // User-data key under which getCodegenConfig caches the parsed definition on its Project or
  // CompileContext.
  public static final Key<Document> CODEGEN_CONFIG_KEY = new Key<>("CODEGEN_CONFIG");

  private static final String NO_CODEGEN_MSG = "No codegen definition is found: " +
      "you need to re-run 'gen-ide' to generate '" + CODEGEN_CONFIG_PATH + " file.";
  private static final String UNREADABLE_CODEGEN_MSG = "Cannot read codegen definition file: '" + CODEGEN_CONFIG_PATH;
  private static final String INVALID_CODEGEN_MSG = "Cannot parse codegen definition file: '" + CODEGEN_CONFIG_PATH;

  // Keys under which createConfigWithLocale stores the locale tag and the display properties URI
  // in a config.
  public static final String LOCALE = "locale";
  public static final String DISPLAY_PROPERTIES_URI = "displayPropertiesUri";

  // Used only by toPath(String) to log URIs it cannot convert.
  private static final Logger logger = Logger.getInstance(CodegenUtil.class);


  // Finds or creates the child folder under the module's first content root and registers it as a
  // non-test source folder of the first content entry, all in one write action. A module with no
  // content roots fails with an index error inside the action.
  public static VirtualFile createSourceFolder(Object requestor, Module module, String folder){
    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
    WriteAction<VirtualFile> action = new WriteAction<VirtualFile>() {
      @Override
      protected void run(Result<VirtualFile> result) throws Throwable {
        ModifiableRootModel model = rootManager.getModifiableModel();
        VirtualFile file;
        try {
          VirtualFile root = model.getContentRoots()[0];
          file = root.findChild(folder);
          if(file == null) {
            file = root.createChildDirectory(requestor, folder);
          }
          ContentEntry entry = model.getContentEntries()[0];
          entry.addSourceFolder(file, false);
        } catch (Throwable t) {
          // Disposing on failure releases the uncommitted model; commit happens only after every
          // step has succeeded.
          model.dispose();
          throw t;
        }
        model.commit();
        result.setResult(file);
      }
    };
    // executeSilently captures any throwable in the RunResult instead of throwing; an IOException,
    // such as one from createChildDirectory, is wrapped unchecked and any other throwable is
    // rethrown as it is.
    RunResult<VirtualFile> result = action.executeSilently();
    if (result.hasException()) {
      if (result.getThrowable() instanceof IOException) {
        throw new RuntimeException(result.getThrowable());
      }
      result.throwException();
    }
    return result.getResultObject();
  }

  public static Path toPath(VirtualFile file){
    try {
      // A missing file system yields a printed stack trace and null rather than an exception.
      return VfsFileSystem.HOLDER.toPath(file, false);
    } catch (FileSystemNotFoundException ex) {
      ex.printStackTrace();
      return null;
    }
  }

  public static VirtualFile toVirtualFile(Path path){
    try {
      // As with toPath, a FileSystemNotFoundException becomes a printed stack trace and a null
      // result.
      return VfsFileSystem.HOLDER.toVirtualFile(path);
    } catch (FileSystemNotFoundException e) {
      e.printStackTrace();
      return null;
    }
  }

  public static Collection<Path> toPaths(Collection<VirtualFile> files){
    if(files == null) return null;
    // Guava's transform returns a lazy view, so toPath runs on every access and elements may be
    // null where conversion failed; a null collection gives null.
    return Collections2.transform(files, file -> toPath(file));
  }

  public static Path getOutputPath(Module module) {
    VirtualFile generatedOutput = null;
    // If several source roots are named "generated", the last one in iteration order wins.
    for (VirtualFile src : ModuleRootManager.getInstance(module).getSourceRoots()) {
      if(src.getName().equals(GENERATED_SRC)){
        generatedOutput = src;
      }
    }

    if(generatedOutput == null){
      // The module itself serves as the requestor for the folder creation.
      generatedOutput = createSourceFolder(module, module, GENERATED_SRC);
    }

    // May be null when toPath cannot map the folder.
    return toPath(generatedOutput);
  }

  public static Path getOutputClassPath(Module module){
    // Resolves against the directory holding the module file, e.g. /p/mod/mod.iml gives
    // /p/mod/generated_classes; a module without a module file on disk fails with a
    // NullPointerException.
    return Paths.get(module.getModuleFile().getCanonicalPath()).getParent().resolve(GENERATED_CLASSES);
  }

  // Looks through the module's content roots and returns the file's '/'-separated path relative to
  // the first root that contains it or equals it, or null when none does.
  @Nullable
  public static String getPathFromSourceRoot(Module module, VirtualFile file) {
    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
    for (VirtualFile root : rootManager.getContentRoots()) {
      if (VfsUtil.isAncestor(root, file, false)) {
        return VfsUtil.getRelativePath(file, root, '/');
      }
    }
    return null;
  }

  /**
   * @return Modules sorted from lower to higher
   */
  public static List<Module> getSortedModules(Project project) {
    // The module manager is read under a read action, and the array is copied into a mutable list
    // so callers may change it.
    return ApplicationManager.getApplication().runReadAction((Computable<List<Module>>) () -> {
      return new ArrayList<>(Arrays.asList(ModuleManager.getInstance(project).getSortedModules()));
    });
  }


  // Upper-cases only the first character, e.g. "codegen" becomes "Codegen"; an empty string is
  // returned unchanged and null fails.
  public static String capitalize(String string){
    if(string.isEmpty()) return string;
    return Character.toUpperCase(string.charAt(0)) + string.substring(1);
  }

  // Parsing is deferred to the first get, and the Document is cached in the context's user data so
  // later suppliers for the same context reuse it. When no file is found the result is null, so
  // the next get searches and parses again.
  public static Supplier<Document> getCodegenConfig(UserDataHolder context){
    return () -> {
      Document document = context.getUserData(CODEGEN_CONFIG_KEY);
      if (document == null) {
        document = parseCodegenConfigFile(context);
        context.putUserData(CODEGEN_CONFIG_KEY, document);
      }
      return document;
    };
  }

  // Null when no file is located; a read failure, including a file that does not exist, becomes a
  // CodegenException with the unreadable message, and malformed XML one with the parse message.
  private static Document parseCodegenConfigFile(UserDataHolder context) {
    File codegenConfig = findCodegenConfigFile(context);
    if (codegenConfig == null) return null;

    try (InputStream in = new BufferedInputStream(new FileInputStream(codegenConfig))) {
      return getDocumentBuilder().parse(in);
    }
    catch (IOException e) {
      throw new CodegenException(UNREADABLE_CODEGEN_MSG, e);
    }
    catch (SAXException e) {
      throw new CodegenException(INVALID_CODEGEN_MSG, e);
    }
  }

  // Builds a fresh factory and builder on every call.
  private static DocumentBuilder getDocumentBuilder() {
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      // Do not resolve external entities
      factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // External DTDs are not fetched either, and XInclude processing and entity expansion are
      // off.
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      factory.setXIncludeAware(false);
      factory.setExpandEntityReferences(false);
      DocumentBuilder documentBuilder = factory.newDocumentBuilder();
      return documentBuilder;
    }
    catch (ParserConfigurationException e) {
      throw new RuntimeException(e);
    }
  }

  private static File findCodegenConfigFile(UserDataHolder context) {
    // When this property is set it overrides the context-based lookup for every context type.
    String configPath = System.getProperty("gw.codegen.configPath");

    File codegenConfig = null;
    if (configPath == null) {
      if (context instanceof Project) {
        VirtualFile baseDir = ((Project)context).getBaseDir();
        VirtualFile codegenConfigV = baseDir.findFileByRelativePath(CODEGEN_CONFIG_PATH);
        // For a project, the result stays null when .idea/codegen.xml is absent.
        if(codegenConfigV != null && codegenConfigV.getCanonicalPath() != null) {
          codegenConfig = new File(codegenConfigV.getCanonicalPath());
        }
      }
      else if (context instanceof CompileContext) {
        // For a compile context the File is built without checking that it exists, so a missing
        // file surfaces later as the unreadable-file CodegenException.
        codegenConfig = new File(getProjectDir(context), CODEGEN_CONFIG_PATH);
      }
      else {
        throw new IllegalArgumentException("Unsupported context " + context);
      }
    }
    else {
      codegenConfig = new File(configPath);
    }

    return codegenConfig;
  }

  // Reads the project path by reflection from a private field named myProjectPath of the compile
  // context's cancel status object, so the context must be a CompileContext. Any failure,
  // including a ClassCastException for another context or a missing field, is handed to
  // ExceptionHandling and then rethrown unchecked.
  public static String getProjectDir(UserDataHolder context) {
    try {
      CanceledStatus cs = ((CompileContext)context).getCancelStatus();
      Class<? extends CanceledStatus> clazz = cs.getClass();
      Field f = clazz.getDeclaredField("myProjectPath");
      f.setAccessible(true);
      return (String)f.get(cs);
    }
    catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }
  }

  // The LinkedHashSet keeps depth-first discovery order: the module itself comes first when the
  // filter accepts it, followed by its dependencies in the order they are walked.
  public static List<Module> getLowerModules(Module module, Predicate<Module> filter){
    Set<Module> s = new LinkedHashSet<>();
    CodegenUtil.getDependencies(module, s, filter);
    return new ArrayList<>(s);
  }

  /**
   * @param module - Root module.
   * @return All upper modules in the module hierarchy above module, excluding module itself.
   */
  public static List<Module> getUpperModules(Module module){
    // The walk runs inside a read action; it adds the starting module, which is removed
    // afterwards.
    HashSet<Module> visited = new LinkedHashSet<>();
    ApplicationManager.getApplication().runReadAction(() -> {
      getUpperModules(module, visited);
    });
    visited.remove(module);
    return new ArrayList<>(visited);
  }

  // Follows modules that depend on module, transitively; add returning false stops at modules
  // already seen, which also breaks dependency cycles. Unlike the list variant, this leaves module
  // itself in the set.
  public static void getUpperModules(Module module, Set<Module> visited){
    if(visited.add(module)){
      ModuleManager instance = ModuleManager.getInstance(module.getProject());
      for(Module moduleDependentModule : instance.getModuleDependentModules(module)){
        getUpperModules(moduleDependentModule, visited);
      }
    }
  }

  /**
   * Get all the dependencies of the given module, in a modules hierarchy manner.
   * @return The set of all modules reachable from module following dependencies, including module itself,
   *     restricted to those accepted by the filter.
   */
  public static Set<Module> getDependencies(@NotNull Module module, Predicate<Module> filter) {
    // A HashSet, so the result carries no order.
    Set<Module> modules = new HashSet<>();
    getDependencies(module, modules, filter);
    return modules;
  }

  public static void getDependencies(@NotNull Module module, Set<Module> modules, Predicate<Module> filter){
    // Each call starts a fresh visited set; modules already in the passed set are skipped, along
    // with anything reachable only through them.
    getDependencies(module, modules, filter, new HashSet<>());
  }

  private static void getDependencies(@NotNull Module module, Set<Module> modules, Predicate<Module> filter, Set<Module> visited){
    if(modules.contains(module) || !visited.add(module)){
      return;
    }
    // A null filter accepts every module. A rejected module is recorded only as visited, so it is
    // walked once however many paths reach it.
    if(filter == null || filter.apply(module)){
      modules.add(module);
    }
    // Recursion continues through rejected modules, so an accepted module reachable only through a
    // rejected one is still collected.
    Module[] dependencies = ModuleRootManager.getInstance(module).getDependencies();
    for(Module dependency : dependencies){
      getDependencies(dependency, modules, filter, visited);
    }
  }

  public static CodegenModule createCodegenModule(Module module){
    // Starts with an empty memo map, so every call builds a new graph.
    return createCodegenModule(module, new HashMap<>());
  }

  public static CodegenModule createCodegenModule(Module module, Map<String, CodegenModule> modules){
    // The map memoizes by module name, so a module reached through several paths gets a single
    // CodegenModule.
    if(modules.containsKey(module.getName())){
      return modules.get(module.getName());
    }

    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);

    //TODO: decide what to do with modules with 0 or multiple content roots
    VirtualFile[] contentRoots = rootManager.getContentRoots();
    if(contentRoots.length != 1){
      throw new RuntimeException(String.format("Module %s expected to have one content root but has %d", module.getName(), contentRoots.length));
    }
    DefaultCodegenModule codegenModule = new DefaultCodegenModule(module.getName(), toPath(contentRoots[0]));
    // Registering before recursing means a cycle such as A to B to A resolves back to the partly
    // built A from the map instead of recursing without end.
    modules.put(codegenModule.getName(), codegenModule);

    for(Module dep : rootManager.getDependencies()){
      CodegenModule codegenModuleDep = createCodegenModule(dep, modules);
      codegenModule.addDependency(codegenModuleDep);
    }
    return codegenModule;
  }

  // Copies each argument into a new DefaultCodegenConfig that holds no locale entries.
  public static CodegenConfig createConfig(CodegenModule module, Path outputDir, List<Path> updates, List<Path> deletes, boolean rebuild, ProgressMonitor monitor) throws Exception {
    CodegenConfig config = new DefaultCodegenConfig();
    config.setModule(module);
    config.setOutputDir(outputDir);
    config.setMonitor(monitor);
    config.setRebuild(rebuild);
    config.setUpdatedFiles(updates);
    config.setDeletedFiles(deletes);

    return config;
  }

  public static CodegenConfig createConfigWithLocale(CodegenModule module, Path outputDir,
                                                     List<Path> updates, List<Path> deletes,
                                                     boolean rebuild, ProgressMonitor monitor,
                                                     @Nullable String locale,
                                                     @Nullable String displayPropertiesLocation) {
    CodegenConfig config = new DefaultCodegenConfig();
    config.setModule(module);
    config.setOutputDir(outputDir);
    config.setMonitor(monitor);
    config.setRebuild(rebuild);
    config.setUpdatedFiles(updates);
    config.setDeletedFiles(deletes);

    // Both values are required: if either is null neither key is set, and the config matches what
    // createConfig builds.
    if (locale != null && displayPropertiesLocation != null) {
      config.put(LOCALE, locale);
      config.put(DISPLAY_PROPERTIES_URI, displayPropertiesLocation);
    }

    return config;
  }

  public static String getLocale() {
    // The JVM default locale as a BCP 47 tag, e.g. "en-US"; toLocale turns such a tag back into a
    // ULocale.
    return Locale.getDefault().toLanguageTag();
  }

  public static String getDisplayPropertiesLocation(Project project) {
    // Modules are checked in ModuleManager order; the first whose config locale folder has a child
    // name containing a match for INTERNAL_BUNDLE_PATTERN wins, and its path is returned as a file
    // URI string that toPath(String) converts back. Null when no module qualifies.
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      VirtualFile configLocale = GosuI18nUtil.getConfigLocale(module);
      if (configLocale != null &&
          Arrays.stream(configLocale.getChildren())
              .map(VirtualFile::getName)
              .anyMatch(GosuI18nUtil.INTERNAL_BUNDLE_PATTERN.asPredicate())) {
        return new File(configLocale.getPath()).toURI().toString();
      }
    }

    return null;
  }

  public static ULocale toLocale(String localeName) {
    return localeName != null ? ULocale.forLanguageTag(localeName) : null;
  }

  public static Path toPath(String uri) {
    if (uri == null) {
      return null;
    }

    try {
      // Only URI syntax errors are caught and turned into a logged null; other exceptions from
      // Paths.get propagate to the caller.
      return Paths.get(new URI(uri));
    } catch (URISyntaxException e) {
      logger.error(String.format("Unable to convert URI '%s' to a path", uri));
      return null;
    }
  }
}
