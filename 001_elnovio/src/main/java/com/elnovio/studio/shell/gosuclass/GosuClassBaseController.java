/*
 * Maps qualified Gosu class names to source files under a resource root directory. It reads and
 * writes class source, sends file operations through an SCM adapter, and fires resource created,
 * updated and deleted events. All lookups share one file-system class repository, built lazily by
 * createRepository, whose package and miss caches are cleared whenever the type system refreshes.
 * Externally changed files are turned into qualified names and events, and each changed type goes
 * to notifyGosuClassChanged. That method keeps the outbound WSDL registry in step and reloads the
 * local SOAP type loader when a web service class, or a type one uses, changes. Subclasses supply
 * the file extensions and resource type name and may override isTest and isTemplate.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.resource.FileChangeType;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.pl.system.service.GosuClassAdminService;
import com.elnovio.pl.system.webservices.axis.SOAPTypeResolver;
import com.elnovio.pl.system.webservices.typeloader.SOAPLocalTypeLoader;
import com.elnovio.pl.system.webservices.typeloader.SOAPOutboundRegistry;
import com.elnovio.pl.system.webservices.wsdl.WSDL;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.shell.RemoteServiceRefresher;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;
import gw.lang.GosuShop;
import gw.lang.reflect.AbstractTypeSystemListener;
import gw.lang.reflect.IAnnotationInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.gs.GosuClassTypeLoader;
import gw.lang.reflect.gs.IFileSystemGosuClassRepository;
import gw.lang.reflect.gs.IGosuClass;
import gw.lang.reflect.gs.IGosuClassRepository;
import gw.lang.tidb.TypeInfoDatabaseInit;
import gw.util.concurrent.LazyVar;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.swing.SwingUtilities;

import org.apache.commons.collections.Predicate;

/**
 * Controls CRUD operations for classes in the system.
 */
public abstract class GosuClassBaseController extends ResourceController
{
  /**
   * Files whose name begins with this prefix count as non-persistent, so isEditable and edit
   * return false for them.
   */
  private static final String TEMP_FILE_PREFIX = "_temp_";
  
  /**
   * Built on the first getFileRepository call rather than in the constructor, so createRepository
   * and the abstract getFileExtensions run only once the subclass instance is fully constructed.
   */
  private LazyVar<IFileSystemGosuClassRepository> _repo = new LazyVar<IFileSystemGosuClassRepository>()
  {
    @Override
    protected IFileSystemGosuClassRepository init()
    {
      final IFileSystemGosuClassRepository repository = createRepository();
      // Registered as a weak reference; on each type-system refresh it drops the repository's
      // package and miss caches so later lookups see files added or removed since.
      TypeSystem.addTypeLoaderListenerAsWeakRef(new AbstractTypeSystemListener() {
        public void refreshed()
        {
          repository.clearPackageCache();
          repository.clearMissCache();
        }
      });
      return repository;
    }
  };
  
  /**
   * Extensions the repository recognises as class sources; used when building the repository and
   * when turning a file back into a class name.
   */
  protected abstract String[] getFileExtensions();
  public abstract String getResourceTypeName();
  
  public GosuClassBaseController()
  {
  }

  public VirtualDirectory getResourceRootDir()
  {
    return CommonsConfigResourceKeys.GOSU_CLASSES_DIR.getDir();
  }

  /**
   * Covers every directory the resource root resolves to; called once, through the lazy _repo.
   */
  protected IFileSystemGosuClassRepository createRepository()
  {
    return GosuShop.createFileSystemGosuClassRepository(getResourceRootDir().resolve(), getFileExtensions(), true);
  }
  
  /**
   * For each changed .gs, .gsx or .gst path that starts with a classpath root, a qualified name is
   * derived and an event fired. For example, with root /r and file /r/a/b/C.gs, the text after the
   * root and one separator is a/b/C.gs, which becomes a.b.C.gs and then a.b.C once the extension
   * is cut.
   */
  @Override
  public void notifyOfExternallyChangedFiles(Map<FileChangeType, Set<String>> changes, Map<String, Set<String>> qualifiedFileNameToQualifiedTypeName)
  {
    File[] classpath = getResourceRootDir().resolve();
    for( FileChangeType t : changes.keySet())
    {
      for( String strChangedFile : changes.get(t) )
      {
        if(      strChangedFile.endsWith(".gs") 
              || strChangedFile.endsWith(".gsx") 
              || strChangedFile.endsWith(".gst") )
        {
          // A path whose prefix matches several roots is handled once for each matching root.
          for( File path : classpath )
          {
            String strPath = path.getAbsolutePath();
            if(strChangedFile.startsWith(strPath) )
            {
              File file = new File(strChangedFile);
              // A path that exists but is not a regular file is treated as a package, so its name
              // keeps no extension cut; a deleted file no longer exists and is therefore treated
              // as a class.
              boolean isPackage = file.exists() && !FileUtil.isFile(file);
              String strClass = strChangedFile.substring(path.getAbsolutePath().length() + (isPackage ? 0 : 1));
              strClass = strClass.replace(File.separatorChar, '.');
              if( !isPackage )
              {
                strClass = strClass.substring(0,strClass.lastIndexOf('.'));
              }
              // Change types other than these three fire no event, but still reach
              // notifyGosuClassChanged below.
              switch( t )
              {
                case ADDED:
                  fireResourceCreatedEvent( strClass, true, null );
                  break;
                case CHANGED:
                  fireResourceUpdatedEvent( strClass, true, null );
                  break;
                case DELETED:
                  fireResourceDeletedEvent( strClass, true, null );
                  break;
                  default:
                    break;
              }
              // Runs for every change kind, including deletions, where the name may no longer
              // resolve to a type.
              notifyGosuClassChanged(strClass);
            }
          }
        }
      }
    }
  }
  
  /************************ Accept-Change Methods ************************/

  public boolean exists(String strQualifiedClassName)
  {
    // Checks with no module, so the module directory check below depends only on what
    // getDirForModule returns for null.
    return exists(strQualifiedClassName, null);
  }

  /**
   * Only the .gs extension is looked up. When the module has a directory, the file must also lie
   * under it, so a class found only in another location reports false.
   */
  public boolean exists(String strQualifiedClassName, String strModule)
  {
    File dirForModule = getResourceRootDir().getDirForModule( strModule );
    File file = getFile(strQualifiedClassName, strModule, ".gs", false, false);
    boolean doesExist = FileUtil.isFile(file)
            && (dirForModule == null || file.getAbsolutePath().startsWith(dirForModule.getAbsolutePath()));
    return doesExist;
  }

  public boolean packageExists(File rootDirectory, String strQualifiedClassName)
  {
    // Null means the repository found no directory for the package, which counts as not existing.
    File packageDir = getPackageDir( strQualifiedClassName, rootDirectory );
    return packageDir != null && packageDir.exists();
  }

  /**
   * Directories are created by getNewPackageDir. The created event fires only when a directory was
   * resolved, but the default class loader is refreshed either way so the type system sees the new
   * package.
   */
  public File createPackage(VirtualDirectory rootDir, String strQualifiedPackageName, String module) throws ScmAdapterException
  {
    File packageFile = getNewPackageDir( rootDir, strQualifiedPackageName, module );
    if(packageFile != null)
    {
      fireResourceCreatedEvent(strQualifiedPackageName, false, null);
    }
    GosuClassTypeLoader.getDefaultClassLoader().refresh(true);
    return packageFile;
  }

  public void deletePackage(File rootDirectory, String strQualifiedPackageName) throws ScmAdapterException
  {
    File packageFile = getPackageDir( strQualifiedPackageName, rootDirectory );
    if( packageFile != null )
    {
      // When the SCM adapter tracks directories the deletion goes through it; otherwise the
      // directory is removed locally only.
      if(getScmAdapter().areDirsInRepo())
      {
        getScmAdapter().delete(packageFile);
      }
      else
      {
        packageFile.delete();
      }
    }
  }

  /**
   * Checks run in order: the file must resolve and not be temporary, it must belong to the given
   * module, and finally it must be writable according to the SCM state.
   */
  public boolean isEditable(String strQualifiedClassName, String module)
  {
    File classFile = getFile(strQualifiedClassName, module);
    if( classFile == null || isNonPersistent(classFile) )
    {
      return false;
    }
    else if( !ConfigFileAccess.INSTANCE.get().isFileInModule( classFile, module ) )
    {
      return false;
    }
    else
    {
      return ScmAdapterUtil.canWriteToFile( classFile );
    }
  }

  public IScmAdapter.ScmState getScmState(String strQualifiedClassName, String module) throws ScmAdapterException
  {
    return getScmAdapter().getScmState(getFile(strQualifiedClassName, module));
  }

  /**
   * With a module, copyOnEditIfNecessary may return a different file, a copy made for that module,
   * or null when the copy was declined, which makes edit return false. When a copy is made, both
   * the global type loader's repository and this controller's repository gain a class path entry
   * for the module directory, so the name resolves to the copy. The resulting file is then opened
   * for edit in SCM, and its writability is the result.
   */
  public boolean edit(
          String strQualifiedClassName, Predicate copyOnEditPrompt, String module ) throws ScmAdapterException
  {
    File classFile = getFile(strQualifiedClassName, module);

    if( classFile == null || isNonPersistent(classFile) )
    {
      return false;
    }
    else
    {
      if( module != null)
      {
        File newClassFile = ConfigFileAccess.INSTANCE.get().copyOnEditIfNecessary(classFile, module, copyOnEditPrompt);
        if( newClassFile == null )
        {
          return false;
        }
        if( !newClassFile.equals( classFile ) )
        {
          updateClassPath(strQualifiedClassName, module);
          File forModule = getResourceRootDir().getDirForModule( module );
          getFileRepository().addClassPathEntry(strQualifiedClassName, isTest(), forModule );
          classFile = newClassFile;
        }
      }
      getScmAdapter().edit(classFile);
      return ScmAdapterUtil.canWriteToFile(classFile);
    }
  }

  private void updateClassPath(String strQualifiedClassName, String module)
  {
    // Updates the repository of the running Gosu class type loader, which is a different object
    // from this controller's own repository.
    @SuppressWarnings("unchecked")
    GosuClassTypeLoader classTypeLoader = TypeSystem.getTypeLoader(GosuClassTypeLoader.class);
    IGosuClassRepository classRepository = classTypeLoader.getRepository();
    // Only file-system repositories accept class path entries; any other kind is left unchanged.
    if( classRepository instanceof IFileSystemGosuClassRepository )
    {
      ((IFileSystemGosuClassRepository)classRepository).addClassPathEntry(strQualifiedClassName, isTest(), getResourceRootDir().getDirForModule( module ) );
    }
  }

  /**
   * Passed to addClassPathEntry; subclasses that manage test classes can return true.
   */
  protected boolean isTest()
  {
    return false;
  }

  public GosuClassNode read(String strQualifiedClassName, String module)
  {
    GosuClassNode node = readFromFile(strQualifiedClassName, module);
    // For a copy-on-edit module, a class not yet copied into the module is read from its base
    // location by retrying with no module.
    if( node == null && ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( module) )
    {
      node = readFromFile(strQualifiedClassName, null);
    }
    return node;
  }

  /**
   * The file path is created first and registered with SCM before its content is written. The full
   * type-system refresh afterwards lets the new class resolve.
   */
  public GosuClassNode create(File rootDir, GosuClassNode gsClass) throws ScmAdapterException
  {
    File classFile = createClassFile(rootDir, gsClass);
    getScmAdapter().create(classFile);
    writeToFile(classFile, gsClass);
    final String strQualifiedClassName = gsClass.getQualifiedClassName();
    fireResourceCreatedEvent(strQualifiedClassName, false, null);
    TypeSystem.refresh(true);
    return gsClass;
  }

  public void update(IGosuClassNode gsClass, String module)
  {
    // Looked up with the node's own extension and with creation of file info and parent
    // directories allowed, so a class without a file on disk can still be written.
    File classFile = getFile((GosuClassNode)gsClass, module);
    writeToFile(classFile, (GosuClassNode)gsClass);
    fireResourceUpdatedEvent(gsClass.getQualifiedClassName(), false, null);
  }

  public void delete(final String strQualifiedClassName, String module) throws ScmAdapterException
  {
    // The SCM delete comes first, then the local file is removed as well, in case the adapter
    // leaves it on disk.
    File classFile = getFile(strQualifiedClassName, module);
    getScmAdapter().delete( classFile );
    classFile.delete();
    // Breakpoint removal is deferred to the Swing event thread, so the deleted event below fires
    // before the breakpoints are gone.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        ServiceFactory.instance().getDebuggerManager().removeAllBreakPoints( strQualifiedClassName );
      }
    });
    fireResourceDeletedEvent(strQualifiedClassName, true, null);
  }

  public void sync(String strQualifiedClassName, String module) throws ScmAdapterException
  {
    File classFile = getFile(strQualifiedClassName, module);
    getScmAdapter().sync( classFile );
    fireResourceUpdatedEvent(strQualifiedClassName, true, null);
  }

  /**
   * Reverting can remove the file, for instance for a class that was only added; the event chosen
   * below depends on whether the file still exists afterwards.
   */
  public void revert(final String strQualifiedClassName, String module) throws ScmAdapterException
  {
    File classFile = getFile(strQualifiedClassName, module);
    getScmAdapter().revert( new File[]{classFile} );
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        // Only breakpoints that no longer fit the reverted source are dropped, unlike delete,
        // which removes all of them.
        ServiceFactory.instance().getDebuggerManager().removeInvalidBreakPoints( strQualifiedClassName );
      }
    });

    if( classFile.exists() )
    {
      fireResourceUpdatedEvent(strQualifiedClassName, true, null);
    }
    else
    {
      fireResourceDeletedEvent(strQualifiedClassName, true, null);
    }
  }

  public void move(File source, File dest) throws ScmAdapterException
  {
    getScmAdapter().move(source, dest);
  }

  public File getFile(GosuClassNode gsClass, String module)
  {
    String extension = ".gs";
    // An enhancement takes precedence over a template; anything else uses .gs.
    if( gsClass.isEnhancement() )
    {
      extension = ".gsx";
    }
    else if( gsClass.isTemplate() )
    {
      extension = ".gst";
    }
    // Both creation flags are set, so the file info and its parent directories are created when
    // missing.
    return getFile(gsClass.getQualifiedClassName(), module, extension, true, true);
  }

  public File createClassFile(File rootDir, GosuClassNode gsClass)
  {
    IFileSystemGosuClassRepository fileRepository = getFileRepository();
    String extension = ".gs";
    if( gsClass.isEnhancement() )
    {
      extension = ".gsx";
    }
    else if( gsClass.isTemplate() )
    {
      extension = ".gst";
    }
    // The repository decides the file's location for the class name under rootDir; the parent
    // directories are then created, but the file itself is written later.
    File file = fileRepository.createFileForClass( rootDir, gsClass.getQualifiedClassName(), extension );
    if ( file != null )
    {
      file.getParentFile().mkdirs();
    }
    return file;
  }

  public String getQualifiedClassName(File file)
  {
    // The name is resolved relative to the root directory that contains the file, using this
    // controller's extensions.
    File rootDir = getRootDirForFile( file );
    return getFileRepository().getClassNameFromFile( rootDir, file, getFileExtensions() );
  }

  /**
   * The root path plus one separator is cut from the front, so the directory must lie at least one
   * level under the root. For example, root /r and dir /r/a/b give a/b, which becomes a.b.
   */
  public String getQualifiedPackageName(File dir)
  {
    File rootDir = getRootDirForFile( dir );
    String strClassPath = rootDir.getPath() + File.separatorChar;
    String strQualifiedPackageName = dir.getPath().substring( strClassPath.length() );
    return strQualifiedPackageName.replace(File.separatorChar, '.');
  }

  protected boolean isNonPersistent(File file)
  {
    return file.getName().startsWith( TEMP_FILE_PREFIX );
  }

  protected IFileSystemGosuClassRepository getFileRepository()
  {
    return _repo.get();
  }

  /**
   * Looks up .gs only and creates nothing, so a missing class can yield null.
   */
  public File getFile(String strQualifiedClassName, String module)
  {
    return getFile(strQualifiedClassName, module, ".gs", false, false);
  }

  /**
   * A null module means no module directory is passed to the repository. Null is returned when the
   * repository has no file info, or when the info is not backed by a java.io.File.
   */
  public File getFile(String strQualifiedClassName, String module, String extension, boolean createFile, boolean createParentDirs)
  {
    File dirForModule;
    if( module == null )
    {
      dirForModule = null;
    }
    else
    {
      dirForModule = getResourceRootDir().getDirForModule( module );
    }
    
    IFileSystemGosuClassRepository fileRepository = getFileRepository();
    
    IFileSystemGosuClassRepository.IClassFileInfo fileInfo = fileRepository.getOrCreateClassFileInfo(strQualifiedClassName, dirForModule, extension, createFile);
    if( fileInfo == null )
    {
      return null;
    }
    File file = (fileInfo instanceof IFileSystemGosuClassRepository.IFileClassFileInfo) ? ((IFileSystemGosuClassRepository.IFileClassFileInfo)fileInfo).getFile() : null;
    if( file != null && createParentDirs)
    {
      file.getParentFile().mkdirs();
    }
    return file;
  }

  private File getNewPackageDir(VirtualDirectory rootDir, String strQualifiedPackageName, String module)
  {
    IFileSystemGosuClassRepository fileRepository = getFileRepository();
    // The package directory is placed under the given module's directory of rootDir and created on
    // disk with all its parents.
    File file = fileRepository.getDirForNewPackage( rootDir.getDirForModule( module ), strQualifiedPackageName );
    if( file != null )
    {
      file.mkdirs();
    }
    return file;
  }

  private File getPackageDir(String strQualifiedPackageName, File rootDirectory)
  {
    IFileSystemGosuClassRepository fileRepository = getFileRepository();
    return fileRepository.findDirForPackage( strQualifiedPackageName, rootDirectory);
  }

  private GosuClassNode readFromFile(String strQualifiedClassName, String module)
  {
    File classFile = getFile(strQualifiedClassName, module);
    // Yields null both for an unresolved name and for a path that is missing or not a regular
    // file.
    if( classFile != null && FileUtil.isFile(classFile) )
    {
      return readFromFile(classFile, strQualifiedClassName);
    }
    return null;
  }

  /**
   * Any read failure is rethrown unchecked. Enhancement status comes from the file name, while
   * template status comes from the subclass override.
   */
  @SuppressWarnings({"unchecked"})
  protected GosuClassNode readFromFile(File file, String strQualifiedClassName)
  {
    try
    {
      String strSource = FileUtil.getContent( file );
      return new GosuClassNode(strQualifiedClassName, strSource, isEnhancement(file), isTemplate());
    }
    catch( Exception e )
    {
      throw new RuntimeException( e );
    }
  }

  protected boolean isTemplate()
  {
    return false;
  }

  private boolean isEnhancement(File file)
  {
    // The check ignores case, so .GSX also counts as an enhancement.
    return file.getName().toLowerCase().endsWith(".gsx");
  }

  private void writeToFile(File file, GosuClassNode gsClassNode)
  {
    Writer writer = null;
    try
    {
      // Write errors propagate as RuntimeException; errors on close are only printed, so they
      // never replace an earlier write error.
      writer = new BufferedWriter(FileUtil.getFileWriter(file));
      writer.write( gsClassNode.getSource() );
    }
    catch( Exception e )
    {
      throw new RuntimeException( e );
    }
    finally
    {
      if( writer != null )
      {
        try
        {
          writer.close();
        }
        catch( IOException e )
        {
          e.printStackTrace();
        }
      }
    }
  }

  /**
   * True only when a ReadOnly annotation is declared on the type itself, not inherited from a
   * supertype. Any failure, such as a name that does not resolve, yields false.
   */
  public boolean isReadOnlyForCustomers( String qualifiedClassName )
  {
    try
    {
      List<IAnnotationInfo> annotation = TypeSystem.getByFullName( qualifiedClassName ).getTypeInfo().getAnnotation( TypeSystem.getByFullName( "gw.lang.ReadOnly" ) );

      for( IAnnotationInfo annotationInfo : annotation )
      {
        if( annotationInfo.getOwnersType().getName().equals( qualifiedClassName ) )
        {
          return true;
        }
      }
    }
    catch( Exception e )
    {
    }
    return false;
  }

  private static boolean isGosuWebService( IType type )
  {
    // A null type, or one that is not a Gosu class, is never treated as a web service.
    if( type instanceof IGosuClass )
    {
      List<? extends IAnnotationInfo> webServiceAnnotations =
              ((IGosuClass)type).findAnnotationsByType( TypeSystem.getByFullName( "gw.lang.WebService" ) );
      if( webServiceAnnotations != null && !webServiceAnnotations.isEmpty() )
      {
        return true;
      }
    }
    return false;
  }
  
  /** 
   * decide whether a type change should be propagated to the SOAPLocalTypeLoader.
   * resets/clears the SOAPLocalTypeLoader if a Gosu webservice is changed or a type
   * used by an existing webservice has changed.
   */
  public static void notifyGosuClassChanged(String typeName)
  {
    // The result can be null for a deleted or invalid type, and then isGosuWebService reports
    // false.
    IType type = TypeSystem.getByFullNameIfValid(typeName);
    boolean soapLocalRefresh = false;
    SortedMap<String, WSDL> wsdlMap = SOAPOutboundRegistry.getInstance().getWSDLMap();
    // Without a WSDL map nothing is compared, and no refresh happens.
    if( wsdlMap != null )
    {
        boolean isWebService = isGosuWebService( type );
        boolean foundAsWebservice = false;
        boolean modifiedType = false;
        // An explicit iterator is used so entries can be removed safely while looping.
        for( Iterator<WSDL> iterator = wsdlMap.values().iterator(); iterator.hasNext(); )
        {
          WSDL wsdl = iterator.next();
          // This entry is the WSDL generated for the changed class itself; if the class no longer
          // carries the web service annotation, the entry is dropped.
          if( wsdl.getImplClassName().equals( typeName ) )
          {
            foundAsWebservice = true;
            if (!isWebService)
            {
              // remove existing webservice class from the map, since it is no longer a Gosu web service
              iterator.remove();
            }
            else
            {
              // otherwise, we will reset the loader if the class has changed in some way that
              // affects the WSDL (methods, params, etc)
              if (wsdl.invalidateIfContainedType( typeName))
              {
                modifiedType = true;
              }
            }
          }
          else
          {
            // Other services are invalidated when their WSDL contains the changed type, for
            // example as a parameter or return type.
            if (wsdl.invalidateIfContainedType( typeName))
            {
              modifiedType = true;
            }
          }
        }
        // A class that became a web service and has no entry yet gets a new WSDL, keyed by its
        // relative name.
        if (!foundAsWebservice && isWebService)
        {
          WSDL wsdl = new WSDL( (IGosuClass) type, SOAPTypeResolver.getAPINamespace() );
          wsdlMap.put(type.getRelativeName(), wsdl);
          wsdlMap.put(type.getRelativeName(), 
                  new WSDL( (IGosuClass) type, SOAPTypeResolver.getAPINamespace() )); 
        }
        // A refresh is needed when the type was or now is a web service, or when any WSDL
        // referenced it.
        if (foundAsWebservice || isWebService || modifiedType)
        {
          soapLocalRefresh =  true;
        }
    }
    if ( soapLocalRefresh  )
    {
      // Clients of the admin service are told of the change before the local loader reloads.
      RemoteServiceRefresher.instance( GosuClassAdminService.class ).updated("soaplocal#", false, null);
      // Once the type info database is initialized, the reload and the view reparse run on its
      // executor, off the calling thread; before that they run synchronously here. Either way the
      // WSDLs reload before the views reparse, so the views see the new types.
      if( TypeInfoDatabaseInit.isInitialized() ) {
        TypeInfoDatabaseInit.getExecutor().execute( new Runnable()
        {
          public void run()
          {
            SOAPLocalTypeLoader.getInstance().reloadWSDL();
            GosuClassView.reparseAllOpenViews();
          }
        } );
      }
      else {
        SOAPLocalTypeLoader.getInstance().reloadWSDL();
        GosuClassView.reparseAllOpenViews();
      }
    }
  }
}
