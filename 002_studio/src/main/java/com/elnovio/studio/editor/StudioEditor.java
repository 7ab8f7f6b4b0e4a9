/*
 * Hosts a view-based editor for one virtual file and builds the view only once indexing has
 * finished. The constructor attaches a document listener to the file's document, or to each
 * document a DocumentsEditor subclass reports, plus a file-system listener. Both listeners
 * recompute the cached modified flag and fire PROP_MODIFIED; refresh events go to the overridable
 * before/after hooks instead. The view is built by whichever of the constructor, getComponent or
 * switchToSmart first runs outside dumb mode, and dispose detaches the listeners. Navigation maps
 * a descriptor offset into a subclass-supplied editor, then moves, unfolds and focuses there.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.view.IView;
import com.intellij.codeHighlighting.BackgroundEditorHighlighter;
import com.intellij.ide.structureView.StructureViewBuilder;
import com.intellij.injected.editor.DocumentWindow;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.FoldRegion;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.fileEditor.DocumentsEditor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditorLocation;
import com.intellij.openapi.fileEditor.FileEditorState;
import com.intellij.openapi.fileEditor.FileEditorStateLevel;
import com.intellij.openapi.fileEditor.NavigatableFileEditor;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorState;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbServiceImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileAdapter;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.pom.Navigatable;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.intellij.ui.components.JBPanel;

import gw.gosu.ij.injection.InjectedElementEditor;

import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

/**
 * Basic editor in Studio.
 */
public abstract class StudioEditor extends UserDataHolderBase implements NavigatableFileEditor, Disposable, DumbAware, StudioDumbAware {
  protected final Project project;
  protected final VirtualFile vfile;
  private IView view;
  private final String name;
  private final PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);
  /**
   * Tracks whether the view was last told to activate, so activateUI(true) and activateUI(false)
   * alternate instead of repeating.
   */
  private boolean activated = false;
  /**
   * Cached result of isModifiedImpl; isModified returns it without querying FileDocumentManager.
   */
  private boolean modified;

  protected final MyDocumentListener documentListener = new MyDocumentListener();
  private MyVirtualFileListener virtualFileListener = new MyVirtualFileListener();
  protected Document document;
  private Document[] documents;
  /**
   * Files behind the DocumentsEditor documents, used by the file listener's accept to match events
   * for those extra files.
   */
  private List<VirtualFile> virtualFiles = new ArrayList<>();
  private final Module module;
  /**
   * Always returned by getComponent, even while empty in dumb mode, so the view can be added to it
   * later without replacing the component.
   */
  private JBPanel topParent;

  public StudioEditor(Project project, VirtualFile file, String name) {
    this.topParent = new JBPanel();
    this.project = project;
    this.vfile = file;
    this.name = name;
    // Relies on project and vfile having been assigned just above.
    this.module = ModuleUtil.findModuleForFile(getVirtualFile(), getProject());
    // Subclass hook that runs before the documents are read, so a DocumentsEditor can prepare
    // whatever getDocuments needs.
    init(project, file, name);
    modified = isModifiedImpl();

    document = FileDocumentManager.getInstance().getDocument(file);
    if (this instanceof DocumentsEditor) {
      documents = ((DocumentsEditor) this).getDocuments();
      for (Document doc : documents) {
        if (doc != null) {
          doc.addDocumentListener(documentListener);
          // The same files are checked later by the file listener's accept.
          virtualFiles.add(FileDocumentManager.getInstance().getFile(doc));
        }
      }
    } else {
      document.addDocumentListener(documentListener);
    }

    vfile.getFileSystem().addVirtualFileListener(virtualFileListener);

    // A lambda cannot assign a local variable, so a one-element array carries the exception out;
    // the check below only sees it if the lambda has already run when the call returns.
    StudioInvalidInputException[] exception = new StudioInvalidInputException[1];
    if (view == null) {
      // we don't want to create view (and the tree) if we are dumb since we need index for parsing through registering.
      ExecutionUtil.runWriteActionInDispatchThread( () -> {
        try {
          if (!DumbServiceImpl.getInstance(getProject()).isDumb()) {
            internalCreateView();
          }
        } catch (StudioInvalidInputException e) {
          exception[0] = e;
        }
      } , true);
      if (exception[0] != null) {
        // Removes the listeners attached above before the exception escapes the constructor.
        dispose();
        throw exception[0];
      }

      if (view != null)
        Disposer.register(this, view);
    }
  }

  protected void init(Project project, VirtualFile file, String name) {
  }

  @Override
  @NotNull
  public JComponent getComponent() {
    // While indexing is running this returns the empty panel, and switchToSmart fills it
    // afterwards.
    if (!DumbServiceImpl.getInstance(getProject()).isDumb()) {
      internalCreateView();
    }
    return topParent;
  }

  private void internalCreateView() {
    // The null guard makes repeated calls from the constructor, getComponent and switchToSmart
    // build and register the view only once.
    if (view == null) {
      view = createView();
      Disposer.register(StudioEditor.this, view);
      // A 1x1 grid makes the single view component fill the whole panel.
      topParent.setLayout(new GridLayout(1, 1));
      topParent.add(view.getComponent());
      topParent.setVisible(true);
    }
  }

  protected abstract IView createView();

  public JComponent getPreferredFocusedComponent() {
    return null;
  }

  @Override
  @NotNull
  public String getName() {
    return name;
  }

  @Override
  @NotNull
  public FileEditorState getState(@NotNull FileEditorStateLevel level) {
    // Always a fresh default state, and setState ignores what it is given, so no position is saved
    // or restored.
    return new TextEditorState();
  }

  @Override
  public void setState(@NotNull FileEditorState state) {
  }

  @Override
  public boolean isModified() {
    return modified;
  }

  @Override
  public boolean isValid() {
    return vfile.isValid();
  }

  @Override
  public void selectNotify() {
    if (view != null && !activated) {
      view.activateUI(true);
      activated = true;
    }
  }

  @Override
  public void deselectNotify() {
    // Skipped while the project is closing, which leaves activated true.
    if (view != null && activated && getProject().isOpen()) {
      view.activateUI(false);
      activated = false;
    }
  }

  @Override
  public void addPropertyChangeListener(@NotNull PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  @Override
  public void removePropertyChangeListener(@NotNull PropertyChangeListener listener) {
    changeSupport.removePropertyChangeListener(listener);
  }

  public void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
    changeSupport.firePropertyChange(propertyName, oldValue, newValue);
  }

  @Override
  public BackgroundEditorHighlighter getBackgroundHighlighter() {
    return null;
  }

  @Override
  public FileEditorLocation getCurrentLocation() {
    return null;
  }

  @Override
  public StructureViewBuilder getStructureViewBuilder() {
    return null;
  }

  @Override
  public void dispose() {
    if (this instanceof DocumentsEditor) {
      if (documents != null) {
        for (Document doc : documents) {
          if (doc != null) {
            doc.removeDocumentListener(documentListener);
          }
        }
      }
    } else {
      // Mirrors the constructor: the plain document only had a listener attached when this is not
      // a DocumentsEditor.
      document.removeDocumentListener(documentListener);
    }

    vfile.getFileSystem().removeVirtualFileListener(virtualFileListener);
  }

  public IView getView() {
    return view;
  }

  public Project getProject() {
    return project;
  }

  public VirtualFile getVirtualFile() {
    return vfile;
  }

  public Document getDocument() {
    return document;
  }

  public Module getModule() {
    return module;
  }

  @Override
  public boolean canNavigateTo(@NotNull Navigatable navigatable) {
    return true;
  }

  public void navigateTo(@NotNull Navigatable navigatable) {
    // Only OpenFileDescriptor instances are expected here.
    OpenFileDescriptor descriptor = (OpenFileDescriptor) navigatable;
    // Returns null in this class, so navigation does nothing unless a subclass overrides
    // getGosuEditorAt.
    Editor editor = getGosuEditorAt(descriptor);
    if (editor != null) {
      bringToFront(editor);
      PsiDocumentManager manager = PsiDocumentManager.getInstance(editor.getProject());
      PsiFile psiFile = manager.getPsiFile(editor.getDocument());
      PsiFile originalPsiFile = InjectedElementEditor.getOriginalFile(psiFile);
      Document originalDocument = manager.getDocument(originalPsiFile);
      int offset = 0;
      // Offset stays 0 unless the original document is an injected DocumentWindow; then the host
      // offset is converted to injected coordinates and corrected for entities.
      if (originalDocument instanceof DocumentWindow) {
        DocumentWindow document = (DocumentWindow) originalDocument;
        offset = document.hostToInjected(descriptor.getOffset());
        offset = adjustOffset(originalDocument.getText(), offset);
      }
      navigateIn(editor, offset);
    }
  }

  // Shifts the offset back as if every "&quot;" before it were a single character.
  public static int adjustOffset(String quotedStr, int offset) {
    // For example, in "a&quot;b" with offset 8, one entity starts before 8, so the result is 8 - 5
    // = 3. Results below zero are clamped to 0.
    String quot = "&quot;";
    int len = quot.length() - 1;
    int i = quotedStr.indexOf(quot);
    int num = 0;
    // An entity is counted when it starts before offset even if it ends after it, e.g. "a&quot;b"
    // with offset 3 counts one entity, giving 3 - 5 = -2, clamped to 0.
    while (i != -1 && i < offset) {
      num++;
      i = quotedStr.indexOf(quot, i + 1);
    }
    int res = offset - num * len;
    return res < 0 ? 0 : res;
  }

  protected void bringToFront(Editor gosuEditor) {
    // no-op
  }


  public static void navigateIn(@NotNull Editor editor, int offset) {
    CaretModel caretModel = editor.getCaretModel();
    boolean caretMoved = false;
    // caretMoved is still false here, so this reduces to offset >= 0; for a negative offset the
    // caret, selection, scroll and folds stay untouched but focus is still requested.
    if (!caretMoved && offset >= 0) {
      // Clamped to the text length, so an offset past the end puts the caret at the end.
      caretModel.moveToOffset(Math.min(offset, editor.getDocument().getTextLength()));
      caretMoved = true;
    }
    if (caretMoved) {
      editor.getSelectionModel().removeSelection();
      scrollToCaret(editor);
      unfoldCurrentLine(editor);
    }

    // Focus is requested once, 50 ms later, on the dispatch thread that runs Swing timers.
    Timer t = new Timer(50, e -> {
      editor.getContentComponent().grabFocus();
    });
    t.setRepeats(false);
    t.start();
  }

  private static void unfoldCurrentLine(@NotNull Editor editor) {
    // Regions are read before the batch operation and then filtered by state.
    FoldRegion[] allRegions = editor.getFoldingModel().getAllFoldRegions();
    int offset = editor.getCaretModel().getOffset();
    int line = editor.getDocument().getLineNumber(offset);
    int start = editor.getDocument().getLineStartOffset(line);
    int end = editor.getDocument().getLineEndOffset(line);
    TextRange range = new TextRange(start, end);
    editor.getFoldingModel().runBatchFoldingOperation(() -> {
      for (FoldRegion region : allRegions) {
        if (!region.isExpanded()) {
          // Only collapsed regions that intersect the caret's line are expanded, so folds
          // elsewhere keep their state.
          if (range.intersects(TextRange.create(region))) {
            region.setExpanded(true);
          }
        }
      }
    });
  }

  private static void scrollToCaret(@NotNull Editor e) {
    e.getScrollingModel().scrollToCaret(ScrollType.CENTER);
  }

  public Editor getGosuEditorAt(OpenFileDescriptor descriptor) {
    return null;
  }

  public List<VirtualFile> getVirtualFiles() {
    return virtualFiles;
  }

  private void updateModifiedProperty() {
    // PropertyChangeSupport fires nothing when old and new values are equal, so listeners hear
    // only real changes.
    Boolean oldModified = modified;
    modified = isModifiedImpl();
    firePropertyChange(PROP_MODIFIED, oldModified, modified);
  }

  private boolean isModifiedImpl() {
    return FileDocumentManager.getInstance().isFileModified(vfile);
  }

  private final class MyDocumentListener extends DocumentAdapter {
    private final Runnable updateRunnable;

    {
      // Built once and reused for every change event.
      updateRunnable = () -> StudioEditor.this.updateModifiedProperty();
    }

    @Override
    public void documentChanged(DocumentEvent e) {
      // Deferred so the modified state is read after the document change has been processed.
      ApplicationManager.getApplication().invokeLater(updateRunnable);
    }
  }

  private final class MyVirtualFileListener extends VirtualFileAdapter {
    @Override
    public void contentsChanged(VirtualFileEvent event) {
      if (accept(event)) {
        // A save updates the flag immediately on the dispatch thread; a refresh from disk goes to
        // the subclass hook instead.
        if (event.isFromSave()) {
          assertThread();
          StudioEditor.this.updateModifiedProperty();
        } else if (event.isFromRefresh()) {
          StudioEditor.this.afterExternalRefresh(event);
        }
      }
    }

    @Override
    public void beforeContentsChange(@NotNull VirtualFileEvent event) {
      if (event.isFromRefresh() && accept(event)) {
        beforeExternalRefresh(event);
      }
    }

    @Override
    public void fileCreated(@NotNull VirtualFileEvent event) {
      if (event.isFromRefresh() && accept(event)) {
        StudioEditor.this.afterExternalRefresh(event);
      }
    }

    @Override
    public void fileDeleted(@NotNull VirtualFileEvent event) {
      if (event.isFromRefresh() && accept(event)) {
        StudioEditor.this.afterExternalRefresh(event);
      }
    }

    private boolean accept(VirtualFileEvent event) {
      // For a DocumentsEditor any recorded file matches; otherwise, and as a fallback, only the
      // editor's own file does.
      if (StudioEditor.this instanceof DocumentsEditor) {
        for (VirtualFile vf : getVirtualFiles()) {
          if (vf.equals(event.getFile())) {
            return true;
          }
        }
      }
      return StudioEditor.this.vfile.equals(event.getFile());
    }
  }

  private static void assertThread() {
    ApplicationManager.getApplication().assertIsDispatchThread();
  }

  protected void afterExternalRefresh(VirtualFileEvent event) {
  }

  protected void beforeExternalRefresh(VirtualFileEvent event) {
  }

  @Override
  public void switchToSmart() {
    // Builds the view if it is still missing, then shows and repaints the panel so it appears
    // without reopening the editor.
    internalCreateView();
    topParent.setVisible(true);
    topParent.repaint();
  }
}
