/*
 * Base for JPS module-level builders that turn a module's changed source files into generated
 * code. doBuild gathers dirty and removed files through the Processor filter. It stops early when
 * nothing changed and forceBuild is false, then resolves the module output directory. It then
 * hands everything to the subclass's invoke, along with a CompilerMonitor and a 'generated'
 * directory under the first content root of the module graph. Subclasses supply the compilable
 * extensions, may narrow files with canCompile, and read build settings from system properties
 * through the getters at the end.
 */
package com.elnovio.studio.compiler;

import com.google.common.collect.ImmutableSet;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.CodegenRunner;
import com.intellij.openapi.util.io.FileUtil;

import gw.gosu.ij.compiler.CompilerExcludes;
import gw.gosu.ij.compiler.InstrumentedBuilder;
import gw.gosu.ij.compiler.jps.module.JpsModuleGraph;
import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.builders.BuildRootIndex;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.FileProcessor;
import org.jetbrains.jps.builders.java.JavaBuilderUtil;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.JVMModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.ProjectBuildException;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.incremental.messages.ProgressMessage;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.module.JpsModule;

public abstract class StudioBuilder extends InstrumentedBuilder
{
  private String _builderName;

  /**
   * Name of the subdirectory, under the first content root, that receives generated output.
   */
  public static final String GENERATED = "generated";
  /**
   * Extensions (the text after the last dot) that count as configuration files; Processor skips
   * them unless their source root directory is named 'config'.
   */
  public static Set<String> CONFIGURATION_FILES =
    ImmutableSet.of( "gr", "grs", "pcf", "en", "eti", "etx", "eix", "tti", "tix", "ttx", "properties", "xml", "gwp" );

  public StudioBuilder( String bilderName, BuilderCategory category )
  {
    super( category );
    _builderName = bilderName;
  }

  /**
   * Returns the canonical output path, always ending in '/', e.g. /out/production/core becomes
   * /out/production/core/. When the module has no output directory for its production or test
   * kind, it reports an ERROR under compilerName and returns null, which doBuild turns into ABORT.
   */
  public static @Nullable String getModuleOutput(CompileContext context, String compilerName, JVMModuleBuildTarget<?> target) {
    File moduleOutputDir = JpsJavaExtensionService.getInstance().getOutputDirectory(target.getModule(), target.isTests());
    if (moduleOutputDir == null) {
      context.processMessage(new CompilerMessage(compilerName, BuildMessage.Kind.ERROR, "Output directory not specified for module " + target.getModule().getName()));
      return null;
    }
    String moduleOutputPath = FileUtil.toCanonicalPath(moduleOutputDir.getPath());
    return moduleOutputPath.endsWith("/")? moduleOutputPath : moduleOutputPath + "/";
  }

  @Override
  public ModuleLevelBuilder.ExitCode doBuild( CompileContext context,
                                              ModuleChunk chunk,
                                              DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                                              ModuleLevelBuilder.OutputConsumer outputConsumer ) throws ProjectBuildException
  {
    // Only the first target of the chunk is used, so a chunk with several targets is built for
    // just one of them.
    ModuleBuildTarget target = chunk.getTargets().iterator().next();
    JpsModule module = target.getModule();

    if( CompilerExcludes.isModuleExcluded( module.getName() ) )
    {
      return ModuleLevelBuilder.ExitCode.NOTHING_DONE;
    }

    // Both lists hold only files that passed Processor's filters; removed files outside the
    // target's source roots are dropped.
    List<Path> updatedFiles = collectChangedFiles( dirtyFilesHolder );
    List<Path> deletedFiles = collectDeletedFiles( dirtyFilesHolder, context, target );
    // forceBuild lets a subclass run even when no file changed or was removed.
    if( updatedFiles.isEmpty() && deletedFiles.isEmpty() && !forceBuild( module ) )
    {
      return ModuleLevelBuilder.ExitCode.NOTHING_DONE;
    }

    String moduleOutput = getModuleOutput( context, getPresentableName(), (JVMModuleBuildTarget)target );
    if( moduleOutput == null )
    {
      return ModuleLevelBuilder.ExitCode.ABORT;
    }

    context.processMessage( new ProgressMessage( getProgressMessage() + " (" + module.getName() + ")" ) );

    CompilerMonitor codegenMonitor = new CompilerMonitor( context, _builderName );

    // Index 0 is the first content root found in the module graph; if no module in the graph has a
    // content root, get(0) throws before the try block below.
    List<Path> sourceRoots = getSourceRoots( module );
    Path outputDir = sourceRoots.get( 0 ).resolve( GENERATED );
    try
    {
      // True when JPS forces recompilation of all Java modules, letting invoke regenerate
      // everything rather than only the changed files.
      boolean rebuild = JavaBuilderUtil.isForcedRecompilationAllJavaModules(codegenMonitor.getCompileContext());
      invoke( context, module, updatedFiles, deletedFiles, outputDir, codegenMonitor, target, outputConsumer, rebuild );
    }
    catch( Exception e )
    {
      // Exceptions that ExceptionHandling does not rethrow are reported as a build error, yet the
      // method still returns OK, so the build goes on.
      ExceptionHandling.rethrowUnignorableExceptions( e );
      codegenMonitor.error( null, 0, 0, "Exception during build", e );
    }
    return ModuleLevelBuilder.ExitCode.OK;
  }

  protected boolean forceBuild( JpsModule module ) throws ProjectBuildException
  {
    return false;
  }

  /**
   * Subclass hook that does the generation; updatedFiles and deletedFiles may both be empty when
   * forceBuild returned true.
   */
  protected abstract void invoke( CompileContext context,
                                  JpsModule module,
                                  List<Path> updatedFiles,
                                  List<Path> deletedFiles,
                                  Path outputDir,
                                  CompilerMonitor warnings, ModuleBuildTarget target,
                                  ModuleLevelBuilder.OutputConsumer outputConsumer, boolean rebuild ) throws Exception;

  protected String getProgressMessage()
  {
    return String.format( "Generating %s classes...", getPresentableName() );
  }

  /**
   * Picks the first root, in list order, whose absolute path is a string prefix of the file's
   * absolute path; returns null when none matches.
   */
  public static JavaSourceRootDescriptor getSourceRoot( File file,
                                                        List<JavaSourceRootDescriptor> targetRoots )
  {
    for( JavaSourceRootDescriptor sourceRoot : targetRoots )
    {
      //noinspection deprecation
      if( file.getAbsolutePath().startsWith( sourceRoot.getRootFile().getAbsolutePath() ) )
      {
        return sourceRoot;
      }
    }
    return null;
  }

  /**
   * Collects the content roots of every module JpsModuleGraph lists, in that order, so index 0 is
   * the first root of the first listed module.
   */
  private List<Path> getSourceRoots( JpsModule module ) throws ProjectBuildException
  {
    List<JpsModule> moduleList = new JpsModuleGraph( module ).getModuleList();

    List<Path> roots = new ArrayList<>();
    for( JpsModule m : moduleList )
    {
      List<String> urls = m.getContentRootsList().getUrls();
      for( String url : urls )
      {
        roots.add( JpsUtil.toPath( url ) );
      }
    }
    return roots;
  }

  private List<Path> collectDeletedFiles( DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder, CompileContext context, ModuleBuildTarget target )
    throws ProjectBuildException
  {
    // Reuses apply so removed files pass the same extension and config-root filters as changed
    // files.
    Processor processor = new Processor();
    try
    {
      BuildRootIndex buildRootIndex = context.getProjectDescriptor().getBuildRootIndex();
      List<JavaSourceRootDescriptor> targetRoots = buildRootIndex.getTargetRoots( target, context );
      for( String removedFile : dirtyFilesHolder.getRemovedFiles( target ) )
      {
        File file = new File( removedFile );

        JavaSourceRootDescriptor sourceRoot = getSourceRoot( file, targetRoots );
        if( sourceRoot == null )
        {
          // skip files outside the target's source roots
          continue;
        }

        processor.apply( target, file, sourceRoot );
      }
    }
    catch( IOException e1 )
    {
      throw new ProjectBuildException( "Cannot collect deleted files", e1 );
    }

    return processor.files;
  }

  @Override
  public void chunkBuildFinished( CompileContext context, ModuleChunk chunk )
  {
    JavaBuilderUtil.cleanupChunkResources(context);
  }

  /**
   * processDirtyFiles feeds each dirty file with its source root to Processor.apply, which keeps
   * the qualifying ones.
   */
  private List<Path> collectChangedFiles( DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder )
    throws ProjectBuildException
  {
    Processor processor = new Processor();
    try
    {
      dirtyFilesHolder.processDirtyFiles( processor );
    }
    catch( IOException e )
    {
      throw new ProjectBuildException( "Cannot collect modified files", e );
    }

    return processor.files;
  }

  /**
   * Gathers compilable files into files; apply returns true for every non-null root, so iteration
   * over dirty files never stops early.
   */
  class Processor implements FileProcessor<JavaSourceRootDescriptor, ModuleBuildTarget>
  {
    /**
     * The subclass's extensions, read once when each Processor is created.
     */
    final Set fileExtensions = new HashSet<>( getCompilableFileExtensions() );
    final List<Path> files = new ArrayList<>();

    @Override
    public boolean apply( ModuleBuildTarget target, File file, JavaSourceRootDescriptor sourceRoot ) throws IOException
    {
      if( sourceRoot == null )
      {
        return false;
      }

      // Configuration files are only collected when they live under a 'config' source root
      String ext = file.getName();
      // With no dot the whole file name stays as ext, e.g. a file named Makefile gives ext
      // 'Makefile'.
      int dotIndex = ext.lastIndexOf('.');
      if (dotIndex >= 0) {
        ext = ext.substring(dotIndex + 1);
      }
      if (CONFIGURATION_FILES.contains(ext) && !"config".equals(sourceRoot.getRootFile().getName())) {
        return true;
      }

      // A file must pass CompilerExcludes and then the canCompile hook before it is added as an
      // absolute path.
      if( CompilerExcludes.shouldCompile( file, fileExtensions, target.getModule().getProject() ) )
      {
        if( canCompile( file, ext, sourceRoot ) )
        {
          files.add( toPath( file ) );
        }
      }
      return true;
    }
  }

  public String toString()
  {
    return getPresentableName();
  }

  /**
   * Throws IllegalStateException when the builder was created with a null name, rather than
   * returning null.
   */
  @NotNull
  public String getPresentableName()
  {
    String name = _builderName;
    if( name == null )
    {
      $$$reportNull$$$0( 0 );
    }
    return name;
  }

  public abstract List<String> getCompilableFileExtensions();

  /**
   * Hook for subclasses to reject a file that passed the other checks; ext is the text after the
   * last dot, or the whole name.
   */
  protected boolean canCompile( File file, String ext, JavaSourceRootDescriptor sourceRoot )
  {
    return true;
  }

  public static Path toPath( File file )
  {
    return FileSystems.getDefault().getPath( file.getAbsolutePath() );
  }

  private static void $$$reportNull$$$0( int i )
  {
    String s =
      String.format( "@NotNull method %s.%s must not return null", "com/elnovio/studio/compiler/StudioBuilder", "getPresentableName" );
    throw new IllegalStateException( s );
  }

  /**
   * Returns null, after a warning through monitor, when the CodegenRunner cannot be constructed;
   * callers must check for null.
   */
  @Nullable
  protected CodegenRunner createCodegenRunnerOrWarn( String id, String name, String codegenClass, CompileContext compileContext, CompilerMonitor monitor )
  {
    CodegenRunner codegenRunner = null;
    try
    {
      codegenRunner = new CodegenRunner( compileContext, id, name, codegenClass );
    }
    catch( Exception e )
    {
      ExceptionHandling.rethrowUnignorableExceptions( e );
      String codegenName = StudioBundle.message("codegen.full.name", name );
      monitor.warn( StudioBundle.message("codegen.error.not.loaded", codegenName) );
    }

    return codegenRunner;
  }

  public String getAppCode()
  {
    return System.getProperty( "app.code" );
  }

  public static boolean isCustomerBuild()
  {
    return System.getProperty( "app.customerBuild", "false" ).length() == 4;
  }

  public String getAppVersion()
  {
    return System.getProperty( "app.version" );
  }

  public String getAppGroupId()
  {
    return System.getProperty( "app.groupId" );
  }

  /**
   * Uses the codegen.locale property when set, otherwise the JVM default locale, e.g. en_US.
   */
  public String getLocale()
  {
    String locale = System.getProperty( "codegen.locale" );
    if( locale == null )
    {
      locale = Locale.getDefault().toString();
    }
    return locale;
  }

  public String getDisplayPropertiesLocation()
  {
    return System.getProperty( "codegen.displayProperties.location" );
  }
}
