/*
 * Manages display-key properties files, one per locale subdirectory of each module's locale
 * directory, for the Studio shell. Loading collects those files into nested maps keyed by locale
 * and module, parses them through LocalesImpl and builds a RootDisplayKeyModel. Editing, saving,
 * creating, reverting and deleting then work on the file for each of the model's locales through
 * the SCM adapter. A copy-on-edit module with no files of its own first gets empty files from
 * createEmpty, which loads the product's model to learn the locales. Every path is built as module
 * locale dir, then locale, then the file name fixed by the constructor.
 */
package com.elnovio.studio.shell.displaykey;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.commons.util.FileFingerprint;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.file.MultiDirectory;
import com.elnovio.modules.file.MultiFileBlock;
import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.locale.LocalesImpl;
import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.pl.system.resource.ScmAdapterUtil;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.displaykey.model.DisplayKeyModel;
import com.elnovio.studio.shell.displaykey.model.RootDisplayKeyModel;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.FileUtil;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import javax.swing.JOptionPane;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Abstract ResourceController for one bundle file name; subclasses may override updateStudio,
 * which save and revert call after changing files.
 */
public abstract class DisplayKeyControllerBase extends ResourceController
{
  /**
   * Matched by exact, case-sensitive name when listing locale directories, and joined to each
   * locale name to build per-locale paths.
   */
  private final String _displayKeyFileName;

  public DisplayKeyControllerBase( String displayKeyFileName )
  {
    _displayKeyFileName = displayKeyFileName;
  }

  /**
   * We don't use this mechanism to get the root directory for this type.
   */
  public VirtualDirectory getResourceRootDir()
  {
    // Callers always get null here; the locale directories come from getFileSource and
    // getRootLocaleMultiDir instead.
    return null;
  }

  @Override
  public MultiDirectory getFileSource()
  {
    // Same multi-directory that getRootLocaleMultiDir returns, so the file source and the
    // per-module lookups agree.
    return CommonsConfigResourceKeys.LOCALE_DIR.getDirs();
  }

  /**
   * Gets all the display key files (i.e. DisplayKeys.properties) in the locale directory of this module.
   * Display key files are one per locale (e.g: display/locale/default/DisplayKeys.properties,
   * display/locale/en_US/DisplayKeys.properties, etc).
   * @param module The target module to get the display keys for.
   */
  List<File> getAllDisplayPropertiesFiles( String module )
  {
    // The result is empty, never null, when the module has no locale directory or it does not
    // exist.
    List<File> fileList = new ArrayList<File>();

    File moduleLocaleDir = getRootLocaleDir( module );

    if( moduleLocaleDir != null && moduleLocaleDir.exists() )
    {
      for( File localeDir : moduleLocaleDir.listFiles() )
      {
        // Plain files and empty or unlistable locale directories are skipped before filtering by
        // name.
        if( localeDir.isDirectory() && localeDir.listFiles() != null && localeDir.listFiles().length > 0 )
        {
          Collections.addAll( fileList, localeDir.listFiles( new FilenameFilter()
          {
            public boolean accept( File dir, String name )
            {
              // Only an exact name match passes, so each locale directory adds at most one file.
              return name.equals( _displayKeyFileName );
            }
          } ) );
        }
      }
    }

    return fileList;
  }

  /** Returns one displayProperties file of the given module, or null if there is none.
   */

  File getOneDisplayPropertiesFile( String module )
  {
    List<File> files = getAllDisplayPropertiesFiles( module );
    // Which file counts as first follows the order listFiles returns, which is not sorted.
    if( files.size() > 0 )
    {
      return files.get( 0 );
    }
    return null;
  }

  /** Looks in all modules for one displayProperties file.
   */
  File getOneDisplayPropertiesFileInAnyModule()
  {
    // Each physical locale directory is mapped to its owning module and that module's files are
    // searched; the first module with any display key file wins.
    File[] dirs = getRootLocaleMultiDir().resolve();
    for( File dir : dirs )
    {
      File file = getOneDisplayPropertiesFile( ConfigFileAccess.INSTANCE.get().getModuleForFile( dir ) );
      if( file != null )
      {
        return file;
      }
    }
    return null;
  }

  public RootDisplayKeyModel loadDisplayKeys( String module )
  {
    // Map< localeCode, Map< moduleCode, List<displayKey files> > >
    Map<String, Map<String, List<File>>> localizationsToDisplayPropertiesFile = new HashMap<String, Map<String, List<File>>>();

    // A copy-on-edit module is shown the files of every module merged; any other module sees only
    // its own files.
    if( ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( module ) )
    {
      // For collapsed modules, we build the model using the union of the display key files
      loadCollapsedDisplayKeys( localizationsToDisplayPropertiesFile );
    }
    else
    {
      // Load Display keys for the given module only
      loadSingleModuleDisplayKeys( module, localizationsToDisplayPropertiesFile );
    }

    return buildDisplayKeyBundleModel( localizationsToDisplayPropertiesFile, module );
  }

  private void loadSingleModuleDisplayKeys( String module, Map<String, Map<String, List<File>>> localizationsToDisplayPropertiesFile )
  {
    File rootLocaleDir = getRootLocaleDir( module );
    File[] files = rootLocaleDir == null ? null : rootLocaleDir.listFiles();
    // A missing locale directory leaves the map empty, which later yields a model with no locales.
    if( files != null )
    {
      for( File localeDir : files )
      {
        if( localeDir.isDirectory() )
        {
          File displayPropertiesFile = new File( localeDir, _displayKeyFileName );
          if( displayPropertiesFile.exists() )
          {
            HashMap<String, List<File>> moduleToPropertiesMap = new HashMap<String, List<File>>();
            moduleToPropertiesMap.put( module, Collections.singletonList( displayPropertiesFile ) );
            // Each locale maps to a one-entry map from this module to its single file; locales
            // whose directory lacks the file are left out.
            localizationsToDisplayPropertiesFile.put( localeDir.getName(), moduleToPropertiesMap );
          }
        }
      }
    }
  }

  private void loadCollapsedDisplayKeys( final Map<String, Map<String, List<File>>> localizationsToDisplayPropertiesFile )
  {
    // Merges across modules: the per-locale and per-module entries are created on first use and
    // put back, so the same locale found in modules A and B ends as {locale: {A: [fileA], B:
    // [fileB]}}.
    getRootLocaleMultiDir().eachFile( new MultiFileBlock()
    {
      @Override
      public void run( List<File> files )
      {
        if( files != null )
        {
          for( File localeDir : files )
          {
            if( localeDir.isDirectory() )
            {
              File displayPropertiesFile = new File( localeDir, _displayKeyFileName );
              if( displayPropertiesFile.exists() )
              {
                Map<String, List<File>> localeFilesByModule = localizationsToDisplayPropertiesFile.get( localeDir.getName() );
                if( localeFilesByModule == null )
                {
                  localeFilesByModule = new HashMap<String, List<File>>();
                }
                // The module is resolved from the file itself, so each file lands under the module
                // that owns its directory.
                String module = ConfigFileAccess.INSTANCE.get().getModuleForFile( displayPropertiesFile );
                List<File> localeFiles = localeFilesByModule.get( module );
                if( localeFiles == null )
                {
                  localeFiles = new ArrayList<File>();
                }
                localeFiles.add( new File( localeDir, _displayKeyFileName ) );
                localeFilesByModule.put( module, localeFiles );
                localizationsToDisplayPropertiesFile.put( localeDir.getName(), localeFilesByModule );
              }
            }
          }
        }
      }
    } );
  }

  /**
   * Parses every gathered file and hands the per-locale, per-module key maps and per-locale errors
   * to RootDisplayKeyModel.buildFromMap.
   */
  private RootDisplayKeyModel buildDisplayKeyBundleModel( Map<String, Map<String, List<File>>> localizationsToDisplayPropertiesFile, String targetModule )
  {
    // Shared by every loadIntoMap call in this build and then dropped.
    HashMap<File, FileFingerprint> timestampTempMap = new HashMap<File, FileFingerprint>();

    // Map< localeCode, Map< moduleCode, Map< displayKey, displayValue > > >
    Map<String, Map<String, Map<String, String>>> localeToModuleToDisplayKeyMap = new HashMap<String, Map<String, Map<String, String>>>();
    Map<String, List<String>> localeToErrors = new HashMap<String, List<String>>();

    for( String locale : localizationsToDisplayPropertiesFile.keySet() )
    {
      Map<String, List<File>> displayPropertiesFilesPerModule = localizationsToDisplayPropertiesFile.get( locale );

      // One error list per locale collects problems from all modules' files of that locale.
      List<String> errors = new ArrayList<String>();
      Map<String, Map<String, String>> moduleToDisplayKeyMap = new HashMap<String, Map<String, String>>();
      for( String module : displayPropertiesFilesPerModule.keySet() )
      {
        Map<String, String> displayKeyMap = new HashMap<String, String>();
        List<File> displayPropertiesFiles = displayPropertiesFilesPerModule.get( module );
        // When one module has several files for a locale, all are loaded into the same key map in
        // list order.
        for( File displayPropertiesFile : displayPropertiesFiles )
        {
          LocalesImpl.loadIntoMap( displayPropertiesFile, displayKeyMap, errors, timestampTempMap );
        }

        moduleToDisplayKeyMap.put( module, displayKeyMap );
      }
      localeToModuleToDisplayKeyMap.put( locale, moduleToDisplayKeyMap );
      // Every locale gets an error list, empty when its files parsed without errors.
      localeToErrors.put( locale, errors );
    }

    return RootDisplayKeyModel.buildFromMap( localeToModuleToDisplayKeyMap, localeToErrors, targetModule );
  }

  /**
   * True only when the model has locales, its module's locale directory exists, at least one
   * locale file exists and every locale file is writable and belongs to the given module.
   */
  public boolean isEditable( RootDisplayKeyModel root, String module )
  {
    final Set<String> locales = root.getLocales();

    if( locales.isEmpty() )
    {
      return false;
    }

    // Files are looked up under the model's own module, while module membership is checked against
    // the module argument.
    File rootLocaleDir = getRootLocaleDir( root.getModule() );

    if( rootLocaleDir == null || !rootLocaleDir.exists() )
    {
      return false;
    }

    boolean allFilesEditable = true;
    boolean atLeastOneFileExists = false;
    for( String locale : locales )
    {
      File file = new File( rootLocaleDir, locale + File.separator + _displayKeyFileName );
      // The loop does not stop early; each locale is checked. Example: locales {default, en_US}
      // with only default present gives exists true, and editable needs both paths to pass
      // canWriteToFile and isFileInModule.
      atLeastOneFileExists = file.exists() || atLeastOneFileExists;
      allFilesEditable = (ScmAdapterUtil.canWriteToFile( file ) && ConfigFileAccess.INSTANCE.get().isFileInModule( file, module )) && allFilesEditable;
    }

    // we return true only when at least one file exists and all files are editable
    return atLeastOneFileExists && allFilesEditable;
  }

  /**
   * Returns false when the user declines the copy or creating the copy fails with an IOException;
   * SCM errors from checking out files propagate to the caller.
   */
  public boolean edit( RootDisplayKeyModel root, boolean warnForCopyOnEdit )
    throws ScmAdapterException
  {
    File rootLocaleDir = getRootLocaleDir( root.getModule() );
    Set<String> locales = root.getLocales();

    if( needsToCopyOnEdit( root ) )
    {
      if( warnForCopyOnEdit )
      {
        // Let user know that editing the resource bundle will create a copy of that resource in the current module
        if( MessageDisplay.displayConfirmation(
          StudioDisplayKeys.instance().resolve( "DisplayKeyController.Editing_display_keys_will_cop", new String[0] ),
          JOptionPane.YES_NO_OPTION ) != JOptionPane.YES_OPTION )
        {
          return false;
        }
      }
      try
      {
        // Empty files are created in the model's module, then keys are reloaded and the locale
        // system is told the files changed before the files are checked out below.
        createEmpty( root.getModule() );
        loadDisplayKeys( root.getModule() );
        PLDependencies.getLocales().filesChanged();
      }
      catch( IOException e )
      {
        MessageDisplay.displayError( e );
        return false;
      }
    }

    for( String locale : locales )
    {
      File file = new File( rootLocaleDir, locale + File.separator + _displayKeyFileName );
      // Parent directories are made for every locale, even when no file is checked out there.
      file.getParentFile().mkdirs();
      if( file.exists() )
      {
        // Only locale files that exist are checked out; missing ones are left for save to create.
        getScmAdapter().edit( file );
      }
    }

    // Listeners are told the bundle changed after all checkouts succeed.
    fireResourceUpdatedEvent( root.getName(), false, null );
    return true;
  }

  public void revert( RootDisplayKeyModel root ) throws ScmAdapterException
  {
    File rootLocaleDir = getRootLocaleDir( root.getModule() );
    Set<String> locales = root.getLocales();
    for( String locale : locales )
    {
      // Locales without a directory are skipped.
      final File localeDir = new File( rootLocaleDir, locale );
      if( localeDir.exists() )
      {
        File file = new File( localeDir, _displayKeyFileName );
        if( file.exists() )
        {
          getScmAdapter().revert( new File[]{file} );
        }
        // An empty locale directory is reverted as well
        if( localeDir.listFiles().length == 0 )
        {
          getScmAdapter().revert( new File[]{localeDir} );
        }
      }
    }
    updateStudio();
  }

  private boolean needsToCopyOnEdit( RootDisplayKeyModel root )
  {
    String module = root.getModule();
    return needsToCopyOnEdit( module );
  }

  public boolean needsToCopyOnEdit( String module )
  {
    File rootLocaleDir = getRootLocaleDir( module );

    boolean filesExist = false;
    if( rootLocaleDir != null && rootLocaleDir.exists() )
    {
      // The scan stops at the first locale directory holding the display key file.
      for( File file : rootLocaleDir.listFiles() )
      {
        if( file.isDirectory() && new File( file, _displayKeyFileName ).exists() )
        {
          filesExist = true;
          break;
        }
      }
    }

    // A copy is needed only when the module has no display properties files of its own and is copy-on-edit.
    return !filesExist && ConfigFileAccess.INSTANCE.get().isModuleCopyOnEdit( module );
  }

  /**
   * Files are written first, then the Studio hook runs, then the model fires its type creation and
   * deletion events.
   */
  public void save( RootDisplayKeyModel root ) throws IOException, ScmAdapterException
  {
    createDisplayKeyLocalesFiles( root );
    updateStudio();
    root.fireTypeCreationAndDeletion();
  }

  /**
   * Creates in the given module an empty display key bundle
   * (i.e. display/locale/locale-code/DisplayKeys.properties) for each locale whose file doesn't exist yet.
   */
  public void createEmpty( String module ) throws IOException, ScmAdapterException
  {
    // Take the locales from the display key bundle model of the product.
    RootDisplayKeyModel root = loadDisplayKeys( IShell.GET.instance().getProductCode() );
    // The empty model uses the product's locales, so the new module gets one file per product
    // locale.
    Set<String> locales = root.getLocales();
    RootDisplayKeyModel empty = new RootDisplayKeyModel( new HashMap<>(), locales, module );

    File rootLocaleDir = getRootLocaleDir( module );

    for( String locale : locales )
    {
      File file = new File( rootLocaleDir, locale + File.separator + _displayKeyFileName );
      file.getParentFile().mkdirs();
      // An existing file is only checked out and keeps its content; only new files are created in
      // SCM and written from the empty model.
      if( FileUtil.isFile( file ) )
      {
        getScmAdapter().edit( file );
      }
      else
      {
        getScmAdapter().create( file );
        writeDisplayKeyFile( file, empty, locale );
      }
    }

    // A created event is fired for the empty model, whose name comes from the new module.
    fireResourceCreatedEvent( empty.getName(), false, null );
  }

  /**
   * Writes all locale files, makes sure the bundle is editable, possibly prompting the user, then
   * fires a created event.
   */
  public void create( RootDisplayKeyModel root ) throws IOException, ScmAdapterException
  {
    createDisplayKeyLocalesFiles( root );
    checkForEdit( root );
    fireResourceCreatedEvent( root.getName(), false, null );
  }


  protected void updateStudio()
  {
  }


  /**
   * An editable bundle returns true at once; otherwise the user is asked, and on yes edit runs
   * without a second copy warning. SCM errors are shown and give false.
   */
  public boolean checkForEdit( DisplayKeyModel model )
  {
    try
    {
      if( isEditable( model.getRoot(), model.getRoot().getModule() ) )
      {
        return true;
      }

      if( !promptForEdit( needsToCopyOnEdit( model.getRoot() ) ) )
      {
        return false;
      }

      return edit( model.getRoot(), false );
    }
    catch( ScmAdapterException e )
    {
      MessageDisplay.displayError( e.getMessage() );
      return false;
    }
  }

  private boolean promptForEdit( boolean copyOnEdit )
  {
    // The "<html>" prefix makes the Swing dialog render the text as HTML.
    String prompt = "<html>" + StudioDisplayKeys.instance().resolve( "DisplayKeyController.The_display_key_file_is", new String[0] );
    if( copyOnEdit )
    {
      prompt += "\n" + StudioDisplayKeys.instance().resolve( "DisplayKeyController._Editing_display_keys_will_co", new String[0] );
    }
    return MessageDisplay.displayConfirmation( prompt, JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION;
  }

  /**
   * Gets the locale-specific "resource" directory for the specified module,
   * or null if the module does not have one.
   */
  private static File getRootLocaleDir( String module )
  {
    MultiDirectory multiDir = getRootLocaleMultiDir();
    // Returns the directory of the given module within the shared locale multi-directory.
    return multiDir.getFileForModule( module );
  }

  private static MultiDirectory getRootLocaleMultiDir()
  {
    return CommonsConfigResourceKeys.LOCALE_DIR.getDirs();
  }

  /**
   * Writes the full content of each locale file from the model, overwriting what was there.
   */
  private void createDisplayKeyLocalesFiles( RootDisplayKeyModel root ) throws IOException, ScmAdapterException
  {
    Set<String> locales = root.getLocales();
    File rootLocaleDir = getRootLocaleDir( root.getModule() );
    for( String locale : locales )
    {
      File file = new File( rootLocaleDir, locale + File.separator + _displayKeyFileName );
      file.getParentFile().mkdirs();

      // Three SCM cases: an existing file is checked out; a file marked deleted is reverted and
      // then checked out so it is tracked again; anything else is added as a new file.
      if( FileUtil.isFile( file ) )
      {
        getScmAdapter().edit( file );
      }
      else if( getScmAdapter().isDeleted( file ) )
      {
        getScmAdapter().revert( new File[]{file} );
        getScmAdapter().edit( file );
      }
      else
      {
        getScmAdapter().create( file );
      }

      writeDisplayKeyFile( file, root, locale );
    }
  }

  /**
   * Folds the states of all locale files into one: ADD or DELETED_AND_ADD wins and ends the scan,
   * EDIT beats CHECKED_IN. Example: [CHECKED_IN, EDIT, CHECKED_IN] gives EDIT; [EDIT, ADD] gives
   * ADD; no locales gives CHECKED_IN.
   */
  public IScmAdapter.ScmState getScmState( RootDisplayKeyModel model )
    throws ScmAdapterException
  {
    IScmAdapter.ScmState stateWithPrecedence = IScmAdapter.ScmState.CHECKED_IN;
    File rootLocaleDir = getRootLocaleDir( model.getModule() );
    Set<String> locales = model.getLocales();
    for( String locale : locales )
    {
      File file = new File( rootLocaleDir, locale + File.separator + _displayKeyFileName );
      IScmAdapter.ScmState state = getScmAdapter().getScmState( file );
      if( state == stateWithPrecedence )
      {
        continue;
      }

      // The first add-type state found is returned even if later files differ.
      if( state == IScmAdapter.ScmState.ADD || state == IScmAdapter.ScmState.DELETED_AND_ADD )
      {
        stateWithPrecedence = state;
        break;
      }

      // Once EDIT is set it stays unless an add-type state follows.
      if( state == IScmAdapter.ScmState.EDIT )
      {
        stateWithPrecedence = IScmAdapter.ScmState.EDIT;
        continue;
      }

      if( state == IScmAdapter.ScmState.CHECKED_IN && stateWithPrecedence != IScmAdapter.ScmState.EDIT )
      {
        stateWithPrecedence = IScmAdapter.ScmState.CHECKED_IN;
      }
    }
    return stateWithPrecedence;
  }

  private void writeDisplayKeyFile( File file, RootDisplayKeyModel root, String locale ) throws IOException
  {
    // The writer is closed in the finally block even when writing the model throws.
    BufferedWriter out = new BufferedWriter( FileUtil.getFileWriter( file ) );
    try
    {
      root.getPropertiesFileForLocale( out, locale );
    }
    finally
    {
      out.close();
    }
  }

  /**
   * Deletes each locale file through SCM and fires no event.
   */
  public void delete( RootDisplayKeyModel root ) throws ScmAdapterException
  {
    File rootLocaleDir = getRootLocaleDir( root.getModule() );
    Set<String> locales = root.getLocales();
    for( String locale : locales )
    {
      final File localeDir = new File( rootLocaleDir, locale );
      if( localeDir.exists() )
      {
        File file = new File( localeDir, _displayKeyFileName );
        if( file.exists() )
        {
          getScmAdapter().delete( file );
        }
        // The locale directory is removed from disk directly, not through SCM, and only when
        // nothing remains in it after the file delete.
        if( localeDir.listFiles().length == 0 )
        {
          localeDir.delete();
        }
      }
    }
  }
}
