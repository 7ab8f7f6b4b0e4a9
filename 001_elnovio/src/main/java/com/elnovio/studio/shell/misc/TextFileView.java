/*
 * Editor panel that shows one file's text and writes it back to disk. The constructor reads the
 * file into _strContent, but the editor exists only after init, which builds it and calls
 * editTextFile to load the text, install TextFileViewDocumentFilter and wire the undo manager.
 * init must therefore run before any editing, clipboard or commit call. Each undoable edit marks
 * the view dirty through a listener on the undo manager; commitChanges writes the text and clears
 * the flag, and refresh rereads the file and resets the undo history.
 */
package com.elnovio.studio.shell.misc;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.ILocalSearchable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditorKit;
import com.elnovio.studio.editor.ScriptChangeHandler;
import com.elnovio.studio.editor.TextEditor;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.FileUtil;
import com.elnovio.util.IOExceptionWithCause;

import gw.lang.tidb.IFeatureInfoRecord;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.BadLocationException;
import javax.swing.text.Element;

public class TextFileView extends JPanel implements IView, ClipboardOwner
{
  private String _context;
  private TextEditor _textEditor;
  private JScrollPane _textEditorContainer;
  /**
   * Text last read from disk; a null value is loaded as an empty document.
   */
  private String _strContent;
  /**
   * Replaced by resetFile when the resource tree hands out a different file after a
   * version-control edit.
   */
  private File _file;
  private AtomicUndoManager _undoMgr;
  /**
   * Set by the undo manager's change listener and cleared by commitChanges and refresh.
   */
  private boolean _bDirty;
  private String _strDisplayName;
  private MiscResourceFileTree _resourceTree;
  private ChangeListener _dirtyListener;

  /**
   * Reads the whole file right away; an IOException becomes a RuntimeException, so an unreadable
   * file fails construction.
   */
  public TextFileView(File file, MiscResourceFileTree resourceTree)
  {
    _file = file;
    setLayout(new BorderLayout());
    try
    {
      _strContent = FileUtil.readFile(file);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    _strDisplayName = makeDisplayName();
    _resourceTree = resourceTree;
  }

  public IResourceTree getResourceTree()
  {
    return _resourceTree;
  }

  public void selectFeature(IFeatureInfoRecord feature, boolean canEdit)
  {
    // Do nothing
  }

  private String makeDisplayName()
  {
    return _file.getName();
  }

  public JComponent getComponent()
  {
    return this;
  }

  public void init(String context, Object uid, IView prevView, IShell shell, Object[] params)
  {
    _context = context;
    // Creating the manager here means setupUndoManager later discards its edits instead of
    // creating another one.
    _undoMgr = new AtomicUndoManager();
    _textEditor = new TextEditor("text/plain", "")
    {
      // The width is that of the widest line plus 50 pixels, ignoring the superclass width. For
      // example, lines of 120 and 300 pixels give 350. The height still comes from the superclass.
      public Dimension getPreferredSize()
      {
        Dimension dim = super.getPreferredSize();
        dim.width = 0;
        Element root = getDocument().getDefaultRootElement();
        for (int i = 0; i < root.getElementCount(); i++)
        {
          Element line = root.getElement(i);
          try
          {
            String strLine = getDocument().getText(line.getStartOffset(), line.getEndOffset() - line.getStartOffset());
            int iWidth = getFontMetrics(getFont()).stringWidth(strLine) + 50;
            dim.width = Math.max(iWidth, dim.width);
          }
          catch (BadLocationException e)
          {
            throw new RuntimeException(e);
          }
        }
        return dim;
      }
    };
    _textEditor.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(0, 1, 1, 1, DesktopProperties.CONTROL_SHADOW.get()),
            BorderFactory.createEmptyBorder(3, 3, 3, 3)));
    _textEditor.setFont(new Font(GosuEditorKit.getStylePreferences().getFontFamily(), Font.PLAIN,
            GosuEditorKit.getStylePreferences().getFontSize()));
    _textEditorContainer = new JScrollPane(_textEditor);
    _textEditorContainer.setBorder(null);

    // Loads _strContent into the new editor, which also installs the filter and undo handling.
    editTextFile();
  }


  public String getDisplayName()
  {
    return _strDisplayName;
  }

  public String getContext()
  {
    return _context;
  }

  /**
   * A view is identified by its resource tree's id, so both share one identity.
   */
  public Object getContentId()
  {
    return getResourceTree().getContentId();
  }

  public void dispose()
  {
  }

  public Object getProperties()
  {
    return null;
  }

  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/blank.png");
  }

  public void activateUI(boolean bActivate)
  {
    if (bActivate)
    {
      _textEditor.requestFocus();
    }
  }

  public boolean canDisplayPageSetupDialog()
  {
    return false;
  }

  public void displayPageSetupDialog(Frame frame)
  {
  }

  public boolean canPrint()
  {
    return false;
  }

  public void print()
  {
  }

  public boolean canShowHelp()
  {
    return false;
  }

  public void showHelp()
  {
  }

  public void refresh()
  {
    resetTextFileNode();
    resetTextFileState();
  }

  public boolean isDirty()
  {
    return _bDirty;
  }

  void setDirty(boolean bDirty)
  {
    _bDirty = bDirty;
  }

  /**
   * The flag set depends on the tree: a tree that requires a demo deploy sets that flag, and any
   * other sets the server-restart flag. Any Throwable, including one from the frame calls, is
   * wrapped in IOExceptionWithCause, and dirty is cleared only when everything succeeds.
   */
  public synchronized void commitChanges() throws IOException
  {
    try
    {
      FileUtil.write(_file, _textEditor.getText());
      if (getResourceTree() instanceof MiscResourceFileTree &&
          (((MiscResourceFileTree) getResourceTree()).requiresDemoDeploy()))
      {
        StudioFrame.instance().setRequiresDemoDeploy(true);
      }
      else
      {
        StudioFrame.instance().setRequiresServerRestart(true);
      }
    }
    catch (Throwable t)
    {
      throw new IOExceptionWithCause(t);
    }
    setDirty(false);
  }

  public boolean canClipCut(Clipboard c)
  {
    // getDeletionState also tests for a selection, so in effect this requires selected text.
    return canClipCopy(c) && getDeletionState() != DeletionState.CANNOT_DELETE;
  }

  public boolean canClipCopy(Clipboard c)
  {
    return _textEditor.getSelectedText() != null;
  }

  /**
   * Paste is always offered; clipPasteNow quietly ignores clipboard contents that are not text.
   */
  public boolean canClipPaste(Clipboard clipboard)
  {
    return true;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public DeletionState getDeletionState()
  {
    return _textEditor.getSelectedText() != null ? DeletionState.CAN_DELETE : DeletionState.CANNOT_DELETE;
  }

  public void clipCut(Clipboard clipboard)
  {
    clipCutNow(clipboard);
  }

  public void clipCopy(Clipboard clipboard)
  {
    clipCopyNow(clipboard);
  }

  public void clipPaste(Clipboard clipboard)
  {
    clipPasteNow(clipboard);
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

  public void delete()
  {
    deleteNow();
  }

  /**
   * Replacing the selection with an empty string deletes it; with no selection the document is
   * unchanged.
   */
  private void deleteNow()
  {
    _textEditor.replaceSelection("");
  }

  public boolean canUndo()
  {
    return getUndoManager().canUndo();
  }

  public boolean canRedo()
  {
    return getUndoManager().canRedo();
  }

  public void undo()
  {
    getUndoManager().undo();
  }

  public void redo()
  {
    getUndoManager().redo();
  }

  public SourceInfoTree findText(String strResourceNamePattern, String strText, int iSearchType, boolean bCaseSensitive, boolean bRecursive, boolean bSelection, int[] matches, boolean replaceMode)
  {
    return null;
  }

  public ILocalSearchable getLocalSearchable()
  {
    return null;
  }

  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors)
  {
    return null;
  }

  public boolean alwaysVerifyInIncrementalMode()
  {
    return false;
  }

  public IView editTreeResource(IResourceTree resourceTreeRoot)
  {
    throw new UnsupportedOperationException();
  }

  public void automate(Object... params)
  {
  }

  public TextEditor getEditor()
  {
    return _textEditor;
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  /**
   * Rereads the file from disk and reloads the editor; a read failure becomes a RuntimeException.
   */
  void resetTextFileNode()
  {
    try
    {
      _strContent = FileUtil.readFile(_file);
    }
    catch (IOException e)
    {
      throw new RuntimeException(e);
    }
    editTextFile();
  }

  /**
   * Re-adding the scroll pane on reload is harmless because Swing first removes a component from
   * its current parent.
   */
  private void editTextFile()
  {
    add(_textEditorContainer, BorderLayout.CENTER);
    try
    {
      String strSource = _strContent;
      // read replaces the editor's document with a new one, which is why the filter and undo
      // listener have to be installed again after each load. If reading fails, an error is shown
      // and neither is installed.
      _textEditor.read(new StringReader(strSource == null ? "" : strSource), "");
    }
    catch (IOException e)
    {
      MessageDisplay.displayError(e);
      return;
    }
    ((AbstractDocument) _textEditor.getDocument()).setDocumentFilter(new TextFileViewDocumentFilter(this));
    setupUndoManager();
    _textEditor.revalidate();
  }

  /**
   * An existing manager is reused with its history cleared, up to 10000 edits. The dirty listener
   * is added only once so it does not pile up, but ScriptChangeHandler must listen to each new
   * document.
   */
  private void setupUndoManager()
  {
    if (_undoMgr != null)
    {
      _undoMgr.discardAllEdits();
    }
    else
    {
      _undoMgr = new AtomicUndoManager();
    }
    _undoMgr.setLimit(10000);
    if (_dirtyListener == null)
    {
      _dirtyListener = new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          setDirty(true);
        }
      };
      _undoMgr.addChangeListener(_dirtyListener);
    }

    ScriptChangeHandler handler = new ScriptChangeHandler(getUndoManager());
    handler.establishUndoableEditListener(_textEditor);
  }

  /**
   * Runs after the reload so that edits made earlier and the dirty flag do not carry over into the
   * fresh text.
   */
  private void resetTextFileState()
  {
    _undoMgr.discardAllEdits();
    setDirty(false);
  }

  /**
   * Copy and delete are grouped into one undo atom, so a single undo restores the cut text.
   * endUndoAtom sits in finally so the atom is closed even when an exception is printed. With no
   * selection, nothing is copied or deleted.
   */
  private void clipCutNow(Clipboard clipboard)
  {
    try
    {
      getUndoManager().beginUndoAtom(StudioDisplayKeys.instance().resolve("TextFileView.Cut"));
      Transferable contents = getClipCopyContents();
      if (contents != null)
      {
        clipboard.setContents(contents, this);
      }
      delete();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      getUndoManager().endUndoAtom();
    }
  }

  private void clipCopyNow(Clipboard clipboard)
  {
    try
    {
      Transferable contents = getClipCopyContents();
      if (contents == null)
      {
        return;
      }
      clipboard.setContents(contents, this);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Only plain-string contents are inserted, replacing any selection; failing to read the data
   * becomes a RuntimeException.
   */
  private void clipPasteNow(Clipboard clipboard)
  {
    Transferable t = clipboard.getContents(this);
    if (t == null)
    {
      return;
    }
    if (t.isDataFlavorSupported(DataFlavor.stringFlavor))
    {
      try
      {
        String strContents = (String) t.getTransferData(DataFlavor.stringFlavor);
        _textEditor.replaceSelection(strContents);
      }
      catch (Exception e)
      {
        throw new RuntimeException(e);
      }
    }
  }

  /**
   * Returns null when there is no selection or when it is empty, which callers treat as nothing to
   * copy.
   */
  private Transferable getClipCopyContents()
  {
    Transferable contents = null;
    String strSelection = _textEditor.getSelectedText();

    if (strSelection != null && strSelection.length() > 0)
    {
      contents = new StringSelection(strSelection);
    }
    return contents;
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents)
  {
  }

  public File getFile()
  {
    return _file;
  }

  /**
   * Fetches the file again from the tree after version control may have changed which file backs
   * it.
   */
  public void resetFile()
  {
    _file = _resourceTree.getFile();
  }
}
