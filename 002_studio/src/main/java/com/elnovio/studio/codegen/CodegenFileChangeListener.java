/*
 * Turns document commits and virtual file system events into incremental code generation requests.
 * A committed PSI transaction is sent at once for the edited file. VFS events instead go into
 * shared pending sets: deletions and renamed or moved files in the before phase, and creations,
 * copies, content changes and renamed or moved files in the after phase. The pending sets reach
 * CodegenProjectComponent.runIncrementalGeneration only when nothing defers them, that is, when no
 * bulk update is open and codegen is enabled. Before the run, each path is mapped to every
 * generator that accepts it.
 */
package com.elnovio.studio.codegen;

import com.google.common.collect.HashMultimap;
import com.google.common.collect.SetMultimap;
import com.google.common.collect.Sets;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.settings.StudioProjectSettings;
import com.elnovio.studio.util.bus.StudioProjectMessageBus;
import com.intellij.injected.editor.VirtualFileWindow;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.vfs.JarFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileVisitor;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileContentChangeEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCopyEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileCreateEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileDeleteEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;
import com.intellij.openapi.vfs.newvfs.events.VFileMoveEvent;
import com.intellij.openapi.vfs.newvfs.events.VFilePropertyChangeEvent;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.PsiDocumentTransactionListener;
import com.intellij.testFramework.LightVirtualFile;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

public class CodegenFileChangeListener implements PsiDocumentTransactionListener, BulkFileListener
{
  private static final Logger logger = Logger.getInstance("codegen");

  /**
   * Tells collect whether a batch of events is being seen before or after the file system applies
   * it.
   */
  private enum When {BEFORE, AFTER}

  private final Project _project;
  /**
   * Pending paths that build up across events until pokeBulkUpdate hands them off and replaces
   * both sets with new empty ones.
   */
  private Set<CodegenPath> updatedFiles = Sets.newHashSet();
  private Set<CodegenPath> deletedFiles = Sets.newHashSet();
  /**
   * Reset in before and then ORed with each event's refresh flag. When it is true, the run goes
   * through the postponed smart-mode path in runUpdate.
   */
  private boolean isFromRefresh;

  /**
   * Number of open deferral reasons, such as unmatched BulkUpdateBegin events or a pending
   * settings prompt. Any positive value holds back flushing.
   */
  private AtomicInteger deferredCounter = new AtomicInteger(0);

  public CodegenFileChangeListener( Project project ){
    _project = project;
    StudioProjectMessageBus.subscribe(project, "StudioProjectSettings.EnableCodegen", (event, oldValue) -> {
      // Raising the counter now and lowering it only inside the later task keeps flushes that
      // happen in between deferred until the question is handled.
      if(Boolean.TRUE.equals(oldValue)) {
        deferredCounter.incrementAndGet();
        ApplicationManager.getApplication().invokeLater(() -> {
          deferredCounter.decrementAndGet();
          if(updatedFiles.isEmpty() && deletedFiles.isEmpty())
            return;
          MessageDialogBuilder.YesNo yesNo = MessageDialogBuilder.yesNo(StudioBundle.message("Codegen.PendingChangesChoice.Title"), StudioBundle.message("Codegen.PendingChangesChoice.Question"));
          if (yesNo.isYes()) {
            pokeBulkUpdate();
          } else {
            // Declining drops every pending change, so those files are not regenerated by this
            // listener.
            updatedFiles.clear();
            deletedFiles.clear();
          }
        });
      }
    });
    // Begin and end are expected in pairs. Each end lowers the counter and schedules a flush
    // attempt, which only runs if no other deferral remains.
    StudioProjectMessageBus.subscribe(project, "BulkUpdateBegin", (event, data) -> deferredCounter.incrementAndGet());
    StudioProjectMessageBus.subscribe(project, "BulkUpdateEnd", (event, data) -> {
      deferredCounter.decrementAndGet();
      logger.info( String.format("Bulk update end. Changed files: %s. Removed files: %s ", updatedFiles.size(), deletedFiles.size()));
      logger.info(deferredCounter.get() == 0 ? "Pending changes will be scheduled" : "Pending changes won't be scheduled yet" );
      ApplicationManager.getApplication().invokeLater(this::pokeBulkUpdate);
    });
  }

  public void transactionStarted( Document doc, PsiFile file ){
  }

  @Override
  public void transactionCompleted( Document doc, @NotNull PsiFile psiFile ){
    VirtualFile file = psiFile.getVirtualFile();
    // Injected-language fragments come as a VirtualFileWindow, and unwrapping it gives the host
    // file that actually belongs to a module.
    if( file instanceof VirtualFileWindow ) {
      file = ((VirtualFileWindow)file).getDelegate();
    }
    // The virtual file may be null; collect ignores it
    Set<CodegenPath> updatedFiles = Sets.newHashSet();
    collect( updatedFiles, file );
    // A local set is used, so a document commit skips the pending sets and isDeferred and is
    // handed on right away with no deleted files.
    runUpdate( updatedFiles, Sets.newHashSet(), "transaction", false );
  }


  @Override
  public void before( @NotNull List<? extends VFileEvent> events ){
    isFromRefresh = false;
    collect(events, When.BEFORE);
  }

  @Override
  public void after( @NotNull List<? extends VFileEvent> events )
  {
    collect(events, When.AFTER);
    // Each batch of events ends with a flush attempt, which does nothing while deferred.
    pokeBulkUpdate();
  }

  private void pokeBulkUpdate(){
    if( !isDeferred() )
    {
      // A path that is both updated and deleted in one batch counts only as deleted. For example,
      // a file created and then removed before a flush is not regenerated.
      updatedFiles.removeAll( deletedFiles );
      // Handing off copies and resetting the fields means events that arrive during the run go
      // into new pending sets, not the ones being processed.
      Set<CodegenPath> updatedFilesWorkingCopy = Sets.newHashSet(updatedFiles);
      Set<CodegenPath> deletedFilesWorkingCopy = Sets.newHashSet(deletedFiles);
      updatedFiles = Sets.newHashSet();
      deletedFiles = Sets.newHashSet();
      runUpdate( updatedFilesWorkingCopy, deletedFilesWorkingCopy, "after", isFromRefresh );
    }
  }

  public boolean isDeferred(){
    return deferredCounter.get() > 0 || !StudioProjectSettings.getInstance( _project ).get(StudioProjectSettings.ENABLE_CODEGEN);
  }

  private void collect( List<? extends VFileEvent> events, When when )
  {
    for( VFileEvent event : events )
    {
      isFromRefresh = isFromRefresh || event.isFromRefresh();
      if( event instanceof VFilePropertyChangeEvent )
      {
        // For a rename, the before phase records the file as deleted and the after phase records
        // it as updated. Moves below follow the same split.
        processPropertyChangeEvent( (VFilePropertyChangeEvent)event, when == When.BEFORE ? deletedFiles : updatedFiles );   // rename
      }
      else if( event instanceof VFileMoveEvent ) // move
      {
        collect( when == When.BEFORE ? deletedFiles : updatedFiles, event.getFile());
      }
      else if( event instanceof VFileCopyEvent ) // copy
      {
        // Copies are read only afterwards, when the new child exists and can be found by name
        // under the new parent.
        if( when == When.AFTER )
        {
          processFileCopyEvent( (VFileCopyEvent)event );
        }
      }
      else if( event instanceof VFileCreateEvent ) // creation
      {
        if( when == When.AFTER )
        {
          collect(updatedFiles, event.getFile());
        }
      }
      else if( event instanceof VFileDeleteEvent ) // deletion
      {
        if( when == When.BEFORE )
        {
          collect(deletedFiles, event.getFile());
        }
      }
      else if( event instanceof VFileContentChangeEvent ) // generators will be looking at file content
      {
        if( when == When.AFTER )
        {
          collect(updatedFiles, event.getFile());
        }
      }
      else
      {
        // An event type not listed here stops collection of the remaining events in the batch with
        // an exception.
        throw new RuntimeException( "Unknown event type " + event.getClass() );
      }
    }
  }

  private void processFileCopyEvent( @NotNull VFileCopyEvent event )
  {
    // If the copy cannot be found under the new parent, findChild gives null and nothing is
    // collected.
    VirtualFile newFile = event.getNewParent().findChild( event.getNewChildName() );
    if( newFile != null )
    {
      collect(updatedFiles, newFile);
    }
  }

  private void processPropertyChangeEvent( @NotNull VFilePropertyChangeEvent event, Set<CodegenPath> files )
  {
    // Only the name property counts. Every other property change is ignored.
    if( event.getPropertyName().equals( "name" ) )
    {
      VirtualFile file = event.getFile();
      if( !(file instanceof LightVirtualFile) )
      {
        // Light virtual files are skipped
        collect(files, file);
      }
    }
  }

  private void collect(Set<CodegenPath> files, VirtualFile file){
    // Ignore files inside jars.
    if( file == null || file.getFileSystem() instanceof JarFileSystem ){
      return;
    }
    // A directory is walked recursively, so a moved or deleted folder contributes every file
    // beneath it. Files that belong to no module of the project are dropped.
    VfsUtil.visitChildrenRecursively(file, new VirtualFileVisitor() {
      @Override
      public boolean visitFile(@NotNull VirtualFile f) {
        if (!f.isDirectory())
        {
          Module moduleForFile = ModuleUtil.findModuleForFile(f, _project);
          if (moduleForFile != null) {
            files.add(new CodegenPath(f, moduleForFile));
          }
        }
        // Returning true keeps the walk going into every subdirectory.
        return true;
      }
    });
  }

  /**
   * Builds a map from generator to paths. Each path goes to every generator whose canProcessFile
   * accepts it, so one path can appear under several generators, and null paths or paths without a
   * module are skipped.
   */
  private SetMultimap<IJCodeGenerator,CodegenPath> collectCodegenPaths( Set<CodegenPath> files ) {
    SetMultimap<IJCodeGenerator,CodegenPath> result = HashMultimap.create();
    for( CodegenPath codegenPath : files ) {
      if( codegenPath != null ) {
        Module moduleForFile = codegenPath.getModule();
        if( moduleForFile != null )
        {
          CodegenProjectComponent.getInstance( _project ).getGenerators().stream()
            .filter( generator -> generator.canProcessFile( moduleForFile, codegenPath.getFile() ) )
            .forEach( generator -> result.put( generator, codegenPath ) );
        }
      }
    }
    return result;
  }

  private void runUpdate(Set<CodegenPath> updatedFiles, Set<CodegenPath> deletedFiles, String id, boolean isFromRefresh){
    if( _project.isOpen()
      && _project.isInitialized()
      && (!updatedFiles.isEmpty() || !deletedFiles.isEmpty())) { // Validate arguments just in case.
      // During a refresh or while indexing, matching and generation are postponed by two
      // invokeLater hops and then runWhenSmart, so they happen only in smart mode.
      if(isFromRefresh || DumbService.isDumb( _project )){
        Application application = ApplicationManager.getApplication();
        application.invokeLater( ()->application.invokeLater(()->DumbService.getInstance(_project).runWhenSmart(()->
        {
          SetMultimap<IJCodeGenerator,CodegenPath> updatedFilePaths = collectCodegenPaths( updatedFiles );
          SetMultimap<IJCodeGenerator,CodegenPath> deletedFilePaths = collectCodegenPaths( deletedFiles );
          if( !updatedFilePaths.isEmpty() || !deletedFilePaths.isEmpty() )
          {
            CodegenProjectComponent.getInstance( _project ).runIncrementalGeneration( updatedFilePaths, deletedFilePaths, id );
          }
        })));
      } else {
        // Otherwise matching and generation run right away on the calling thread.
        SetMultimap<IJCodeGenerator,CodegenPath> updatedFilePaths = collectCodegenPaths( updatedFiles );
        SetMultimap<IJCodeGenerator,CodegenPath> deletedFilePaths = collectCodegenPaths( deletedFiles );
        if( !updatedFilePaths.isEmpty() || !deletedFilePaths.isEmpty() )
        {
          CodegenProjectComponent.getInstance( _project ).runIncrementalGeneration( updatedFilePaths, deletedFilePaths, id );
        }
      }
    }
  }
}
