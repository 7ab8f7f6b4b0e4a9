/*
 * A Swing panel that wraps a single-line text editor and checks its text against a model, with an
 * optional popup for choosing values. Each insertion into or removal from the document runs
 * verify. verify asks the model to parse the text and stores a valid flag, and an invalid field is
 * painted with a translucent red overlay. Subclasses decide whether a popup exists and build it;
 * Ctrl+Space, the advice button and completion requests open it, and a chosen value is written
 * back with its outer quotes removed. Clipboard and delete operations act on the editor selection,
 * and a cut is grouped into one undo atom. Several script-editor queries here return null or do
 * nothing.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.editor.IScriptEditor;
import com.elnovio.studio.api.editor.LanguageType;
import com.elnovio.studio.api.editor.SourceType;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.IEditable;
import com.elnovio.studio.intellitext.EditorContextMenuHandler;
import com.elnovio.studio.editor.EditorScrollPane;
import com.elnovio.studio.editor.GosuEditorKit;
import com.elnovio.studio.editor.ScriptEditorPopupHandler;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.XPToolBarButton;

import gw.lang.parser.IParseTree;
import gw.lang.parser.IScriptPartId;
import gw.lang.parser.ISymbolTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.IOException;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.StyleConstants;

public abstract class IntelliTextField extends JPanel implements IEditable, IScriptEditor, ClipboardOwner, IValidateable
{
  /**
   * Red with alpha 30 out of 255, so the overlay painted on an invalid field still lets the text
   * show through.
   */
  static final Color ERROR_OVERLAY_COLOR = new Color( 255, 0, 0, 30 );
  private boolean _allowsMultiSelect;

  /**
   * Delegates with null initial text, so the editor starts empty.
   */
  protected IntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IIntelliTextModel intelliTextModel, boolean bRequired )
  {
    this( docFilter, undoMgr, intelliTextModel, bRequired, null );
  }

  protected IntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IIntelliTextModel intelliTextModel, boolean bRequired, boolean allowsMultiSelect )
  {
    this( docFilter, undoMgr, intelliTextModel, bRequired, null );
    _allowsMultiSelect = allowsMultiSelect;
  }

  /**
   * Fields are assigned before configUi because it reads _undoMgr and, through the deferred
   * document setup, _docFilter. configUi also calls the abstract hasIntelliTextPopup, so subclass
   * overrides run before the subclass's own fields are initialized and must not depend on them.
   */
  protected IntelliTextField( ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IIntelliTextModel intelliTextModel, boolean bRequired, String text )
  {
    _docFilter = docFilter;
    _undoMgr = undoMgr;
    _intelliTextModel = intelliTextModel;
    _bRequired = bRequired;

    configUi( text );
  }

  protected abstract boolean hasIntelliTextPopup();

  protected abstract AbstractPopup getIntelliTextPopup();

  protected JTextComponent createTextField( String text )
  {
    return new JTextField( text )
    {
      public void paintComponent( Graphics g )
      {
        // In swing, you need to call super.paintComponent(g)
        super.paintComponent( g );

        // Tint the field when its value is not valid
        if( !isValidValue() )
        {
          g.setColor( ERROR_OVERLAY_COLOR );
          g.fillRect( getX(), getY(), getWidth(), getHeight() );
        }
      }

      // JTextField's constructor calls setDocument before _editor is assigned. Installing the
      // filter and a change handler is therefore queued on the event thread, which runs it after
      // _editor refers to this field; any document set later gets the same setup.
      public void setDocument( Document doc )
      {
        super.setDocument( doc );
        EventQueue.invokeLater( new Runnable()
        {
          public void run()
          {
            if( _docFilter != null )
            {
              ((AbstractDocument)_editor.getDocument()).setDocumentFilter( _docFilter );
            }
            if( _editor != null )
            {
              _editor.getDocument().addDocumentListener( new TextChangeHandler() );
            }
          }
        } );
      }
    };
  }

  /**
   * Form read-only mode greys the editor with the look-and-feel control colour and hides the
   * advice button; leaving it restores the style-preference background and shows the button again.
   */
  public void setReadOnlyFormMode( boolean bReadOnly )
  {
    if( bReadOnly )
    {
      _editor.setEditable( bReadOnly );
      _editor.setEditable( false );
      _editor.setBackground( UIManager.getColor( "control" ) );

      if( hasIntelliTextPopup() )
      {
        _btnAdvice.setVisible( false );
      }
    }
    else
    {
      _editor.setEditable( bReadOnly );
      _editor.setEditable( true );

      _editor.setBackground( getEnabledBackgroundColor() );

      if( hasIntelliTextPopup() )
      {
        _btnAdvice.setVisible( true );
      }
    }
  }

  /**
   * Uses the background of the "default" style in the editor style preferences, so an editable
   * field matches the script editor colours.
   */
  private Color getEnabledBackgroundColor()
  {
    return StyleConstants.getBackground( GosuEditorKit.getStylePreferences().getStyle( "default" ) );
  }

  /**
   * Unlike form mode, cell mode keeps the normal background, replaces the border with a flat inset
   * of 6 pixels left and 5 right, and revalidates because a border change alters the preferred
   * size.
   */
  public void setReadOnlyCellMode( boolean bReadOnlyCellMode )
  {
    _bReadOnlyCellMode = bReadOnlyCellMode;

    if( bReadOnlyCellMode )
    {
      _editor.setBorder( BorderFactory.createEmptyBorder( 0, 6, 0, 5 ) );
      _editor.setEditable( false );
      _editor.setBackground( getEnabledBackgroundColor() );
      if( hasIntelliTextPopup() )
      {
        _btnAdvice.setVisible( false );
      }
    }
    else
    {
      _editor.setBorder( UIManager.getBorder( "TextField.border" ) );
      _editor.setEditable( true );
      if( hasIntelliTextPopup() )
      {
        _btnAdvice.setVisible( true );
      }
    }
    revalidate();
    repaint();
  }

  public boolean isReadOnlyCellMode()
  {
    return _bReadOnlyCellMode;
  }

  /**
   * Cut needs both a selection and an editable editor, because it removes text as well as copying
   * it.
   */
  public boolean canClipCut( Clipboard c )
  {
    return canClipCopy( c ) && canClipPaste( c );
  }

  public boolean canClipCopy( Clipboard c )
  {
    return getEditor().getSelectedText() != null;
  }

  public boolean canClipPaste( Clipboard c )
  {
    return getEditor().isEditable();
  }

  public boolean canDuplicate()
  {
    return false;
  }

  /**
   * Deletion is allowed only when text is selected and the editor is editable.
   */
  public DeletionState getDeletionState()
  {
    return getEditor().getSelectedText() != null && getEditor().isEditable() ? DeletionState.CAN_DELETE : DeletionState.CANNOT_DELETE;
  }

  /**
   * Copy and delete are recorded as one undo atom, so a single undo restores the text. The finally
   * block closes the atom even if either step throws.
   */
  public void clipCut( Clipboard c )
  {
    if( !canClipCut( c ) )
    {
      return;
    }
    AtomicUndoManager undoMgr = getUndoManager();
    try
    {
      if( undoMgr != null )
      {
        undoMgr.beginUndoAtom( "Cut" );
      }
      clipCopy( c );
      delete();
    }
    finally
    {
      if( undoMgr != null )
      {
        undoMgr.endUndoAtom();
      }
    }
  }

  /**
   * Errors from building or setting the clipboard contents go to the studio's uncaught-exception
   * handler instead of reaching the caller.
   */
  public void clipCopy( Clipboard c )
  {
    if( !canClipCopy( c ) )
    {
      return;
    }

    try
    {
      Transferable contents = getClipCopyContents();
      if( contents == null )
      {
        return;
      }
      c.setContents( contents, this );
    }
    catch( Exception e )
    {
      StudioFrame.handleUncaughtException( e );
    }
  }

  /**
   * Only plain-string contents are pasted, replacing the selection. Other flavours are ignored,
   * and read failures are rethrown as unchecked exceptions.
   */
  public void clipPaste( Clipboard c )
  {
    if( !canClipPaste( c ) )
    {
      return;
    }

    Transferable t = c.getContents( this );
    if( t == null )
    {
      return;
    }
    if( t.isDataFlavorSupported( DataFlavor.stringFlavor ) )
    {
      try
      {
        String strContents = (String)t.getTransferData( DataFlavor.stringFlavor );
        getEditor().replaceSelection( strContents );
      }
      catch( Exception e )
      {
        throw new RuntimeException( e );
      }
    }
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

  /**
   * Replacing the selection with an empty string removes it through the document, so the undo
   * manager and the change handler both see the edit.
   */
  public void delete()
  {
    if( getDeletionState() == DeletionState.CANNOT_DELETE )
    {
      return;
    }

    getEditor().replaceSelection( "" );
  }

  public JTextComponent getEditor()
  {
    return _editor;
  }

  public JComponent getComponent()
  {
    return this;
  }

  public void lostOwnership( Clipboard clipboard, Transferable contents )
  {

  }

  public LanguageType getLanguage()
  {
    return LanguageType.SIMPLE_TEXT;
  }

  public SourceType getSourceType()
  {
    return SourceType.EXPRESSION;
  }

  /**
   * Selecting all text on focus means typing replaces the whole value.
   */
  public void requestFocus()
  {
    _editor.requestFocus();
    _editor.selectAll();
  }

  /**
   * When the text changes, setText fires the document listener, which re-verifies. parse then runs
   * the model on the new text and discards its result.
   */
  public void read( IScriptPartId partId, String strSource, String strDescription ) throws IOException
  {
    _partId = partId;
    setText( strSource );
    parse();
  }

  public void parse()
  {
    _intelliTextModel.parseElement( getText() );
  }

  public ISymbolTable getSymbolTable()
  {
    return null;
  }

  public void gotoNextError()
  {
  }

  public boolean displayValueCompletionAtCurrentLocation()
  {
    displayPopup();
    return true;
  }

  public IParseTree getDeepestLocationAtCaret()
  {
    return null;
  }

  public IParseTree getStatementAtLineAtCaret()
  {
    return null;
  }

  public IParseTree getStatementAtLine( int iLine )
  {
    return null;
  }

  public IParseTree getStatementAtLineOrExpression( int iLine )
  {
    return null;
  }

  public IScriptPartId getScriptPart()
  {
    return _partId;
  }

  public IParseTree getStatementAtLineAtCaretOrExpression()
  {
    return null;
  }

  public EditorScrollPane getScroller()
  {
    return null;
  }

  public void handleCompleteCode()
  {
    displayPopup();
  }

  public void gotoDeclarationAtCursor()
  {
  }

  public void showEnhancementPopup()
  {
  }

  public IIntelliTextModel getIntelliTextModel()
  {
    return _intelliTextModel;
  }

  public void setIntelliTextModel( IIntelliTextModel intelliTextModel )
  {
    _intelliTextModel = intelliTextModel;
  }

  public boolean isRequired()
  {
    return _bRequired;
  }

  public void setRequired( boolean required )
  {
    _bRequired = required;
  }

  @Override
  public String getSelectedText() {
    return "";
  }

  public boolean isValidValue()
  {
    return _bValid;
  }

  /**
   * Re-parses the current text on every call. A null result means the model rejected the text,
   * which is the same test verify uses.
   */
  public Object getValue()
  {
    return _intelliTextModel.parseElement( getText() );
  }

  public String getText()
  {
    return _editor.getText();
  }

  public void setText( String strText )
  {
    _editor.setText( strText );
  }

  /**
   * A null value clears the field. Otherwise the model's insertion text is shown without outer
   * quotes, so a value rendered as "abc" in quotes appears as abc.
   */
  public void setValue( Object value )
  {
    if( value == null )
    {
      setText( "" );
    }
    else
    {
      setText( removeQuotes( _intelliTextModel.getInsertionTextFrom( value ) ) );
    }
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  /**
   * The height follows the editor alone, so the advice button cannot make the row taller; the
   * width keeps the layout's value.
   */
  public Dimension getPreferredSize()
  {
    Dimension dim = super.getPreferredSize();
    dim.height = _editor.getPreferredSize().height;
    return dim;
  }

  private void configUi( String text )
  {
    setLayout( new BorderLayout() );
    setFocusable( false );

    _editor = createTextField( text );

    _editor.getDocument().addDocumentListener( new TextChangeHandler() );

    if( _undoMgr != null )
    {
      // Removing the undo manager before adding it keeps it registered only once on this document.
      _editor.getDocument().removeUndoableEditListener( _undoMgr );
      _editor.getDocument().addUndoableEditListener( _undoMgr );
    }

    add( _editor, BorderLayout.CENTER );
    if( hasIntelliTextPopup() )
    {
      add( _btnAdvice = makeAdviceButton(), BorderLayout.EAST );
    }

    // The first verify is queued so it runs after construction. Until then _bValid is false and
    // the field paints as invalid.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        verify();
      }
    } );

    // Ctrl+Space reaches the popup through the action map, and only when the subclass provides a
    // popup.
    _editor.getInputMap().put( KeyStroke.getKeyStroke( "control SPACE" ), "_smartHelp" );
    _editor.getActionMap().put( "_smartHelp", new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        if( hasIntelliTextPopup() )
        {
          displayPopup();
        }
      }
    } );

    _editor.addMouseListener( new ScriptEditorPopupHandler( this, EditorContextMenuHandler.instance() ) );
  }

  private XPToolBarButton makeAdviceButton()
  {
    XPToolBarButton btnAdvice = new XPToolBarButton( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/advice.png" ), 0 );
    btnAdvice.setToolTipText( StudioDisplayKeys.instance().resolve( "IntelliTextField.Display_SmartHelp__Ctrl_Space" ) );
    btnAdvice.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        displayPopup();
      }
    } );
    return btnAdvice;
  }

  /**
   * A new popup is built on every call. Any popup still open from any field is hidden first,
   * because _activePopup is shared by all instances.
   */
  protected void displayPopup()
  {
    AbstractPopup popup = getIntelliTextPopup();
    if( _activePopup != null )
    {
      _activePopup.setVisible( false );
      _activePopup = null;
    }
    _activePopup = popup;
    String strValue = getText();
    if( strValue != null )
    {
      // When the text parses, the popup is given the parsed value; otherwise filterDisplay is
      // called instead.
      Object element = _intelliTextModel.parseElement( strValue );
      if( element != null )
      {
        popup.setValue( element );
      }
      else
      {
        popup.filterDisplay();
      }
    }
    popup.addNodeChangeListener( new ChangeListener()
    {
      public void stateChanged( ChangeEvent e )
      {
        // The popup reports the chosen entry as the event source string. It is written back
        // without quotes, and focus returns to the editor before the synthetic press is sent.
        String strValue = (String)e.getSource();
        setText( removeQuotes( strValue ) );
        _editor.requestFocusInWindow();

        fixSwingFocusBugWhenPopupCloses();
        
        repaint();
      }
    } );
    // Shown directly below the field, aligned to its left edge.
    popup.show( this, 0, getHeight() );
    // A second focus request is queued after showing, so the editor gets focus back once the popup
    // is on screen.
    EventQueue.invokeLater( new Runnable()
    {
      @Override
      public void run()
      {
        _editor.requestFocus();
        _editor.repaint();
      }
    } );
  }

  void fixSwingFocusBugWhenPopupCloses()
  {
    // Dispatches a synthetic mouse press to the root pane after the popup
    // has closed.
    JRootPane pane = StudioUtilities.rootPaneForComponent( this );
    if( pane != null )
    {
      // The press comes from this field at (3,3), with one click and no modifiers. Nothing is sent
      // when the field has no root pane.
      MouseEvent event = new MouseEvent( this, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), 0, 3, 3, 1, false );
      pane.dispatchEvent( event );
    }
  }

  private void setValid( boolean bValid )
  {
    _bValid = bValid;
    repaint();
  }

  /**
   * Empty text is valid exactly when the field is not required. Any other text is valid when the
   * model parses it to a non-null value. setValid repaints, so the tint follows the result.
   */
  public void verify()
  {
    String strValue = getText();
    if( strValue == null || strValue.length() == 0 )
    {
      setValid( !isRequired() );
    }
    else
    {
      setValid( _intelliTextModel.parseElement( strValue ) != null );
    }
  }

  /**
   * Removes at most one quote at each end, checking each end separately. A quoted a gives a, a
   * string with only a leading quote also gives a, and a lone quote gives an empty string because
   * the second check sees length 0.
   */
  public static String removeQuotes( String strValue )
  {
    StringBuffer sbValue = new StringBuffer( strValue );
    if( sbValue.length() > 0 )
    {
      if( sbValue.charAt( 0 ) == '"' )
      {
        sbValue.deleteCharAt( 0 );
      }
      if( sbValue.length() > 0 &&
          sbValue.charAt( sbValue.length() - 1 ) == '"' )
      {
        sbValue.deleteCharAt( sbValue.length() - 1 );
      }
    }
    return sbValue.toString();
  }

  /**
   * Returns null for a missing or empty selection, which makes clipCopy leave the clipboard
   * unchanged.
   */
  private Transferable getClipCopyContents()
  {
    Transferable contents = null;
    String strSelection = getEditor().getSelectedText();
    if( strSelection != null && strSelection.length() > 0 )
    {
      contents = new StringSelection( strSelection );
    }
    return contents;
  }

  /**
   * Only insertions and removals re-verify; attribute-only changes leave validity as it is.
   */
  class TextChangeHandler implements DocumentListener
  {
    public void changedUpdate( DocumentEvent e )
    {
    }

    public void insertUpdate( DocumentEvent e )
    {
      verify();
    }

    public void removeUpdate( DocumentEvent e )
    {
      verify();
    }
  }

  private IIntelliTextModel _intelliTextModel;
  private JTextComponent _editor;
  private IScriptPartId _partId;
  private boolean _bRequired;
  private boolean _bValid;
  private ChainedDocumentFilter _docFilter;
  private AtomicUndoManager _undoMgr;
  private boolean _bReadOnlyCellMode;
  private XPToolBarButton _btnAdvice;
  /**
   * Static, so a single slot holds the most recent popup opened by any field.
   */
  private static AbstractPopup _activePopup;
}
