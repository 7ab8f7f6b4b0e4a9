/*
 * Builds a CtrlMouseHandler for a project, feeding its constructor a startup manager that ignores
 * every runnable and a file editor manager that reports no open files or editors, alongside the
 * platform's colors manager, documentation manager and editor factory. After construction, the two
 * getters read the superclass's private final fields by reflection and return the mouse and
 * mouse-motion listeners it holds, so callers can attach them to editors themselves. Both getters
 * share one helper that matches fields by the runtime type of their values.
 */
package com.elnovio.studio.metadata.ui;

import com.intellij.codeInsight.documentation.DocumentationManager;
import com.intellij.codeInsight.navigation.CtrlMouseHandler;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.colors.EditorColorsManager;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.event.EditorMouseMotionListener;
import com.intellij.openapi.fileEditor.EditorDataProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.AsyncEditorLoader;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VirtualFile;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each instance keeps its own superclass state, while the two manager objects below are static and
 * shared by every instance.
 */
public class MetadataCtrlMouseHandler extends CtrlMouseHandler
{
  // No-op startup manager handed to the superclass
  public static final StartupManager STARTUP_MANAGER = new StartupManager()
  {
    // Every registration and initialization hook discards its runnable, so nothing handed to this
    // manager is ever executed.
    public void registerPreStartupActivity( @NotNull Runnable runnable )
    {
    }

    public void registerStartupActivity( @NotNull Runnable runnable )
    {
    }

    @Override
    public void registerPostStartupActivity( @NotNull Runnable runnable )
    {
    }

    public void runWhenProjectIsInitialized( @NotNull Runnable runnable )
    {
    }
  };

  // Stub editor manager handed to the superclass; only runWhenLoaded does real work
  public static final FileEditorManager FILE_EDITOR_MANAGER = new FileEditorManager()
  {
    // Queries answer as if no file is open, with empty arrays, false or null, and calls such as
    // closeFile or the component and listener methods do nothing.
    @NotNull
    @Override
    public FileEditor[] openFile( @NotNull VirtualFile file, boolean focusEditor )
    {
      return new FileEditor[0];
    }

    @Override
    public void closeFile( @NotNull VirtualFile file )
    {

    }

    @Override
    public Editor openTextEditor(OpenFileDescriptor descriptor, boolean focusEditor)
    {
      return null;
    }

    public Editor getSelectedTextEditor()
    {
      return null;
    }

    public boolean isFileOpen( @NotNull VirtualFile file )
    {
      return false;
    }

    @Override
    public
    @NotNull VirtualFile[] getOpenFiles()
    {
      return new VirtualFile[0];
    }

    @NotNull
    public
    VirtualFile[] getSelectedFiles()
    {
      return new VirtualFile[0];
    }

    @NotNull
    @Override
    public
    FileEditor[] getSelectedEditors()
    {
      return new FileEditor[0];
    }

    @Override
    public FileEditor getSelectedEditor( @NotNull VirtualFile file )
    {
      return null;
    }

    @NotNull
    @Override
    public
    FileEditor[] getEditors( @NotNull VirtualFile file )
    {
      return new FileEditor[0];
    }

    @NotNull
    @Override
    public
    FileEditor[] getAllEditors( @NotNull VirtualFile file )
    {
      return new FileEditor[0];
    }

    @NotNull
    @Override
    public
    FileEditor[] getAllEditors()
    {
      return new FileEditor[0];
    }

    public void showEditorAnnotation( @NotNull FileEditor editor, @NotNull JComponent annotationComoponent )
    {

    }

    public void removeEditorAnnotation( @NotNull FileEditor editor, @NotNull JComponent annotationComoponent )
    {

    }

    public void addTopComponent(@NotNull FileEditor editor, @NotNull JComponent component) {

    }

    public void removeTopComponent(@NotNull FileEditor editor, @NotNull JComponent component) {

    }

    public void addBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component) {

    }

    public void removeBottomComponent(@NotNull FileEditor editor, @NotNull JComponent component) {

    }

    public void addFileEditorManagerListener( @NotNull FileEditorManagerListener listener ) {

    }

    @Override
    public void addFileEditorManagerListener( @NotNull FileEditorManagerListener listener, Disposable parentDisposable ) {

    }

    public void removeFileEditorManagerListener( @NotNull FileEditorManagerListener listener )
    {

    }

    @NotNull
    @Override
    public List<FileEditor> openEditor( @NotNull OpenFileDescriptor descriptor, boolean focusEditor)
    {
      return null;
    }

    @NotNull
    public Project getProject()
    {
      return null;
    }

    public void registerExtraEditorDataProvider( @NotNull EditorDataProvider provider, Disposable parentDisposable )
    {
    }

    @Nullable
    public Object getData( @NotNull String s, @NotNull Editor editor, @NotNull Caret caret )
    {
      return null;
    }

    @Override
    public void setSelectedEditor( @NotNull VirtualFile file, String fileEditorProviderId )
    {

    }

    // Hands the editor and runnable to AsyncEditorLoader.performWhenLoaded, so the runnable still
    // runs once that editor has loaded instead of being discarded.
    public void runWhenLoaded( @NotNull final Editor editor, @NotNull final Runnable runnable )
    {
      AsyncEditorLoader.performWhenLoaded( editor, runnable );
    }
  };

  /**
   * Passes the static managers for startup and file editing, and fetches the colors manager, the
   * project's documentation manager and the editor factory from the platform on each construction.
   */
  public MetadataCtrlMouseHandler( Project project )
  {
    super( project,
           STARTUP_MANAGER,
           EditorColorsManager.getInstance(),
           FILE_EDITOR_MANAGER,
           DocumentationManager.getInstance( project ),
           EditorFactory.getInstance() );
  }

  // Reads the first private final field of CtrlMouseHandler holding a value of the requested type
  @SuppressWarnings("unchecked")
  private <T> T getFinalPrivateSuperField( Class<T> clsReq )
  {
    // Only fields declared directly on CtrlMouseHandler are scanned; Java does not fix the order
    // getDeclaredFields returns them in, so if two private final fields hold matching values,
    // which one is returned is not guaranteed.
    try
    {
      for( Field field : CtrlMouseHandler.class.getDeclaredFields() )
      {
        int modCheck = field.getModifiers();
        if( Modifier.isFinal( modCheck ) && Modifier.isPrivate( modCheck ) )
        {
          field.setAccessible( true );
          Object ret = field.get( this );
          // The match uses the value's runtime class, so a field declared with a wider type still
          // qualifies; null values are skipped, and one object implementing both listener
          // interfaces would be returned to both getters.
          if( ret != null && clsReq.isAssignableFrom( ret.getClass() ) )
          {
            return (T)ret;
          }
        }
      }
      // No match yields null, which each getter passes straight to its caller.
      return null;
    }
    catch( IllegalAccessException e )
    {
      // Reflection failures surface unchecked, wrapping the cause, so the getters declare no
      // checked exceptions.
      throw new IllegalStateException( e );
    }
  }

  public EditorMouseMotionListener getEditorMouseMotionListener()
  {
    // Returns the superclass's motion listener, or null when no private final field currently
    // holds one.
    return getFinalPrivateSuperField( EditorMouseMotionListener.class );
  }

  public EditorMouseListener getEditorMouseListener()
  {
    // Same scan for the click listener, with the same null result when nothing matches.
    return getFinalPrivateSuperField( EditorMouseListener.class );
  }
}
