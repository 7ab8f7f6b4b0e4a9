/*
 * Plugs an XML code generator into the IDE's codegen framework and decides which modules and files
 * it handles. On generate it reads the gwxmlmodule.xml descriptors found in the module's dependent
 * IDE modules and library jars, and turns them into a tree of CodegenModule objects. For
 * incremental runs it also widens the updated files to their transitive dependents, then hands one
 * config to the runner inherited from the base class. A static helper launches a separate JVM on
 * that runner's classpath to fetch WSDLs, streaming its output to a view. init must run before
 * generate, because incremental support is read from the runner only there.
 */
package com.elnovio.studio.codegen.xml;

import com.google.common.collect.ImmutableList;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.pl.codegen.api.DefaultCodegenModule;
import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.AbstractIJCodeGenerator;
import com.elnovio.studio.codegen.CodegenContext;
import com.elnovio.studio.codegen.CodegenMonitor;
import com.elnovio.studio.codegen.CodegenProjectComponent;
import com.elnovio.studio.codegen.CodegenUtil;
import com.elnovio.studio.codegen.view.WsdlFetcherView;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.util.CustomProcessHandler;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.LibraryOrderEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.util.PathUtil;
import com.intellij.util.lang.UrlClassLoader;

import gw.gosu.ij.util.ExceptionHandling;
import gw.xml.codegen.api.IXmlCodegenIndex;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.ImageIcon;

public class XmlIJCodeGenerator extends AbstractIJCodeGenerator {
  private static final Logger logger = Logger.getInstance("wsdl.fetcher");
  /**
   * Set only in init. Until then it stays false, so generate ignores every non-rebuild call.
   */
  private boolean incrementalModeSupported;

  @Override
  public String getId() {
    return "com.elnovio.pl.xml:gw-xml-codegen";
  }

  @Override
  public String getName() {
    return StudioBundle.message("codegen.xml");
  }

  @Override
  public ImageIcon getIcon() {
    return StudioIcons.XML_CODEGEN;
  }

  @Override
  protected String getCodegenClassName() {
    return "gw.internal.xml.codegen.XmlCodeGenerator";
  }

  @Override
  public boolean supportsExtensions() {
    return false;
  }

  @Override
  public boolean canProcessModule(Module module) {
    // Only the top level of each configured source root is checked, so a gwxmlmodule.xml in a
    // subfolder does not make the module eligible.
    for (VirtualFile root : ModuleRootManager.getInstance(module).getSourceRoots()) {
      if (root.findFileByRelativePath("gwxmlmodule.xml") != null) {
        return true;
      }
    }
    return false;
  }

  public void init(Project project) {
    super.init(project);
    // Read once from the runner at init time, not on each generate call.
    incrementalModeSupported = XmlCodegenUtil.isIncrementalModeSupported(runner);
  }

  @Override
  public boolean isIncremental() {
    return incrementalModeSupported;
  }

  @Override
  public boolean canProcessFile(Module module, VirtualFile file) {
    // Both conditions must hold: the extension is in XML_EXTENSIONS, and the file has a path
    // relative to a source root of the given module.
    return XmlCodegenUtil.XML_EXTENSIONS.contains(file.getExtension()) && XmlFileIndex.getPathUnderSourceRoot(file, module) != null;
  }

  @Override
  public void generate(Module module, List<Path> updates, List<Path> deletes, boolean rebuild, CodegenContext ctx) throws Exception {
    // Without incremental support, non-rebuild calls return at once, so their updates and deletes
    // are not processed at all.
    if (!rebuild && !incrementalModeSupported) {
      return;
    }
    // Building the descriptor graph reads module roots and jar contents, so it runs as a read
    // action after indexing. A null result means this module's own descriptor was never
    // registered, for example because it has no gwxmlmodule.xml. The jars it opens are closed once
    // the generation has run.
    try (DependencyContext dependencyContext = DumbService.getInstance(module.getProject()).runReadActionInSmartMode(
        () -> new DependencyContext(module))) {
      // Resolving this module's descriptor recursively builds CodegenModules for its declared
      // dependencies first, and records each one in ctx under its gwxmlmodule name.
      CodegenModule codegenModule = DumbService.getInstance(module.getProject()).runReadActionInSmartMode(
          () -> dependencyContext.getCodegenModule(ctx));
      if (codegenModule == null) {
        return;
      }
      // Each updated file pulls in the files XmlFileIndex reports as its dependents, transitively,
      // within the module and its dependencies. For example, if B depends on A and C on B,
      // updating A adds B and C.
      if (!rebuild) {
        Set<VirtualFile> dependents = new HashSet<>();
        for (Path path : updates) {
          VirtualFile file = CodegenUtil.toVirtualFile(path);
          DumbService.getInstance(module.getProject())
              .runReadActionInSmartMode(() -> collectDependents(file, dependents,
                  module.getModuleWithDependenciesScope()));
        }
        // The set removes duplicates between the original updates and the collected dependents, so
        // the resulting list has no fixed order.
        Set<Path> newUpdates = new HashSet<>(updates);
        newUpdates.addAll(updates);
        newUpdates.addAll(CodegenUtil.toPaths(dependents));
        updates = new ArrayList<>(newUpdates);
      }
      // Wraps the project's codegen monitor so progress goes through the shared component.
      // notifyChanges is called only after run returns normally.
      CodegenMonitor codegenMonitor = CodegenProjectComponent.getInstance(module.getProject()).getMonitor();
      XmlCodegenProgressMonitor xmlCodegenProgressMonitor = new XmlCodegenProgressMonitor(codegenMonitor);
      IXmlCodegenIndex index = new XmlIJCodegenIndex(module);
      CodegenConfig config;
      // In bytecode mode classes go to the class output path and sources to the source output
      // path. Otherwise sources go to the output path and the last argument is null.
      if (XmlCodegenUtil.isGenerateBytecode(runner)) {
        Path outputClassDir = CodegenUtil.getOutputClassPath(module);
        Path outputSourceDir = CodegenUtil.getOutputPath(module);
        config = XmlCodegenUtil.createConfig(codegenModule, index, updates, deletes, rebuild, outputClassDir, xmlCodegenProgressMonitor,
            CodegenUtil.getLocale(), CodegenUtil.getDisplayPropertiesLocation(ctx.project), outputSourceDir);
      } else {
        Path outputDir = CodegenUtil.getOutputPath(module);
        config = XmlCodegenUtil.createConfig(codegenModule, index, updates, deletes, rebuild, outputDir, xmlCodegenProgressMonitor,
            CodegenUtil.getLocale(), CodegenUtil.getDisplayPropertiesLocation(ctx.project), null);
      }
      // Runs inside the try block, so the jar file systems opened for the descriptors stay open
      // while the generator reads them.
      runner.run(config);
      xmlCodegenProgressMonitor.notifyChanges();
    }
  }

  /**
   * Runs gw.xml.ws.WsdlFetcher in a child JVM, passing the target directory and then each URI as
   * arguments. The call blocks until the process exits and both of its output streams are drained.
   */
  public static void fetchWsdls(final Project project, final List<String> uris, final File targetDir, final WsdlFetcherView wsdlFetcherView) {
    CustomProcessHandler fetchProcessHandler = new CustomProcessHandler();
    wsdlFetcherView.getConsole().attachToProcess(fetchProcessHandler);
    // Computed before the try block, so an unsupported class loader makes this method throw
    // instead of printing to the console.
    final String xmlCodgegenLibs = getXmlCodegenClasspath(project);
    wsdlFetcherView.println ("> Fetching... ");
    try {
      final List<String> cmd =  ImmutableList.<String>builder()
              .add(StudioUtilities.getJavaExecutable())
              .add("-cp")
              .add(xmlCodgegenLibs)
              .add("gw.xml.ws.WsdlFetcher")
              .add(targetDir.toString())
              .addAll(uris)
              .build();

      final ProcessBuilder builder = new ProcessBuilder(cmd);
      final Process process = builder.start();
      final InputStream inputStream = process.getInputStream();
      final InputStream errorStream = process.getErrorStream();
      // Lines starting with "SLF4J: " are dropped, and the rest go to the console as error output.
      // This runs on its own thread until stderr ends, while stdout is read on the calling thread.
      final Thread errThread = new Thread(() -> {
        final BufferedReader errorReader = new BufferedReader(new InputStreamReader(errorStream));
        try {
          String line;
          while ((line = errorReader.readLine()) != null) {
            if (line.startsWith("SLF4J: ")) continue;
            wsdlFetcherView.getConsole().print(line + "\n", ConsoleViewContentType.ERROR_OUTPUT);
          }
        } catch (IOException e) {
          logger.error(e);
        } finally {
          try {
            errorReader.close();
          } catch (IOException e) {
            logger.error(e);
          }
        }
      });
      errThread.start();
      // Standard output is echoed line by line to the view on the calling thread.
      final BufferedReader inputReader = new BufferedReader(new InputStreamReader(inputStream));
      try {
        String line;
        while( (line = inputReader.readLine()) != null) {
          wsdlFetcherView.println(line);
        }
      } catch (Exception e) {
        ExceptionHandling.rethrowUnignorableExceptions(e);
        logger.error(e);
      } finally {
        try {
          inputReader.close();
          // Also closes the child's standard input, since nothing is written to it.
          if(process.getOutputStream() != null) {
            process.getOutputStream().close();
          }
        } catch (IOException e) {
          logger.error(e);
        }
      }
      // Waiting for the process and then joining the reader thread makes sure the exit code line
      // prints after every stderr line has reached the console.
      process.waitFor();
      errThread.join();
      wsdlFetcherView.println("Finished. Return Code: " + process.exitValue());
    } catch (IOException e) {
      // A failure to start or read the process is printed to the handler's output stream, while an
      // interruption is logged and the interrupt status restored.
      e.printStackTrace(new PrintWriter(fetchProcessHandler.out));
    } catch (InterruptedException e) {
      logger.error(e);
      Thread.currentThread().interrupt();
    }
  }

  /**
   * Joins the runner class loader's file paths with the platform separator, e.g. "/a.jar:/b.jar" on
   * Unix. Any loader other than the two URL loaders throws.
   */
  private static String getXmlCodegenClasspath(final Project project) {
    // The runner is taken from the project's registered XmlIJCodeGenerator instance, looked up
    // through the project component.
    XmlIJCodeGenerator gen = CodegenProjectComponent.getInstance(project).getCodeGenerator(XmlIJCodeGenerator.class);
    final ClassLoader xmlClassLoader = gen.runner.getClassLoader();
    if (xmlClassLoader instanceof URLClassLoader) {
      return Arrays.stream(((URLClassLoader) xmlClassLoader).getURLs())
              .map(XmlIJCodeGenerator::toFilePath)
              .collect(Collectors.joining(System.getProperty("path.separator")));
    } else if (xmlClassLoader instanceof UrlClassLoader) {
      return ((UrlClassLoader)xmlClassLoader).getUrls().stream()
              .map(XmlIJCodeGenerator::toFilePath)
              .collect(Collectors.joining(System.getProperty("path.separator")));
    } else {
      throw new UnsupportedOperationException("Unsupported Operation");
    }
  }

  /**
   * Converts file URLs to platform paths and decodes escapes, so file:/tmp/a%20b.jar becomes
   * /tmp/a b.jar. URLs that are not valid URIs or cannot map to a File fall back to the raw URL
   * path, which stays percent-encoded.
   */
  private static String toFilePath(URL url) {
    try {
      return new File(url.toURI()).getPath();
    } catch (URISyntaxException | IllegalArgumentException e) {
      return url.getPath();
    }
  }

  /**
   * Depth-first walk over dependents. The contains check visits each file once and stops cycles,
   * such as A and B depending on each other, from recursing forever. The starting file is added
   * only if it turns up as some file's dependent.
   */
  private void collectDependents(VirtualFile file, Set<VirtualFile> files, GlobalSearchScope scope) {
    Collection<VirtualFile> dependents = XmlFileIndex.findDependents(file, scope);
    dependents.forEach(f -> {
      if (!files.contains(f)) {
        files.add(f);
        collectDependents(f, files, scope);
      }
    });
  }

  /**
   * Built once per generate call; the constructor walks the module's dependencies eagerly.
   * allModules is keyed by gwxmlmodule name and ijModules by IDE module name, and the first
   * descriptor registered under a name wins.
   */
  class DependencyContext implements AutoCloseable {
    /**
     * Keyed by jar path and filled lazily by JarModuleDescriptor, so each jar is opened at most
     * once. Every entry is closed in close.
     */
    public final Map<Path, FileSystem> fileSystems = new HashMap<>();
    public final Map<String, ModuleDescriptor> allModules = new HashMap<>();
    public final Map<String, ModuleDescriptor> ijModules = new HashMap<>();
    /**
     * URLs of jars already inspected, so a library shared by several modules is parsed only once.
     */
    public final Set<String> processedJars = new HashSet<>();

    private Module myModule;

    public DependencyContext(Module module) {
      myModule = module;
      fetchIJModules(module);
    }

    public CodegenModule getCodegenModule(UserDataHolder ctx) {
      // Returns null when this module was never registered as an IDE descriptor, including when a
      // jar or another module claimed its gwxmlmodule name first.
      ModuleDescriptor md = ijModules.get(myModule.getName());
      if (md != null) {
        return md.getCodegenModule(allModules, ctx);
      }
      return null;
    }

    /**
     * Looks only at the class roots of library entries that end in .jar. processedJars.add serves
     * as both the check and the mark. A jar is skipped if it lacks a root gwxmlmodule.xml or a
     * name attribute, if its name is already taken, or if it has no local path.
     */
    private void fetchJars(Module module) {
      final OrderEntry[] orderEntries = ModuleRootManager.getInstance(module).getOrderEntries();
      for (OrderEntry entry : orderEntries) {
        if (entry instanceof LibraryOrderEntry) {
          for (VirtualFile vfile : entry.getFiles(OrderRootType.CLASSES)) {
            if ("jar".equals(vfile.getExtension()) && processedJars.add(vfile.getUrl())) {
              final SimpleXmlNode gwXmlModule = getGwModule(vfile);
              if (gwXmlModule != null) {
                final String gwName = gwXmlModule.getAttribute("name");
                if (gwName != null) {
                  ModuleDescriptor jarDep = allModules.get(gwName);
                  if (jarDep == null) {
                    String localPath = PathUtil.getLocalPath(vfile);
                    if (localPath != null) {
                      allModules.put(gwName, new JarModuleDescriptor(vfile, gwXmlModule));
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    private SimpleXmlNode getGwModule(final VirtualFile vfile) {
      final VirtualFile gwXmlModuleFile = vfile.findChild("gwxmlmodule.xml");
      if (gwXmlModuleFile != null) {
        return readGwXmlModule(gwXmlModuleFile);
      }
      return null;
    }

    /**
     * Each dependency's jars are registered before the dependency itself. So when a library jar
     * declares the same gwxmlmodule name as the module's own descriptor, the jar wins. The
     * LinkedHashSet keeps the order getDependencies reports, which decides precedence between
     * modules.
     */
    private void fetchIJModules(Module module) {
      Set<Module> dependantModules = new LinkedHashSet<>();
      ModuleUtil.getDependencies(module, dependantModules);
      for (Module dependantModule : dependantModules) {
        if (ijModules.containsKey(dependantModule.getName())) {
          continue;
        }
        fetchJars(dependantModule);
        processIjModule(dependantModule);
      }
    }

    private void processIjModule(Module module) {
      // A descriptor that cannot be read makes readGwXmlModule throw an unchecked exception, which
      // aborts building the whole context.
      VirtualFile gwXmlModuleFile = findGwXmlInModule(module);
      if (gwXmlModuleFile != null) {
        SimpleXmlNode gwXmlModule = readGwXmlModule(gwXmlModuleFile);
        String gwName = gwXmlModule.getAttribute("name");
        if (gwName != null) {
          ModuleDescriptor ijModuleDep = allModules.get(gwName);
          // If the name is already taken, the module is also left out of ijModules.
          if (ijModuleDep == null) {
            ijModuleDep = new IJModuleDescriptor(module, gwXmlModule);
            allModules.put(gwName, ijModuleDep);
            ijModules.put(module.getName(), ijModuleDep);
          }
        }
      }
    }

    /**
     * Each failure is printed and the loop goes on, so one file system that fails to close does
     * not keep the others open.
     */
    @Override
    public void close() {
      for (FileSystem fileSystem : fileSystems.values()) {
        try {
          fileSystem.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Builds one CodegenModule per descriptor on first request and keeps it. The processing flag
     * marks the descriptor while its dependencies are being resolved.
     */
    abstract class ModuleDescriptor {
      CodegenModule codegenModule;
      SimpleXmlNode gwXmlModule;
      boolean processing;

      public ModuleDescriptor(SimpleXmlNode gwXmlModule) {
        this.gwXmlModule = gwXmlModule;
      }

      public String getName() {
        return gwXmlModule.getAttribute("name");
      }

      public CodegenModule getCodegenModule(Map<String, ModuleDescriptor> allModules, UserDataHolder ctx) {
        final String name = getName();
        // Reentering a descriptor while it is still resolving means a cycle; for example, A lists
        // B and B lists A, so the inner call for A throws. The outer call's finally clears the
        // flag.
        if (processing) {
          throw new IllegalStateException("There is a circular dependency for xml module " + name);
        }
        try {
          processing = true;
          if (codegenModule == null) {
            Map<String, CodegenModule> contextModules = getCachedModules(ctx);
            if (codegenModule == null) {
              List<CodegenModule> dependencies = new ArrayList<>();
              for (SimpleXmlNode dependency : getDependencies()) {
                // Dependency names with no registered descriptor are skipped silently rather than
                // reported.
                ModuleDescriptor depModule = allModules.get(dependency.getAttribute("name"));
                if (depModule != null) {
                  dependencies.add(depModule.getCodegenModule(allModules, ctx));
                }
              }
              codegenModule = createModule(allModules, dependencies);
              // Dependencies finish first, so they are put into the context map before the modules
              // that depend on them.
              contextModules.put(name, codegenModule);
            }
          }
          return codegenModule;
        } finally {
          processing = false;
        }
      }

      /**
       * Returns the children of the dependencies element, each read by its name attribute. A
       * missing descriptor or element gives an empty list.
       */
      private List<SimpleXmlNode> getDependencies() {
        if (gwXmlModule == null || gwXmlModule.getChild("dependencies") == null) {
          return Collections.emptyList();
        }
        return gwXmlModule.getChild("dependencies").getChildren();
      }

      protected abstract CodegenModule createModule(Map<String, ModuleDescriptor> allModules, List<CodegenModule> dependencies);
    }

    /**
     * Creates a LinkedHashMap and stores it in ctx on first use, so later calls with the same ctx
     * add to the same map in insertion order.
     */
    private Map<String, CodegenModule> getCachedModules(UserDataHolder ctx) {
      Map<String, CodegenModule> modules = XmlCodegenUtil.MODULES_KEY.get(ctx);
      if (modules == null) {
        XmlCodegenUtil.MODULES_KEY.set(ctx, modules = new LinkedHashMap<>());
      }
      return modules;
    }

    class JarModuleDescriptor extends ModuleDescriptor {
      private VirtualFile jarFile;

      public JarModuleDescriptor(VirtualFile jarFile, SimpleXmlNode gwXmlModule) {
        super(gwXmlModule);
        this.jarFile = jarFile;
      }

      @Override
      protected CodegenModule createModule(Map<String, ModuleDescriptor> allModules, List<CodegenModule> dependencies) {
        final String localPath = PathUtil.getLocalPath(jarFile);
        if (localPath == null) {
          throw new IllegalStateException("been checked before");
        } else {
          final Path filesystemPath = new File(localPath).toPath();
          try {
            FileSystem fileSystem = fileSystems.get(filesystemPath);
            if (fileSystem == null) {
              // Opens the jar as a zip file system; a null class loader limits the lookup to
              // installed providers. It is cached by path so descriptors share it until
              // DependencyContext.close.
              fileSystem = FileSystems.newFileSystem(filesystemPath, (ClassLoader) null);
              fileSystems.put(filesystemPath, fileSystem);
            }
            // The module's content is rooted at the top of the jar.
            return new DefaultCodegenModule(getName(), fileSystem.getPath("/"), dependencies);
          } catch (Exception e) {
            // Exceptions the handler treats as unignorable are rethrown as they are; anything else
            // is wrapped as unchecked.
            ExceptionHandling.rethrowUnignorableExceptions(e);
            throw ExceptionHandling.wrapAsRuntimeException(e);
          }
        }
      }
    }

    class IJModuleDescriptor extends ModuleDescriptor {
      final Module module;

      public IJModuleDescriptor(Module module, SimpleXmlNode gwXmlModule) {
        super(gwXmlModule);
        this.module = module;
      }

      @Override
      protected CodegenModule createModule(Map<String, ModuleDescriptor> allModules, List<CodegenModule> dependencies) {
        // Only the first content root is used, and a module with no content roots throws here.
        Path contentRoot = CodegenUtil.toPath(ModuleRootManager.getInstance(module).getContentRoots()[0]);
        return new DefaultCodegenModule(getName(), contentRoot, dependencies);
      }
    }
  }


  /**
   * Checks each content root's direct children named in XmlCodegenUtil.SOURCE_ROOTS, in that
   * order, and returns the first gwxmlmodule.xml found. Unlike canProcessModule, this relies on
   * those fixed folder names rather than on the configured source roots.
   */
  private VirtualFile findGwXmlInModule(Module dependentModule) {
    for (VirtualFile root : ModuleRootManager.getInstance(dependentModule).getContentRoots()) {
      for (String sourceRoot : XmlCodegenUtil.SOURCE_ROOTS) {
        VirtualFile sourceRootDir = root.findChild(sourceRoot);
        if (sourceRootDir != null) {
          VirtualFile gwXml = sourceRootDir.findChild("gwxmlmodule.xml");
          if (gwXml != null) {
            return gwXml;
          }
        }
      }
    }
    return null;
  }

  /**
   * The stream is closed by try-with-resources, and an IOException is rethrown unchecked.
   */
  private static SimpleXmlNode readGwXmlModule(final VirtualFile gwXmlModuleFile) {
    try(InputStream in = gwXmlModuleFile.getInputStream()) {
      return SimpleXmlNode.parse(in);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
