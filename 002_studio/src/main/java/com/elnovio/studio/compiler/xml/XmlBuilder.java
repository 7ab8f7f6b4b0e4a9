/*
 * Runs XML code generation as a source-generating JPS build step for one module. invoke loads a
 * codegen runner, then builds a DependencyContext that walks the module's dependent modules and
 * their jar classpath entries, registering each gwxmlmodule.xml it finds under that file's name
 * attribute. The building module's descriptor then becomes a CodegenModule, recursively through
 * its declared dependencies, which is cached on the compile context and handed to the runner
 * inside a config. Jar-backed modules are opened as zip file systems held by the context, which
 * closes them all when invoke's try-with-resources block ends.
 */
package com.elnovio.studio.compiler.xml;

import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.pl.codegen.api.DefaultCodegenModule;
import com.elnovio.simplexml.SimpleXmlNode;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.xml.XmlCodegenUtil;
import com.elnovio.studio.compiler.CompilerMonitor;
import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.StudioBuilder;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.util.PathUtil;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.module.JpsModuleSourceRoot;

public class XmlBuilder extends StudioBuilder {

  public XmlBuilder() {
    super( "Xml", BuilderCategory.SOURCE_GENERATOR );
  }

  @Override
  public List<String> getCompilableFileExtensions()
  {
    // Returns a new list each call, so callers cannot alter the shared XML_EXTENSIONS collection
    // through it.
    return new ArrayList<>(XmlCodegenUtil.XML_EXTENSIONS);
  }

  @Override
  public void invoke( CompileContext compileContext, JpsModule module, List<Path> updatedFiles, List<Path> deletedFiles,
                      Path generatedDir, CompilerMonitor monitor, ModuleBuildTarget target,
                      ModuleLevelBuilder.OutputConsumer outputConsumer, boolean rebuild ) throws Exception
  {
    // A null runner means nothing is generated for this build.
    CodegenRunner runner = createCodegenRunnerOrWarn( "com.elnovio.pl.xml:gw-xml-codegen", "Xml", "gw.internal.xml.codegen.XmlCodeGenerator", compileContext, monitor );

    if( runner != null ) {
      // Incremental builds run only when the runner supports incremental mode; a full rebuild
      // always proceeds.
      if( rebuild || XmlCodegenUtil.isIncrementalModeSupported( runner ) ) {
        // The context owns any jar file systems opened while modules are created, so they are
        // closed whether generation finishes or throws.
        try( DependencyContext dependencyContext = new DependencyContext( module ) ) {
          CodegenModule codegenModule = dependencyContext.getCodegenModule( compileContext );
          // Null when the building module has no descriptor in ijModules, in which case the runner
          // is not called.
          if( codegenModule != null) {
            final CodegenConfig config;
            if( XmlCodegenUtil.isGenerateBytecode( runner ) ) {
              // In bytecode mode the compiled classes go to a generated_classes dir next to the generated sources dir
              Path outputClassDir = generatedDir.getParent().resolve( "generated_classes" );
              Path outputSourcesDir = generatedDir;
              // Bytecode mode passes the class directory as the output and the generated directory
              // as a separate sources location; e.g. generatedDir /m/gen gives classes in
              // /m/generated_classes.
              config = XmlCodegenUtil.createConfig( codegenModule, null, updatedFiles, deletedFiles, rebuild,
                outputClassDir, monitor, getLocale(), getDisplayPropertiesLocation(), outputSourcesDir );
            }
            else {
              Path outputDir = generatedDir;
              // Source-only mode writes straight into generatedDir and passes null for the
              // separate sources location.
              config = XmlCodegenUtil.createConfig( codegenModule, null, updatedFiles, deletedFiles, rebuild,
                outputDir, monitor, getLocale(), getDisplayPropertiesLocation(), null );
            }
            runner.run( config );
          }
        }
      }
    }
  }

  @Override
  protected boolean forceBuild( JpsModule module )
  {
    // A module without source roots is never forced.
    List<JpsModuleSourceRoot> anySourceRoot = module.getSourceRoots();
    if( !anySourceRoot.isEmpty() ) {
      // The module directory is the parent of the first source root; e.g. source root /proj/m/src
      // gives /proj/m, so the check looks for /proj/m/res/gwxmlmodule.xml.
      Path modulePath = Paths.get( module.getSourceRoots().get( 0 ).getFile().getParentFile().getPath() );
      if( Files.exists( modulePath.resolve( "res" ).resolve( "gwxmlmodule.xml" ) ) ) {
        // Force a build while the generated_classes marker file is missing
        return !Files.exists( modulePath.resolve( "generated_classes" ).resolve( ".gwxml" ) );
      }
    }
    return false;
  }

  @Override
  protected boolean canCompile(File file, String extension, JavaSourceRootDescriptor sourceRoot )
  {
    // Decides only by the source root's folder name being one of XmlCodegenUtil.SOURCE_ROOTS; the
    // file and extension are not examined.
    return XmlCodegenUtil.SOURCE_ROOTS.contains(sourceRoot.getRootFile().getName());
  }

  /**
   * Collects the gwxml module descriptors reachable from one JPS module and owns the jar file
   * systems opened for them; discovery runs in the constructor and file systems are opened later,
   * during getCodegenModule.
   */
  class DependencyContext implements AutoCloseable {

    /**
     * Zip file systems keyed by jar path, reused across descriptors and closed together by
     * close().
     */
    public final Map<Path,FileSystem> fileSystems = new HashMap<>();
    /**
     * Every descriptor keyed by its gwxmlmodule name attribute; the first one registered under a
     * name wins.
     */
    public final Map<String,ModuleDescriptor> allModules = new HashMap<>();
    /**
     * Only descriptors for IDE modules, keyed by JPS module name, used to find the building
     * module's entry.
     */
    public final Map<String,ModuleDescriptor> ijModules = new HashMap<>();
    /**
     * Absolute jar paths already inspected, so a jar shared by several modules is read once.
     */
    public final Set<String> processedJars = new HashSet<>();
    private JpsModule myModule;

    public DependencyContext( JpsModule module )
    {
      myModule = module;
      fetchIJModules( module );
    }

    public CodegenModule getCodegenModule( UserDataHolder ctx )
    {
      // Looked up by JPS module name, not by the gwxml name attribute.
      ModuleDescriptor md = ijModules.get( myModule.getName() );
      if( md == null ) {
        return null;
      }
      return md.getCodegenModule( allModules, ctx );
    }

    private void fetchJars( JpsModule module )
    {
      Collection<File> libraries = JpsUtil.getClasspathFiles( module, false );
      for( File vfile: libraries ) {
        // Skips non-jar entries and, because add returns false for a path seen before, any jar
        // already processed.
        if( !vfile.getName().endsWith( ".jar" ) || !processedJars.add( vfile.getAbsolutePath() ) ) {
          continue;
        }

        SimpleXmlNode gwXmlModule = getGwModule( vfile );
        if( gwXmlModule == null ) {
          continue;
        }

        String gwName = gwXmlModule.getAttribute( "name" );
        if( gwName != null) {
          ModuleDescriptor jarDep = allModules.get( gwName );
          // Later jars or modules declaring the same name are ignored.
          if( jarDep == null ) {
            allModules.put( gwName, new JarModuleDescriptor(vfile, gwXmlModule) );
          }
        }
      }
    }

    private SimpleXmlNode getGwModule( File vfile )
    {
      // A null path means the jar is not inspected and yields no module.
      Path path = JpsUtil.toZipPath( vfile.getAbsolutePath() );
      if( path != null ) {
        Path gwXmlModuleFile = path.resolve( "gwxmlmodule.xml" );
        if( Files.exists( gwXmlModuleFile ) ) {
          return readGwXmlModule( gwXmlModuleFile );
        }
      }
      return null;
    }

    private void fetchIJModules( JpsModule module )
    {
      List<JpsModule> dependencies = JpsUtil.getAllDependentModules( module, new ArrayList<>() );
      // Each module has its jars scanned before its own gwxmlmodule.xml, so on a name clash a jar
      // descriptor registered earlier takes precedence over the module.
      for( JpsModule dependentModule: dependencies ) {
        if( ijModules.containsKey( dependentModule.getName() ) ) {
          continue;
        }

        fetchJars( dependentModule );

        processIjModule( dependentModule );
      }
    }

    private void processIjModule( JpsModule dependentModule )
    {
      Path gwXmlModuleFile = findGwXmlInModule( dependentModule );
      if( gwXmlModuleFile != null ) {
        SimpleXmlNode gwXmlModule = readGwXmlModule( gwXmlModuleFile );
        String gwName = gwXmlModule.getAttribute( "name" );
        if( gwName != null) {
          ModuleDescriptor ijModuleDep = allModules.get( gwName );
          // The module lands in ijModules only when its name is new in allModules, so a module
          // whose gwxml name was already taken gets no entry and getCodegenModule returns null for
          // it.
          if( ijModuleDep == null ) {
            ijModuleDep = new IJModuleDescriptor( dependentModule, gwXmlModule );
            allModules.put( gwName, ijModuleDep );
            ijModules.put( dependentModule.getName(), ijModuleDep );
          }
        }
      }
    }

    @Override
    public void close()
    {
      // Each file system is closed on its own; a failing close is printed and the remaining ones
      // are still closed.
      for( FileSystem fileSystem: fileSystems.values() ) {
        try {
          fileSystem.close();
        }
        catch( IOException e ) {
          e.printStackTrace();
        }
      }
    }

    /**
     * Lazily builds and memoizes one CodegenModule per gwxml module, resolving dependencies by
     * name through allModules.
     */
    abstract class ModuleDescriptor {

      CodegenModule codegenModule;
      SimpleXmlNode gwXmlModule;
      /**
       * True while this descriptor's build is on the call stack; reaching it again means a
       * dependency cycle.
       */
      boolean processing;

      public ModuleDescriptor(SimpleXmlNode gwXmlModule) {
        this.gwXmlModule = gwXmlModule;
      }

      public String getName()
      {
        return gwXmlModule.getAttribute( "name" );
      }

      public CodegenModule getCodegenModule( Map<String, ModuleDescriptor> allModules, UserDataHolder ctx )
      {
        String name = getName();
        // E.g. A depends on B and B on A: building A sets its flag, recursion into B reaches A
        // again and throws.
        if( processing ) {
          throw new IllegalStateException( "There is a circular dependency for xml module " + name );
        }

        try {
          // protect against circular dependencies
          processing = true;
          if( codegenModule == null ) {
            // The shared context map is a LinkedHashMap and each entry is added after its
            // dependencies are built, so dependencies appear before the modules that depend on
            // them.
            Map<String, CodegenModule> contextModules = getCachedModules( ctx );
            if( codegenModule == null ) {
              List<CodegenModule> dependencies = new ArrayList<>();
              for( SimpleXmlNode dependency : getDependencies() ) {
                ModuleDescriptor depModule = allModules.get( dependency.getAttribute( "name" ) );
                // Dependency names with no registered descriptor are dropped without error.
                if( depModule != null ) {
                  dependencies.add( depModule.getCodegenModule( allModules, ctx ) );
                }
              }
              codegenModule = createModule( allModules, dependencies );
              contextModules.put( name, codegenModule );
            }
          }
        }
        finally {
          // Reset in finally so an exception, including the cycle error, leaves the flag clear.
          processing = false;
        }
        return codegenModule;
      }

      private List<SimpleXmlNode> getDependencies()
      {
        // Children of the dependencies element; a missing element gives an empty list.
        if( gwXmlModule != null && gwXmlModule.getChild( "dependencies" ) != null ) {
          return gwXmlModule.getChild( "dependencies" ).getChildren();
        }
        return Collections.emptyList();
      }

      protected abstract CodegenModule createModule( Map<String, ModuleDescriptor> allModules, List<CodegenModule> dependencies );

    }

    private Map<String, CodegenModule> getCachedModules(UserDataHolder ctx)
    {
      // Creates and stores an empty map on first use, so all descriptors building against the same
      // context share one map.
      Map<String, CodegenModule> modules = XmlCodegenUtil.MODULES_KEY.get( ctx );
      if( modules == null) {
        XmlCodegenUtil.MODULES_KEY.set( ctx, modules = new LinkedHashMap<>() );
      }
      return modules;
    }


    class JarModuleDescriptor extends ModuleDescriptor {

      private File jarFile;

      public JarModuleDescriptor(File jarFile, SimpleXmlNode gwXmlModule) {
        super(gwXmlModule);
        this.jarFile = jarFile;
      }

      @Override
      protected CodegenModule createModule( Map<String, ModuleDescriptor> allModules, List<CodegenModule> dependencies )
      {
        // The jar's local path keys fileSystems, so one file system is opened per jar and then
        // reused.
        String localPath = PathUtil.getLocalPath( jarFile.getAbsolutePath() );
        Path filesystemPath = new File( localPath ).toPath();
        try {
          FileSystem fileSystem = fileSystems.get( filesystemPath );
          if( fileSystem == null ) {
            // A null class loader limits provider lookup to the installed providers.
            fileSystem = FileSystems.newFileSystem( filesystemPath, (ClassLoader)null );
            fileSystems.put( filesystemPath, fileSystem );
          }
          // The module root is the jar's root directory.
          return new DefaultCodegenModule( getName(), fileSystem.getPath( "/" ), dependencies );
        }
        catch( Exception e ) {
          // Failures while opening the jar leave this method as unchecked exceptions.
          ExceptionHandling.rethrowUnignorableExceptions( e );
          throw ExceptionHandling.wrapAsRuntimeException( e );
        }
      }
    }

    class IJModuleDescriptor extends ModuleDescriptor {

      final JpsModule module;

      public IJModuleDescriptor(JpsModule module, SimpleXmlNode gwXmlModule) {
        super(gwXmlModule);
        this.module = module;
      }

      @Override
      protected CodegenModule createModule( Map<String, ModuleDescriptor> allModules, List<CodegenModule> dependencies )
      {
        // Uses the first content root URL as the module root.
        Path contentRoot = JpsUtil.toPath( module.getContentRootsList().getUrls().get( 0 ) );
        return new DefaultCodegenModule( getName(), contentRoot, dependencies );
      }
    }

  }

  private Path findGwXmlInModule( JpsModule dependentModule )
  {
    // Searches content roots in order and, within each, the SOURCE_ROOTS subfolders in iteration
    // order; e.g. root /proj/m yields /proj/m/<sourceRoot>/gwxmlmodule.xml, and the first existing
    // one wins.
    for( String r: dependentModule.getContentRootsList().getUrls() ) {
      Path root = JpsUtil.toPath( r );
      for( String sourceRoot: XmlCodegenUtil.SOURCE_ROOTS ) {
        Path sourceRootDir = root.resolve( sourceRoot );
        if( Files.exists( sourceRootDir ) ) {
          Path gwXml = sourceRootDir.resolve( "gwxmlmodule.xml" );
          if( Files.exists( gwXml ) ) {
            return gwXml;
          }
        }
      }
    }
    return null;
  }

  private static SimpleXmlNode readGwXmlModule( Path gwXmlModuleFile )
  {
    // The file is parsed again on every call; nothing is cached here.
    return SimpleXmlNode.parse( gwXmlModuleFile );
  }
}
