/*
 * Edits the string value of an XML tag as Gosu code in a full text editor. It does this by opening
 * the editor on an in-memory Gosu file whose PSI is linked back to this control as its
 * injected-element provider. Text flows into the editor through reset(). It flows back to the DOM
 * through commit(), which a document listener schedules 700 ms after the last change. Rename
 * actions get special handling around the injection context, and getState runs the Gosu verifier
 * plus a property-key inspection to flag code errors. dispose() tears down the editor, which also
 * removes both listeners, and clears the user data set on the files.
 */
package com.elnovio.studio.xml.ui;

import com.elnovio.studio.dom.EditorState;
import com.elnovio.studio.dom.IStateProvider;
import com.elnovio.studio.entitynames.filetype.EntityNamesLanguageInjector;
import com.elnovio.studio.l10n.InvalidPropertyKeyInspection;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.testframework.InspectionTestHelper;
import com.elnovio.studio.util.DependentFilesAccessProvider;
import com.elnovio.studio.util.IFileAccessRequestor;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInspection.CommonProblemDescriptor;
import com.intellij.codeInspection.reference.RefEntity;
import com.intellij.codeInspection.ui.util.SynchronizedBidiMultiMap;
import com.intellij.concurrency.JobScheduler;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.lang.injection.InjectedLanguageManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.ex.AnActionListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.PsiAwareTextEditorProvider;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.psi.impl.source.resolve.FileContextUtil;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlText;
import com.intellij.refactoring.actions.RenameElementAction;
import com.intellij.util.xml.GenericDomValue;
import com.intellij.util.xml.ui.CommittablePanel;

import gw.gosu.ij.injection.InjectedElementEditor;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.util.ExceptionHandling;
import gw.gosu.ij.util.verifier.GosuVerifier;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public class GosuEditorControl implements CommittablePanel, IStateProvider, IInjectedElementProvider
{
  @NotNull private final GenericDomValue<String> _value;
  @NotNull private final TextEditor _editor;
  @NotNull private final VirtualFile _file;
  @NotNull private final PsiFile _psiFile;

  public GosuEditorControl( @NotNull String fileName, @NotNull GenericDomValue<String> value )
  {
    // The in-memory file starts empty and is built from the XML tag. REAL_FILE links it to the XML
    // file that contains the value.
    _file = StudioUtilities.createGosuVirtualFile( value.getXmlTag(), fileName, "" );
    _file.putCopyableUserData( DependentFilesAccessProvider.REAL_FILE, value.getXmlElement().getContainingFile().getVirtualFile() );

    _value = value;
    final Project project = value.getXmlTag().getProject();
    _editor = (TextEditor) PsiAwareTextEditorProvider.getInstance().createEditor( project, _file );
    final Document document = _editor.getEditor().getDocument();
    _psiFile = PsiDocumentManager.getInstance( project ).getPsiFile( document );
    assert _psiFile != null;
    // Registering this control lets injection code ask it for the injected file through
    // getInjectedFile.
    _psiFile.putCopyableUserData( InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, this );
    // The symbol table is attached before any text is loaded or listeners are added.
    refreshSymbols();
    DocumentListener listener = new DocumentAdapter()
    {
      private ScheduledFuture<?> _scheduledDocumentUpdate;

      public void documentChanged( DocumentEvent event )
      {
        // Debounce: each change cancels the pending commit without interrupting one that has
        // already started, then reschedules. For example, edits at 0, 300 and 500 ms give a single
        // commit at about 1200 ms.
        if( _scheduledDocumentUpdate != null)
        {
          _scheduledDocumentUpdate.cancel( false );
        }
        _scheduledDocumentUpdate = JobScheduler.getScheduler().schedule( GosuEditorControl.this::commit,
          700, TimeUnit.MILLISECONDS );
      }
    };
    // Passing _editor as the parent disposable removes the listener when dispose() disposes the
    // editor.
    document.addDocumentListener( listener, _editor );
    final AnActionListener renameListener = new AnActionListener()
    {
      public void beforeActionPerformed( AnAction action, DataContext dataContext, AnActionEvent event )
      {
        if( action instanceof RenameElementAction )
        {
          // For the duration of the rename, the file reports no element it was injected into. The
          // saved pointer, which may be null, is restored on a later event-dispatch turn through
          // invokeLater.
          SmartPsiElementPointer savedPointer = _psiFile.getUserData( FileContextUtil.INJECTED_IN_ELEMENT );
          _psiFile.putUserData( FileContextUtil.INJECTED_IN_ELEMENT, null );
          ApplicationManager.getApplication().invokeLater(
            () -> _psiFile.putUserData( FileContextUtil.INJECTED_IN_ELEMENT, savedPointer )
          );
        }
      }

      public void afterActionPerformed( AnAction action, DataContext dataContext, AnActionEvent event )
      {
        if( action instanceof RenameElementAction )
        {
          // Once a rename finishes, the cached injected files for this PSI file are dropped so
          // that later lookups rebuild them from the renamed code.
          InjectedLanguageManager.getInstance( project ).dropFileCaches( _psiFile );
        }
      }

      public void beforeEditorTyping( char c, DataContext dataContext )
      {
      }
    };

    ActionManager.getInstance().addAnActionListener( renameListener, _editor );
    reset();
  }

  /**
   * Reattaches the symbol table derived from the value's XML tag to the Gosu PSI file. It runs
   * inside a read action because it reads PSI, and it is called at construction and on every
   * reset.
   */
  public void refreshSymbols()
  {
    ApplicationManager.getApplication().runReadAction( () -> {
      EntityNamesLanguageInjector.attachSymbolTableForDisplayName( _psiFile, _value.getXmlTag() );
    } );
  }

  @NotNull
  public TextEditor getGosuEditor()
  {
    return _editor;
  }

  /**
   * Writes the editor text back to the DOM value inside a write command, but only when it differs
   * from the stored string, so an unchanged document leaves the XML as it is. The formatter is
   * disabled during the set so the code is stored exactly as typed.
   */
  public void commit()
  {
    new WriteCommandAction<Void>( _psiFile.getProject() )
    {
      protected void run( Result<Void> res ) throws Throwable
      {
        String newValue = _editor.getEditor().getDocument().getText();
        if( !Objects.equals( _value.getStringValue(), newValue ) )
        {
          CodeStyleManager.getInstance( getProject() ).performActionWithFormatterDisabled( () -> _value.setStringValue( newValue ) );
        }
      }
    }.execute();
  }

  /**
   * Loads the trimmed text of the XML tag into the document, but only when it differs. Changing
   * the document schedules a commit, so an unneeded setText would cause a write. A null tag value
   * clears the document.
   */
  public void reset()
  {
    refreshSymbols();
    final String oldValue = _editor.getEditor().getDocument().getText();
    final String stringValue = PCFPsiUtil.getTrimmedText( _value.getXmlTag().getValue() );
    if( !Objects.equals( stringValue, oldValue ) )
    {
      new WriteCommandAction<Void>( _value.getXmlTag().getProject() )
      {
        protected void run( Result<Void> res ) throws Throwable
        {
          _editor.getEditor().getDocument().setText( stringValue == null ? "" : stringValue );
        }
      }.execute();
    }
  }

  @NotNull
  public JComponent getComponent()
  {
    return _editor.getComponent();
  }

  /**
   * Disposing the editor also removes the document and action listeners registered against it. The
   * copyable user data is cleared so the files no longer point at this control or its symbol
   * table.
   */
  public void dispose()
  {
    _editor.dispose();
    _file.putCopyableUserData( IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null );
    _psiFile.putCopyableUserData( InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, null );
    _psiFile.putCopyableUserData( IInjectedElementProvider.SYMBOL_TABLE, null );
  }

  /**
   * Sets "code.error" when the Gosu verifier reports an ERROR-severity highlight or
   * InvalidPropertyKeyInspection reports any non-null problem. The result is OR-ed with the flag's
   * previous value, so a true value already in the state stays true. For example, a prior false
   * with only a warning and no inspection problem stays false.
   */
  @Override
  public void getState( EditorState state )
  {
    Editor editor = _editor.getEditor();
    final Document document = editor.getDocument();
    final Project project = editor.getProject();
    PsiDocumentManager docManager = PsiDocumentManager.getInstance( project );
    // Committing all documents first makes the PSI match the typed text before highlighting runs.
    docManager.commitAllDocuments();
    PsiFile file = docManager.getPsiFile( document );
    List<HighlightInfo> infos = GosuVerifier.doHighlighting( document, file );
    Boolean b = state.getBoolean( "code.error", false );
    for( HighlightInfo info : infos )
    {
      if( info.getSeverity() == HighlightSeverity.ERROR )
      {
        b |= true;
        break;
      }
    }
    InspectionTestHelper inspectionTestHelper =
      new InspectionTestHelper( file, new InvalidPropertyKeyInspection() );
    SynchronizedBidiMultiMap<RefEntity, CommonProblemDescriptor> problems = inspectionTestHelper.inspect();
    Collection<CommonProblemDescriptor> values = problems.getValues();
    for( CommonProblemDescriptor value : values )
    {
      if( value != null )
      {
        b |= true;
        break;
      }
    }
    state.putBoolean( "code.error", b );
  }

  @Override
  public PsiFile getInjectedFile()
  {
    try
    {
      // The injected Gosu file is found through the first XmlText child of the value's tag;
      // without such a child the result is null.
      PsiElement hostInjectionXML = PsiTreeUtil.getChildOfType( _value.getXmlTag(), XmlText.class );
      Project project = _value.getXmlTag().getProject();
      return hostInjectionXML == null ? null : InjectedElementEditor.getInjectionPsiElement( project, hostInjectionXML );
    }
    catch( ProcessCanceledException e )
    {
      // ProcessCanceledException is rethrown unchanged, as the platform requires for cancelled
      // work. Other exceptions pass through rethrowUnignorableExceptions and, if that returns, are
      // printed and null is returned.
      throw e;
    }
    catch( Exception e )
    {
      ExceptionHandling.rethrowUnignorableExceptions( e );
      e.printStackTrace();
    }
    return null;
  }
}
