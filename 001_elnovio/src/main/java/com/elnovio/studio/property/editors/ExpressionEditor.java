/*
 * Wraps a Gosu code editor in a property cell so a property's value can be typed as an expression
 * or a program, and keeps the current text in _strExpression. Text reaches _strExpression through
 * changeString, either from setValue, which also pushes it into the editor, or from the document
 * listener as the user types; empty text is stored as null. handlePropertyUpdate reports the
 * pending change as _oldValue versus _strExpression and then advances _oldValue; it runs on a
 * permanent focus loss or from the automator. Parsing and symbol-scope changes are posted to the
 * parser task queue, while status-bar and button updates are sent to the Swing event thread. init
 * must run first, because it creates the cell editor that every other method reaches through.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.ParseListener;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.DefaultContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.editor.ScriptChangeHandler;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.property.IPropertyEditor;
import com.elnovio.studio.property.PropertyCellEditor;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.parser.IDynamicFunctionSymbol;
import gw.lang.parser.IGosuParser;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.IScope;
import gw.lang.parser.ISymbol;
import gw.lang.parser.ISymbolTable;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.LazyType;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Editor components that lets the user key in an expression or a programmatic block
 */
public class ExpressionEditor extends BaseEditor {
  /**
   * Current expression text; null also stands for empty, because changeString stores an empty
   * string as null.
   */
  private String _strExpression = null;
  /**
   * Created in init; every other member dereferences it, so calling them before init throws a
   * NullPointerException.
   */
  protected ExpressionCellEditor _cellEditor;
  private boolean _readOnly;
  /**
   * Scope pushed by the last addSpecialSymbols call, kept so the next call can pop it; null until
   * the first call.
   */
  private IScope _scope;

  @Override
  public void clearLocalUndoStack() {
    super.clearLocalUndoStack();
    // Also discards every edit held by the embedded Gosu editor's own undo manager.
    _cellEditor._editor.getUndoManager().discardAllEdits();
  }

  public void setValue(Object value) {
    // ObjectUtils.toString turns null into "", which changeString then stores as null; passing
    // true also writes the text into the editor and resets the old-value baseline.
    _cellEditor.changeString(ObjectUtils.toString(value), true);

    // reparse on the intellisense parser queue
    TaskQueue tq = TaskQueue.getInstance("_intellisenseParser");
    // The reparse is queued rather than run inline, so setValue can return before parsing
    // finishes.
    tq.postTask(new Runnable() {
      @Override
      public void run() {
        _cellEditor._editor.parse();
      }
    });
  }

  public void clearValue() {
    _cellEditor.clearValue();
  }

  public boolean consumesUpDownArrows() {
    // True while the intellisense popup or the true/false menu is open, so those keys go to that
    // popup.
    return _cellEditor._editor.isIntellisensePopupShowing() || _cellEditor._popupMenu.isShowing();
  }
  
  @Override
  public boolean consumesEnter() {
    return _cellEditor._editor.isIntellisensePopupShowing() || _cellEditor._popupMenu.isShowing();
  }

  @Override
  public void init( IPropertyInfo propertyInfo) {
    super.init( propertyInfo );

    _cellEditor = new ExpressionCellEditor();
  }

  public void selectRange( int startSelection, int selectionEnd ) {
    _cellEditor._editor.getEditor().setSelectionStart( startSelection );
    _cellEditor._editor.getEditor().setSelectionEnd( selectionEnd );
  }

  public String getValue() {
    return _strExpression;
  }

  public boolean isReadonly() {
    return _readOnly;
  }

  public void setReadonly( boolean bReadonly ) {
    _readOnly = bReadonly;
  }

  /**
   * True forces whole-program parsing; false lets the parser accept either a single expression or
   * a program.
   */
  public void setStatement( boolean statement ) {
    if( statement ) {
      _cellEditor._editor.setParseType( IGosuParser.ParseType.PROGRAM );
    } else {
      _cellEditor._editor.setParseType( IGosuParser.ParseType.EXPRESSION_OR_PROGRAM );
    }
  }

  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  public void setEditorCaption( String caption ) {
    _cellEditor._editor.setCaption( caption );
  }

  public void showEditorCaption( boolean show ) {
    _cellEditor._editor.showCaption( show );
  }

  public void setClassContext( LazyType contextClass ) {
    _cellEditor._editor.setClassContext( contextClass );
  }

  public void setContextSymbols( ISymbolTable contextSymbols ) {
    _cellEditor._editor.setSymbolTable( contextSymbols );
  }

  public void addSpecialSymbols( final List<ISymbol> specialSymbols ) {
    TaskQueue tq = TaskQueue.getInstance("_intellisenseParser");
    tq.postTask(new Runnable() {
          @Override
          public void run() {
            _cellEditor._editor.clearSpecialFunctions();
            ISymbolTable table = _cellEditor._editor.getSymbolTable();
            // Popping the previous call's scope first means repeated calls replace the special
            // symbols rather than stack them, so symbols from an earlier list stop being visible.
            if( _scope != null ) {
              table.popScope(_scope);
            }
            _scope = table.pushScope();
            // Null entries are skipped; every other symbol goes into the new scope, and dynamic
            // function symbols are also registered as special functions.
            for( ISymbol symbol : specialSymbols ) {
              if( symbol != null ) {
                table.putSymbol(symbol);
                if( symbol instanceof IDynamicFunctionSymbol ) {
                  _cellEditor._editor.addSpecialFunction((IDynamicFunctionSymbol)symbol);
                }
              }
            }
            // Reparse so the diagnostics reflect the new symbol set.
            _cellEditor._editor.parse();
          }
        } );
  }

  public void activate() {
    JTextComponent jTextComponent = _cellEditor._editor.getEditor();
    jTextComponent.requestFocusInWindow();
    jTextComponent.setCaretPosition(0);
  }

  @Override
  public IGosuPropertyEditorAutomator getAutomator() {
    return SafeAutomatorProxy.get(IGosuPropertyEditorAutomator.class, new ExpressionEditorAutomator(_cellEditor._editor.getAutomator()));
  }

  public class ExpressionEditorAutomator extends GosuPropertyEditorAutomator {

    public ExpressionEditorAutomator(IGosuEditorAutomator gosuEditorAutomator) {
      super(gosuEditorAutomator);
    }

    /**
     * Stores the text without touching the UI, then writes the stored value (null for empty) into
     * the editor and fires the change at once instead of waiting for focus loss.
     */
    public void setValue(String text) {
      _cellEditor.changeString(text, false);
      _cellEditor._editor.getEditor().setText(_strExpression);
      _cellEditor.handlePropertyUpdate();
    }

    /**
     * Clears the value, then fires the change at once.
     */
    public void clear() {
      clearValue();
      _cellEditor.handlePropertyUpdate();
    }

    public boolean isReadOnly() {
      return _readOnly;
    }

    @Override
    public AtomicUndoManager getLocalUndoManager() {
      return _cellEditor._editor.getUndoManager();
    }
  }

  @Override
  public void wasShown() {
    super.wasShown();
    // Reparses each time the editor is shown, through the parser thread.
    GosuEditor.postTaskInParserThread(new Runnable() {
      @Override
      public void run() {
        _cellEditor._editor.parse();
      }
    });
  }

  @Override
  public boolean isSingleLine() {
    // Multi-line, so DocumentEditFilter passes newlines and "&quot;" through unchanged unless a
    // subclass returns true.
    return false;
  }

  /**
   * Subclasses can override this to supply a different GosuEditor; it is called from the cell
   * editor's constructor, while init is still running.
   */
  protected GosuEditor createEditor(AtomicUndoManager undoManager, StandardSymbolTable symbolTable) {
    return new GosuEditor(null, symbolTable, undoManager,
          ScriptabilityModifiers.SCRIPTABLE,
            new DefaultContextMenuHandler(), true, true);
  }

  /**
   * Panel holding the Gosu editor and a hidden arrow button that opens a true/false menu; it
   * listens for focus changes to commit edits and for parse completion to refresh the status bar.
   */
  protected class ExpressionCellEditor extends PropertyCellEditor implements FocusListener, ParseListener {
    protected GosuEditor _editor;
    private JPopupMenu _popupMenu;
    protected JButton _showPopupBtn;
    /**
     * Value last reported by handlePropertyUpdate or pushed with bChangeUI true; the next
     * firePropertyChange uses it as the old value.
     */
    private String _oldValue;
    /**
     * True while clearValue writes to the document, so DocumentHandler does not feed that text
     * back into changeString.
     */
    private boolean _settingNull;

    public ExpressionCellEditor() {
      initUi();
    }

    @Override
    public IPropertyEditor getEditor() {
      return ExpressionEditor.this;
    }

    @Override
    public void addFocusListenerToEditor( FocusListener listener ) {
      _editor.getEditor().addFocusListener( listener );
    }

    @Override
    public GosuEditor getEditorComponent() {
      return _editor;
    }

    private void initUi() {
      setLayout( new BorderLayout() );

      final AtomicUndoManager undoManager = new AtomicUndoManager();
      final StandardSymbolTable symbolTable = new StandardSymbolTable( true );
      _editor = createEditor(undoManager, symbolTable);
      _editor.setAcceptUses( false );
      _editor.getEditor().addFocusListener( this );
      // Registering this as a KeyListener works because PropertyCellEditor supplies that
      // interface; this class itself adds only FocusListener and ParseListener.
      _editor.getEditor().addKeyListener( this );
      bindEditor( _editor );
      ScriptChangeHandler changeHandler = new ScriptChangeHandler( undoManager );
      changeHandler.establishUndoableEditListener( _editor.getEditor() );

      // disable the F3 keyboard shortcut in this editor
      _editor.getEditor().getInputMap().put( KeyStroke.getKeyStroke( "F3" ), null );

      _showPopupBtn = StudioUtilities.createArrowButton();
      // Hidden until setBooleanPopupButtonVisible(true); not focusable, so clicking it leaves
      // focus in the text editor.
      _showPopupBtn.setVisible( false );
      _showPopupBtn.setFocusable( false );
      _showPopupBtn.addMouseListener( new MouseAdapter() {
        @Override
        public void mousePressed( MouseEvent mouseEvent ) {
          toggleBooleanPopup();
        }
      } );
      add( _showPopupBtn, BorderLayout.EAST );

      _popupMenu = new JPopupMenu();
      // Choosing an entry replaces the whole expression with that literal.
      _popupMenu.add( new ExpressionLiteralAction( "true" ) );
      _popupMenu.add( new ExpressionLiteralAction( "false" ) );
      _popupMenu.setBorder( BorderFactory.createLineBorder( Color.BLACK ) );

      add( _editor, BorderLayout.CENTER );
      setBackground( _editor.getEditor().getBackground() );
    }

    protected void toggleBooleanPopup() {
      // The menu is as wide as the editor plus the button, and it opens just below the editor.
      _popupMenu.setPreferredSize( new Dimension( _editor.getBounds().width + _showPopupBtn.getBounds().width, _popupMenu.getPreferredSize().height ) );
      _popupMenu.show( _editor, 0, _editor.getBounds().height );
    }

    void setBooleanPopupButtonVisible( final boolean visible ) {
      // Deferred to the event thread, so callers on any thread may use it.
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          _showPopupBtn.setVisible(visible);
        }
      });
    }

    private void bindEditor( GosuEditor editor ) {
      JTextComponent textEditor = editor.getEditor();
      // Sets the Swing end-of-line document property so the document uses "\n" line endings.
      textEditor.getDocument().putProperty( "__EndOfLine__", "\n" );
      textEditor.getDocument().addDocumentListener( new DocumentHandler() );
      editor.setBorder( BorderFactory.createEmptyBorder() );
      // Reads _readOnly when the cell editor is built during init; later
      // ExpressionEditor.setReadonly calls change only the flag, not this component.
      editor.getEditor().setEditable( !_readOnly );
      editor.addParseListener( this );
      ((AbstractDocument)textEditor.getDocument()).setDocumentFilter( new DocumentEditFilter() );
    }

    protected void changeString( String strValue, boolean bChangeUI ) {
      // Returns early on equal values, so document events that repeat the current text fire
      // nothing; "" against null still counts as a change and ends as null.
      if( ObjectUtils.equals(_strExpression, strValue) ) {
        // no change 
        return;
      }
      if (StringUtils.isEmpty(strValue)) {
        _strExpression = null;
      } else {
        _strExpression = strValue;
      }
      // Only UI-driven changes reset _oldValue. For example, if the text is "a" and the user types
      // "b", the text becomes "ab", but _oldValue stays "a" until handlePropertyUpdate.
      if( bChangeUI ) {
        _editor.getEditor().setText( _strExpression );
        _oldValue = _strExpression;
      }
      firePropertyChangeStart();
    }

    public void setReadOnly( boolean bReadonly ) {
      _editor.getEditor().setEditable( !bReadonly );
      // Also makes a read-only editor unable to receive focus.
      _editor.getEditor().setFocusable( !bReadonly );
      revalidate();
    }

    public void focusGained( FocusEvent e ) {
      updateStatusBar();
    }

    private void updateStatusBar() {
      ParseResultsException parseResults = _editor.getParseResultsException();
      if( parseResults != null && (parseResults.hasParseExceptions() || parseResults.hasParseWarnings()) ) {
        // Only the first parse issue is shown, and warnings count as issues; with no issues the
        // status text is cleared.
        IShell.GET.instance().setTemporaryStatusText( ((IParseIssue)parseResults.getParseIssues().get( 0 )).getUIMessage() );
        return;
      }
      IShell.GET.instance().setTemporaryStatusText( "" );
    }

    public void focusLost( FocusEvent e ) {
      // A temporary focus loss to another component does not commit; a permanent loss, or a
      // temporary one with no opposite component, fires the change.
      if( e.isTemporary() && e.getOppositeComponent() != null ) {
        return;
      }
      handlePropertyUpdate();
    }

    private void handlePropertyUpdate() {
      // Fires old versus current value, then advances the baseline so the same edit is not
      // reported twice.
      firePropertyChange( _oldValue, _strExpression );
      _oldValue = _strExpression;
    }

    public void parseComplete() {
      // Parse completion is passed to the event thread, and the status bar updates only if the
      // editor has focus then.
      SwingUtilities.invokeLater( new Runnable() {
        public void run() {
          if( _editor.getEditor().hasFocus() ) {
            updateStatusBar();
          }
        }
      } );
    }

    private class DocumentEditFilter extends SimpleDocumentFilter {

      private boolean _isPrompting;
      private boolean _wasLastPromptAccepted;

      public DocumentEditFilter() {
      }

      /**
       * Once shown, each edit asks openForEdit and keeps its answer; the finally block resets the
       * prompting flag even if openForEdit throws.
       */
      public boolean acceptEdit( String insertedText ) {
        if( !ExpressionCellEditor.this.isShowing() ) {
          // not shown yet: accept the edit without prompting
          return true;
        }
        try {
          _isPrompting = true;
          _wasLastPromptAccepted = openForEdit();
        } finally {
          _isPrompting = false;
        }
        return _wasLastPromptAccepted;
      }

      protected boolean isPromptingForEdit() {
        return _isPrompting;
      }

      protected boolean wasLastPromptAccepted() {
        return _wasLastPromptAccepted;
      }

      @Override
      public void insertString( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr ) throws BadLocationException {
        if( ExpressionEditor.this.isSingleLine() ) {
          // Single-line editors turn newlines into ';' and "&quot;" into '"', so "a\nb" becomes
          // "a;b". This class returns false from isSingleLine, so the conversion applies only when
          // that is overridden.
          super.insertString( fb, offset, string.replace('\n', ';').replace( "&quot;", "\"" ), attr );
        }
        else {
          super.insertString( fb, offset, string, attr );
        }
      }

      @Override
      public void replace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs ) throws BadLocationException {
        if( ExpressionEditor.this.isSingleLine() ) {
          // Applies the same conversion as insertString to replacements, such as pasting over a
          // selection.
          super.replace( fb, offset, length, text.replace('\n', ';').replace( "&quot;", "\"" ), attrs );
        }
        else {
          super.replace( fb, offset, length, text, attrs );
        }
      }
    }

    private class DocumentHandler implements DocumentListener {
      public void changedUpdate( DocumentEvent e ) {
        // All three events resync _strExpression from the whole editor text, without touching
        // _oldValue.
        if (!_settingNull) {
          changeString(_editor.getText(), false);
        }
      }

      public void insertUpdate( DocumentEvent e ) {
        if (!_settingNull) {
          changeString(_editor.getText(), false);
        }
      }

      public void removeUpdate( DocumentEvent e ) {
        if (!_settingNull) {
          changeString(_editor.getText(), false);
        }
      }
    }

    private class ExpressionLiteralAction extends AbstractAction {
      private String _literal;

      public ExpressionLiteralAction( String literal ) {
        super( literal );
        _literal = literal;
      }

      public void actionPerformed( ActionEvent actionEvent ) {
        if( openForEdit() ) {
          // The baseline is captured before changeString overwrites _oldValue, so the fired change
          // runs from the pre-menu value to the literal, for example from "x > 1" to "true".
          String oldExpr = _oldValue;
          changeString( _literal, true );
          ExpressionCellEditor.this.firePropertyChange( oldExpr, _strExpression );
        }
      }
    }

    /**
     * Sets the value to null and blanks the editor; _settingNull keeps the resulting document
     * events from calling changeString again, and _oldValue is left as is so the clear is reported
     * at the next update.
     */
    void clearValue() {
      try {
        _settingNull = true;
        changeString( null, false );
        _editor.getEditor().setText( _strExpression );
      } finally {
        _settingNull = false;
      }
    }
  }

}
