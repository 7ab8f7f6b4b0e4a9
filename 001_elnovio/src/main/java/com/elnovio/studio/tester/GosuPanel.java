/*
 * Builds a Swing panel where Gosu source is edited above a runtime output pane and run through the
 * IScriptExecuter passed to the constructor. A toolbar and keyboard shortcuts open, save, run and
 * clear, and switch between expression, program and template modes. Each mode switch updates the
 * editor flags and reparses. Non-template runs are posted to a named TaskQueue and report back on
 * the event thread, where a busy counter shows or hides an animated icon on the output tab. Undo
 * and redo use one AtomicUndoManager shared with the editor, and the undo listener is attached
 * again whenever a file is loaded.
 */
package com.elnovio.studio.tester;

import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IEditableLabel;
import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.DefaultContextMenuHandler;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.editor.ScriptChangeHandler;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.splitpane.CollapsibleSplitPane;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.util.DesktopProperties;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.SystemPanel;
import com.elnovio.studio.util.ToggleToolBarButton;
import com.elnovio.studio.util.ToolBar;
import com.elnovio.studio.util.ToolBarButton;
import com.elnovio.studio.util.FileUtil;

import gw.lang.GosuShop;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.StandardSymbolTable;
import gw.lang.parser.TypelessScriptPartId;
import gw.lang.reflect.TypeSystem;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public class GosuPanel extends JPanel
    implements IAutomatable
{
  /**
   * Holds the source being worked on; execute, executeTemplate and saveScript all read their text
   * from it.
   */
  private GosuEditor _ruleEditor;
  private SystemPanel _resultPanel;
  private AtomicUndoManager _undoMgr;
  /**
   * File last opened or chosen for saving; while it is null, saveScript asks for a location first.
   */
  private File _file;
  /**
   * True only in template mode; RunActionHandler checks it to choose executeTemplate over execute.
   */
  private boolean _bTemplate;
  /**
   * Evaluates the editor text for both run paths; it is supplied by the caller and never replaced.
   */
  private IScriptExecuter _scriptExecuter;
  private ToggleToolBarButton _btnTemplate;
  private ToggleToolBarButton _btnProgram;
  private ToggleToolBarButton _btnExpression;
  /**
   * Its first tab's label carries the busy icon while a run is pending.
   */
  private TabPane _resultTabPane;
  /**
   * Number of runs posted but not yet reported back; execute starts nothing new while it is above
   * zero.
   */
  private int _iBusyCount;

  public GosuPanel( IScriptExecuter scriptExecuter )
  {
    _scriptExecuter = scriptExecuter;
    _undoMgr = new AtomicUndoManager();
    // The editor built in configUI shares this manager, so its edits are what the undo and redo
    // shortcuts act on.
    _undoMgr.setLimit( 10000 );
    configUI();
    // Must come after configUI, because the undo listener is attached to the editor that configUI
    // creates.
    resetChangeHandler();
  }

  void configUI()
  {
    setLayout( new BorderLayout() );

    _ruleEditor = new GosuEditor( null, new StandardSymbolTable( true ), _undoMgr, ScriptabilityModifiers.SCRIPTABLE, new DefaultContextMenuHandler(), false, true );
    // Puts the new editor into expression mode before any content is read; the mode buttons do not
    // exist yet, so only the editor flags change here.
    setExpression();
    _ruleEditor.setBorder( null );

    TabPane editorTabPane = new TabPane( 7 );
    editorTabPane.addTab( "GosuPanel.Gosu_Source", null, _ruleEditor );

    _resultPanel = new SystemPanel();
    _resultTabPane = new TabPane( 7 );
    _resultTabPane.addTab( "GosuPanel.Runtime_Output", null, _resultPanel );

    CollapsibleSplitPane splitPane = new CollapsibleSplitPane( 1, editorTabPane, _resultTabPane );
    splitPane.setBorder( BorderFactory.createEmptyBorder( 0, 3, 3, 3 ) );
    add( splitPane, BorderLayout.CENTER );

    ToolBar toolbar = new ToolBar();
    toolbar.setBorder( BorderFactory.createMatteBorder( 0, 0, 1, 0, DesktopProperties.CONTROL_SHADOW.get() ) );

    ToolBarButton btnOpen = new ToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Open" ) );
    btnOpen.setMnemonic( KeyEvent.VK_O );
    btnOpen.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Open_a_script_or_template_file_" ) );
    btnOpen.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        openScript();
      }
    } );
    toolbar.add( btnOpen );

    ToolBarButton btnSave = new ToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Save" ) );
    btnSave.setMnemonic( KeyEvent.VK_S );
    btnSave.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Save_your_script_or_template_" ) );
    btnSave.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        saveScript();
      }
    } );
    toolbar.add( btnSave );

    ToolBarButton btnSaveAs = new ToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Save_As___" ) );
    btnSaveAs.setMnemonic( KeyEvent.VK_A );
    btnSaveAs.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Save_your_script_or_template_to_a_fil" ) );
    btnSaveAs.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        saveScriptAs();
      }
    } );
    toolbar.add( btnSaveAs );

    toolbar.addSeparator();

    ToolBarButton btnRun = new ToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Run" ) );
    btnRun.setMnemonic( KeyEvent.VK_R );
    btnRun.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Run_your_script_or_template___F5_or_C" ) );
    btnRun.addActionListener( new RunActionHandler() );
    toolbar.add( btnRun );

    toolbar.addSeparator();

    ButtonGroup group = new ButtonGroup();

    _btnExpression = new ToggleToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Expression" ) );
    _btnExpression.setMnemonic( KeyEvent.VK_E );
    _btnExpression.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Toggle_expression_mode_" ) );
    _btnExpression.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setExpression();
      }
    } );
    toolbar.add( _btnExpression );
    group.add( _btnExpression );

    _btnProgram = new ToggleToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Program" ) );
    _btnProgram.setMnemonic( KeyEvent.VK_P );
    _btnProgram.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Toggle_program_mode_" ) );
    _btnProgram.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setProgram();
      }
    } );
    toolbar.add( _btnProgram );
    group.add( _btnProgram );

    _btnTemplate = new ToggleToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Template" ) );
    _btnTemplate.setMnemonic( KeyEvent.VK_T );
    _btnTemplate.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Toggle_template_mode_" ) );
    _btnTemplate.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setTemplate();
      }
    } );
    toolbar.add( _btnTemplate );
    group.add( _btnTemplate );

    toolbar.addSeparator();

    ToolBarButton btnClear = new ToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Clear" ) );
    btnClear.setMnemonic( KeyEvent.VK_C );
    btnClear.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Clear_the_runtime_output_" ) );
    btnClear.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        clearOutput();
      }
    } );
    toolbar.add( btnClear );

    toolbar.addSeparator();

    ToolBarButton btnHelp = new ToolBarButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Help" ) );
    btnHelp.setMnemonic( KeyEvent.VK_H );
    btnHelp.setToolTipText( StudioDisplayKeys.instance().resolve( "GosuPanel.Display_help_" ) );
    btnHelp.addActionListener( new HelpActionHandler() );
    toolbar.add( btnHelp );

    add( toolbar, BorderLayout.NORTH );
    
    splitPane.setPosition( 50 );

    try
    {
      // Starts the editor blank with no script id; any failure is rethrown unchecked.
      _ruleEditor.read( null, "", "" );
    }
    catch( Throwable t )
    {
      throw new RuntimeException( t );
    }
    // Deferred to the event thread so key bindings and the initial Expression selection are
    // applied after construction, keeping the toggle group in step with the editor mode.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        mapKeystrokes();
        _btnExpression.setSelected( true );
        setExpression();
      }
    } );
  }

  public GosuEditor getGosuEditor()
  {
    return _ruleEditor;
  }

  SystemPanel getResultPanel()
  {
    return _resultPanel;
  }

  /**
   * Several strokes share an action type: Ctrl+Z and Alt+Backspace undo; Ctrl+Shift+Z, Ctrl+Y and
   * Alt+Shift+Backspace redo; F5 and Ctrl+Enter run; F2 and Alt+X clear and then run.
   */
  private void mapKeystrokes()
  {
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Z, ActionEvent.CTRL_MASK ), StudioDisplayKeys.instance().resolve( "GosuPanel.Undo" ), new UndoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Z, ActionEvent.CTRL_MASK | ActionEvent.SHIFT_MASK ), StudioDisplayKeys.instance().resolve( "GosuPanel.Redo" ), new RedoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_Y, ActionEvent.CTRL_MASK ), StudioDisplayKeys.instance().resolve( "GosuPanel.Redo2" ), new RedoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, ActionEvent.ALT_MASK ), StudioDisplayKeys.instance().resolve( "GosuPanel.UndoOldStyle" ), new UndoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_BACK_SPACE, ActionEvent.ALT_MASK | ActionEvent.SHIFT_MASK ), StudioDisplayKeys.instance().resolve( "GosuPanel.RedoOldStyle" ), new RedoActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_F5, 0 ), StudioDisplayKeys.instance().resolve( "GosuPanel.Run" ), new RunActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER, ActionEvent.CTRL_MASK ), StudioDisplayKeys.instance().resolve( "GosuPanel.Run" ), new RunActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_F2, 0 ), StudioDisplayKeys.instance().resolve( "GosuPanel.ClearAndRun" ), new ClearAndRunActionHandler() );
    mapKeystroke( KeyStroke.getKeyStroke( KeyEvent.VK_X, ActionEvent.ALT_MASK ), StudioDisplayKeys.instance().resolve( "GosuPanel.ClearAndRun" ), new ClearAndRunActionHandler() );
  }

  private void mapKeystroke( KeyStroke ks, String strCmd, Action action )
  {
    enableInputMethods( true );
    enableEvents( AWTEvent.KEY_EVENT_MASK );

    // This condition makes the bindings fire while focus is in the editor or in any other child of
    // the panel.
    InputMap imap = getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT );
    // If the stroke is already bound in this map, its existing key is kept and only the action
    // behind it is replaced; otherwise the command text becomes the key. F5 and Ctrl+Enter resolve
    // the same text, so they share one action entry.
    Object key = imap.get( ks );
    if( key == null )
    {
      key = strCmd;
      imap.put( ks, key );
    }
    getActionMap().put( key, action );
  }

  public IScriptExecuter getScriptExecuter()
  {
    return _scriptExecuter;
  }

  public boolean isTemplate()
  {
    return _bTemplate;
  }

  /**
   * Selects the button and applies the mode in one call, so the toolbar and the editor agree.
   */
  public void setTemplateMode()
  {
    _btnTemplate.setSelected( true );
    setTemplate();
  }

  /**
   * Reads the toggle button rather than a field, so it reflects the current selection.
   */
  public boolean isExpression()
  {
    return _btnExpression.isSelected();
  }

  public void setExpressionMode()
  {
    _btnExpression.setSelected( true );
    setExpression();
  }

  public void setProgramMode()
  {
    _btnProgram.setSelected( true );
    setProgram();
  }

  /**
   * Each mode setter sets both editor flags so the previous mode never lingers, then reparses the
   * current text under the new rules.
   */
  private void setTemplate()
  {
    _bTemplate = true;
    _ruleEditor.setProgram( false );
    _ruleEditor.setTemplate( true );
    _ruleEditor.parse();
  }

  private void setExpression()
  {
    _bTemplate = false;
    _ruleEditor.setProgram( false );
    _ruleEditor.setTemplate( false );
    _ruleEditor.parse();
  }

  private void setProgram()
  {
    _bTemplate = false;
    _ruleEditor.setProgram( true );
    _ruleEditor.setTemplate( false );
    _ruleEditor.parse();
  }

  /**
   * Re-attaches the undo listener after text is read into the editor; it runs from the constructor
   * and again from openScript.
   */
  void resetChangeHandler()
  {
    ScriptChangeHandler handler = new ScriptChangeHandler( getUndoManager() );
    handler.establishUndoableEditListener( _ruleEditor );
  }

  public void openScript()
  {
    FileDialog dlgFile = new FileDialog( StudioUtilities.frameForComponent( this ), StudioDisplayKeys.instance().resolve( "GosuPanel.Open_Script" ), FileDialog.LOAD );
    StudioUtilities.centerWindowInFrame( dlgFile, null );
    dlgFile.setVisible( true );
    String strFile = dlgFile.getFile();
    // A cancelled dialog returns null, and then nothing changes.
    if( strFile != null && strFile.length() > 0 )
    {
      String strSource;
      File file = new File( dlgFile.getDirectory(), strFile );
      try
      {
        // The content is read before _file is replaced, so a read failure leaves the previous file
        // in place.
        strSource = FileUtil.getContent( file );
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
      _file = file;
      try
      {
        // The canonical path becomes the script id, and the change handler is reset only after the
        // new text is in.
        _ruleEditor.read( new TypelessScriptPartId( _file.getCanonicalPath() ), strSource, "" );
        resetChangeHandler();
      }
      catch( Throwable t )
      {
        throw new RuntimeException( t );
      }
    }
  }

  public void saveScript()
  {
    // Prompts only when no file is known; otherwise it overwrites the current file without asking.
    if( _file == null )
    {
      FileDialog dlgFile = new FileDialog( StudioUtilities.frameForComponent( this ),
                                           StudioDisplayKeys.instance().resolve( "GosuPanel.Save_Script" ),
                                           FileDialog.SAVE );
      StudioUtilities.centerWindowInFrame( dlgFile, null );
      dlgFile.setVisible( true );
      String strFile = dlgFile.getFile();
      // On cancel it returns without writing, and _file stays null.
      if( strFile == null || strFile.length() <= 0 )
      {
        return;
      }
      _file = new File( dlgFile.getDirectory(), strFile );
    }

    try
    {
      FileUtil.write( _file, _ruleEditor.getText() );
    }
    catch( IOException ex )
    {
      throw new RuntimeException( ex );
    }
  }

  public void saveScriptAs()
  {
    FileDialog dlgFile = new FileDialog( StudioUtilities.frameForComponent( this ), 
                                         StudioDisplayKeys.instance().resolve( "GosuPanel.Save_Script" ), FileDialog.SAVE );
    StudioUtilities.centerWindowInFrame( dlgFile, null );
    dlgFile.setVisible( true );
    String strFile = dlgFile.getFile();
    if( strFile != null && strFile.length() > 0 )
    {
      // Setting _file before delegating lets saveScript skip its own prompt and write here; a
      // cancelled dialog keeps the old file.
      _file = new File( dlgFile.getDirectory(), strFile );
      saveScript();
    }
  }

  void execute()
  {
    try
    {
      // Ignores the request while an earlier run is still pending.
      if( _iBusyCount > 0 )
      {
        return;
      }
      TaskQueue queue = TaskQueue.getInstance( "_execute_gosu" );
      // Counted before the task is posted, so a second trigger that arrives before the task starts
      // is already refused.
      addBusySignal();
      queue.postTask( new Runnable()
      {
        public void run()
        {
          final IScriptExecuter.Result result;
          try
          {
            // Evaluation runs inside the queued task, not on the caller's thread.
            result = getScriptExecuter().evaluate( _ruleEditor.getText() );
          }
          catch( RuntimeException e )
          {
            // On a runtime failure the busy count is still released on the event thread before the
            // exception is rethrown into the queue.
            EventQueue.invokeLater( new Runnable()
            {
              public void run()
              {
                removeBusySignal();
              }
            } );
            throw e;
          }
          // Reporting happens on the event thread: the busy count is released, a non-null return
          // value is printed first, and the captured output follows.
          EventQueue.invokeLater( new Runnable()
          {
            public void run()
            {
              removeBusySignal();
              if( result.getResult() != null )
              {
                System.out.println( "Return Value: " + result.getResult() );
              }
              System.out.print( result.getOutput() );
            }
          } );
        }
      } );
    }
    catch( Throwable t )
    {
      // Failures while posting go to the studio-wide handler instead of reaching the caller.
      StudioFrame.handleUncaughtException( t );
    }
  }

  private void addBusySignal()
  {
    // Shows an animated icon on the first result tab while any run is pending.
    _iBusyCount++;
    ((IEditableLabel)_resultTabPane.getTabAt( 0 ).getLabel()).setIcon( StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/status_anim.gif" ), ILabel.OPEN );
  }

  private void removeBusySignal()
  {
    // Clamped at zero so an extra release cannot push the count negative; the icon is cleared only
    // when no run remains.
    if( --_iBusyCount <= 0 )
    {
      _iBusyCount = 0;
      ((IEditableLabel)_resultTabPane.getTabAt( 0 ).getLabel()).setIcon( null, ILabel.OPEN );
    }
  }

  /**
   * Template runs happen synchronously on the caller's thread and bypass the busy count; the
   * rendered text is printed, and any failure is only logged as a stack trace.
   */
  void executeTemplate()
  {
    try
    {
      String strOut = getScriptExecuter().executeTemplate( _ruleEditor.getText() );
      System.out.println( strOut );
    }
    catch( Throwable t )
    {
      t.printStackTrace();
    }
  }

  /**
   * The dialog is modal, so setVisible blocks until it closes and the reparse sees any symbol just
   * added.
   */
  void addSymbol()
  {
    SymbolDialog dlg = new SymbolDialog();
    dlg.setVisible( true );
    _ruleEditor.parse();
  }

  void clearOutput()
  {
    _resultPanel.clear();
  }

  public IGosuPanelAutomator getAutomator()
  {
    // Each call wraps a new automator for this panel in a proxy typed to IGosuPanelAutomator.
    return SafeAutomatorProxy.get( IGosuPanelAutomator.class, new GosuPanelAutomator( this ) );
  }

  /**
   * Modal dialog that asks for a symbol name and a fully qualified class name and adds the symbol
   * to the editor's symbol table.
   */
  class SymbolDialog extends JDialog
  {
    private JTextField _textClass;
    private JTextField _textName;

    public SymbolDialog()
    {
      super( (JFrame)StudioUtilities.getActiveWindow(), StudioDisplayKeys.instance().resolve( "GosuPanel.Add_Symbol" ), true );
      // Closing from the window frame goes through close() via the listener below, not through the
      // default action.
      setDefaultCloseOperation( WindowConstants.DO_NOTHING_ON_CLOSE );
      configUI();
      addWindowListener( new WindowAdapter()
      {
        public void windowClosing( WindowEvent e )
        {
          close();
        }
      } );
      configUI();
    }

    private void close()
    {
      dispose();
    }

    public void dispose()
    {
      super.dispose();
    }

    private void configUI()
    {
      JComponent contentPane = (JComponent) getContentPane();
      contentPane.setLayout( new BorderLayout() );
      contentPane.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );

      JPanel centerPanel = new JPanel( new BorderLayout() );
      JPanel textPanel = new JPanel();
      textPanel.setLayout( new BoxLayout( textPanel, BoxLayout.Y_AXIS ) );
      // Both fields are prefilled with prompt text that the user overwrites.
      textPanel.add( _textName = new JTextField( getErrantSymbolName() ) );
      textPanel.add( _textClass = new JTextField( StudioDisplayKeys.instance().resolve( "GosuPanel._fully_qualified_class_name_" ) ) );
      centerPanel.add( textPanel, BorderLayout.NORTH );
      centerPanel.add( new JPanel(), BorderLayout.CENTER );
      contentPane.add( centerPanel, BorderLayout.CENTER );

      JPanel btnPanel = new JPanel( new FlowLayout() );
      JButton btnOk = new JButton( StudioDisplayKeys.instance().resolve( "GosuPanel.OK" ) );
      btnOk.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // OK closes the dialog even when adding fails; addSymbol has already shown the error by
          // then.
          addSymbol( _textName.getText(), _textClass.getText() );
          close();
        }
      } );
      JButton btnCancel = new JButton( StudioDisplayKeys.instance().resolve( "GosuPanel.Cancel" ) );
      btnCancel.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          close();
        }
      } );
      btnPanel.add( btnOk );
      btnPanel.add( btnCancel );
      contentPane.add( btnPanel, BorderLayout.SOUTH );

      setSize( 400, 150 );
      StudioUtilities.centerWindowInFrame( this, getOwner() );
    }

    String getErrantSymbolName()
    {
      return StudioDisplayKeys.instance().resolve( "GosuPanel._symbol_name_" );
    }

    void addSymbol( String strName, String strClass )
    {
      try
      {
        // The class is looked up by its full name in the TypeSystem; a lookup or creation failure
        // shows its message instead of propagating.
        _ruleEditor.getSymbolTable().putSymbol( GosuShop.createSymbol( strName, TypeSystem.getByFullName( strClass ), null ) );
      }
      catch( Exception e )
      {
        MessageDisplay.displayError( e.getMessage() );
      }
    }
  }

  public AtomicUndoManager getUndoManager()
  {
    return _undoMgr;
  }

  class UndoActionHandler extends AbstractAction
  {
    /**
     * actionPerformed checks isEnabled again, and isEnabled reads the manager's current state, so
     * an empty history does nothing.
     */
    public void actionPerformed( ActionEvent e )
    {
      if( isEnabled() )
      {
        getUndoManager().undo();
      }
    }

    public boolean isEnabled()
    {
      return getUndoManager().canUndo();
    }
  }

  class RedoActionHandler extends AbstractAction
  {
    /**
     * Mirrors the undo handler, using canRedo to decide.
     */
    public void actionPerformed( ActionEvent e )
    {
      if( isEnabled() )
      {
        getUndoManager().redo();
      }
    }

    public boolean isEnabled()
    {
      return getUndoManager().canRedo();
    }
  }

  class ClearAndRunActionHandler extends AbstractAction
  {
    /**
     * Clears the output first and then runs as Run would, so the new output stands alone.
     */
    public void actionPerformed( ActionEvent e )
    {
      clearOutput();
      new RunActionHandler().actionPerformed( e );
    }
  }

  class RunActionHandler extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      if( isEnabled() )
      {
        // The choice between the template and non-template paths is made at run time from the
        // current mode.
        if( isTemplate() )
        {
          executeTemplate();
        }
        else
        {
          execute();
        }
      }
    }

    public boolean isEnabled()
    {
      return true;
    }
  }

  class HelpActionHandler extends AbstractAction
  {
    public void actionPerformed( ActionEvent e )
    {
      try
      {
        // The bundled help page is copied from the classpath to a temporary file, which is deleted
        // on exit and opened in the browser by file URL.
        String strHelpFile = "com/elnovio/studio/resources/GosuTesterHelp.html";
        URL url = getClass().getResource( "/" + strHelpFile );
        File file = File.createTempFile( "gwt", ".html" );
        file.deleteOnExit();
        FileUtil.copyToFile( url, file );
        StudioUtilities.browse( "file://" + file.getAbsolutePath() );
      }
      catch( Exception ex )
      {
        throw new RuntimeException( ex );
      }
    }

    public boolean isEnabled()
    {
      return true;
    }
  }
}
