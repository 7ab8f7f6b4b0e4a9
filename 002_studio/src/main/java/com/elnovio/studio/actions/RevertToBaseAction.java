/*
 * Replaces the text of a file, or of every file under a directory, with the base text from
 * findBaseFile, inside a cancelable background task. actionPerformed picks the target, treating a
 * .grs file as its parent directory, and queues the task. revertToBase requires a source root,
 * gathers the files and asks on the UI thread that all of them be made writable. It then walks the
 * tree again, reverting each file and advancing the progress bar. update shows the action only in
 * customer builds.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.init.StudioApplication;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

import gw.gosu.ij.util.GosuModuleUtil;

import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * An action that reverts a file (or directory) to its base version. For a single file, this action is enabled only
 * if the file's text differs from the base version. The action is shown only in customer builds.
 */
public class RevertToBaseAction extends AbstractBaseAction {

    public RevertToBaseAction()
    {
        super( StudioBundle.message( "RevertToBase.Text" ), StudioBundle.message( "RevertToBase.Description" ), null );
    }

    @Override
    public void actionPerformed( final AnActionEvent anActionEvent )
    {
        VirtualFile file = anActionEvent.getData( PlatformDataKeys.VIRTUAL_FILE );
        if( file == null) {
            showErrorDialog( StudioBundle.message("RevertToBase.Error.UnrevertableFile") );
            return;
        }
        if ("grs".equals(file.getExtension())) {
            // for a .grs file, revert its parent directory
            file = file.getParent();
        }
        final Project project = anActionEvent.getProject();
        // The anonymous task needs an effectively final copy, because file may have been
        // reassigned to the parent directory.
        final VirtualFile finalFile = file;
        new Task.Backgroundable( project, StudioBundle.message( "RevertToBase.Reverting" ), true ) {
            @Override
            public void run(final @NotNull ProgressIndicator progressIndicator ) {
                revertToBase( finalFile, project, progressIndicator );
            }
        }.queue();
    }

    private void revertToBase( VirtualFile file, final Project project, final ProgressIndicator indicator )
    {
        // A target with no source root gets the error dialog, and nothing is changed.
        VirtualFile baseDir = GosuModuleUtil.findSourceRoot( file, project );
        if ( baseDir == null ) {
            showErrorDialog( StudioBundle.message("RevertToBase.Error.UnrevertableFile") );
            return;
        }
        final HashSet<VirtualFile> files = new HashSet<>();
        // The full set is gathered first because it serves both the writable check and the
        // denominator of the progress fraction.
        collectFiles( file, files );
        if ( areEditable( project, files ) ) {
            revert( file, project, new Runnable()
            {
                // This counter is a double so the division below is fractional. With 4 files, the
                // second call sets 2.0 / 4 = 0.5, while int division would stay 0 until the end.
                // An empty directory yields no files, so this code and its division never run.
                double processed = 0;

                public void run()
                {
                    processed++;
                    indicator.setFraction( processed / files.size() );
                }
            } );
        }
    }

    private boolean areEditable( final Project project, final HashSet<VirtualFile> files )
    {
        // The one-element array lets the lambda, which runs on the UI thread, hand its result
        // back. It stays false if invokeAndWait throws, so a failure reverts nothing.
        final boolean[] editable = new boolean[1];
        try
        {
            // invokeAndWait blocks this background thread until the UI thread has finished the
            // writable check.
            SwingUtilities.invokeAndWait( () -> editable[0] = ReadonlyStatusHandler.ensureFilesWritable( project, files.toArray( new VirtualFile[files.size()] )) );
        }
        catch( Throwable e )
        {
            e.printStackTrace();
        }
        return editable[0];
    }

    private void collectFiles( VirtualFile file, Set<VirtualFile> files )
    {
        if ( file.isDirectory() ) {
            for ( VirtualFile child : file.getChildren() ) {
                collectFiles( child, files );
            }
        }
        else {
            files.add( file );
        }
    }

    /**
     * Walks the tree the same way collectFiles does, so progress reaches 1.0 when the tree has not
     * changed in between.
     */
    private void revert( VirtualFile file, Project project, Runnable progress )
    {
        if ( file.isDirectory() ) {
            for ( VirtualFile child : file.getChildren() ) {
                revert( child, project, progress );
            }
        }
        else {
            // Throws if the user canceled the task, which stops before the next file; files
            // already reverted keep the base text.
            ProgressManager.checkCanceled();
            revertFile( file, project );
            progress.run();
        }
    }

    private void revertFile( final VirtualFile file, final Project project ) {
        // A null base text or a file without a document leaves the file unchanged. Changing the
        // document's text requires a write action.
        final String text = findBaseFile( file, project, false );
        new WriteAction<Void>() {
          protected void run(Result<Void> voidResult) throws Throwable {
            Document document = FileDocumentManager.getInstance().getDocument(file);
            if (text != null && document != null) {
              document.setText(text);
              // the file's open editors show the base text at once, as after an undo
              PsiDocumentManager.getInstance(project).commitAllDocuments();
              // Only StudioEditor instances that have a view are refreshed; the file's other
              // editors rely on the document change alone.
              for (FileEditor editor : FileEditorManager.getInstance(project).getEditors(file)) {
                if (editor instanceof StudioEditor && ((StudioEditor) editor).getView() != null) ((StudioEditor) editor).getView().refresh();
              }
            }
          }
        }.executeSilently();
    }

    @Override
    public void update( AnActionEvent e )
    {
        Presentation presentation = e.getPresentation();
    
        // Outside customer builds the action is hidden as well as disabled, before any file is
        // looked at.
        if( !StudioApplication.getInstance(e.getProject()).isCustomerBuild()  ) {
            presentation.setEnabledAndVisible( false );
            return;
        }

        VirtualFile file = e.getData( PlatformDataKeys.VIRTUAL_FILE );
        if( file == null) {
          presentation.setEnabled(false);
        }
        else if( file.isDirectory()) {
          // Directories are enabled without comparing their files, so reverting one may change
          // nothing.
          presentation.setEnabled(true);
        }
        else {
            String text = findBaseFile( file, e.getProject(), true );
            if( text == null ) {
                presentation.setEnabled( false );
                return;
            }
            Document document = FileDocumentManager.getInstance().getDocument( file );
            // A file with no loaded document stays disabled, as does one whose text already equals
            // the base text.
            boolean differ = document != null && !document.getText().equals( text );
            presentation.setEnabled( differ );
        }
    }

}
