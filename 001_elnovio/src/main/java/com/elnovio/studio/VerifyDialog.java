/*
 * Shows a modal dialog where the user picks how to verify studio resources: incrementally, across
 * the whole resource tree, under the selected resource tree, or only the active view. The choice
 * is turned into a VerifyTask. A caller shows the dialog, checks isCanceled, then calls
 * getVerifyTask and runs the task. run commits the active view and runs the chosen mode, using
 * ProgressFeedback for incremental and global runs and calling the view directly otherwise. It
 * then posts the caller's display Runnable to the event queue. Tree runs walk resources
 * depth-first through verifyResource, summing errors and warnings in shared fields, and build one
 * SourceInfoTree that getSourceInfoTree returns.
 */
package com.elnovio.studio;

import com.elnovio.studio.api.shell.IHandlesPostVerify;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.search.PatternedSourceInfoNode;
import com.elnovio.studio.search.SourceInfoNode;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.gosuclass.GosuClassCompiler;
import com.elnovio.studio.shell.pcf.StudioPCFVerificationService;
import com.elnovio.studio.util.IRunnableWithProgress;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.ProgressFeedback;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.lang.parser.CaseInsensitiveCharSequence;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.TypeSystemRefresher;
import gw.lang.tidb.ITypeInfoFingerprintRecord;
import gw.lang.tidb.TypeInfoDatabaseInit;
import gw.util.IProgressCallback;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

import org.apache.commons.lang.StringUtils;

public class VerifyDialog
{

  /**
   * Created on the first showDialog and kept afterwards. close disposes it but keeps the
   * reference, so a later showDialog shows the same components again.
   */
  private JDialog _dialog;
  /**
   * These stay null until configUI runs, which is why isIncremental, isGlobal and getVerifyTask
   * check them for null. After configUI all four exist and belong to one ButtonGroup.
   */
  private JRadioButton _cbIncrementalVerify;
  private JRadioButton _cbGlobalVerify;
  private JRadioButton _cbPathVerify;
  private JRadioButton _cbViewVerify;

  private boolean _bActiveRulesOnly;

  /**
   * Picks the option selected at first. configUI only acts on PATH and VIEW, so INCREMENTAL keeps
   * the incremental default.
   */
  public enum VerifyDefault {INCREMENTAL, PATH, VIEW};

  /**
   * Starts true, so closing the dialog any way other than the Verify button reads as canceled.
   */
  private boolean _bCanceled = true;

  private VerifyDefault _defaultMode;


  /**
   * Names under which each radio button is registered with DialogAutomator.
   */
  public static final String INCREMENTAL_VERIFY = "incremental-verify";
  public static final String GLOBAL_VERIFY = "global-verify";
  public static final String PATH_VERIFY = "path-verify";
  public static final String VIEW_VERIFY = "view-verify";

  public VerifyDialog( boolean bActiveRulesOnly, VerifyDefault defaultMode )
  {
    _bActiveRulesOnly = bActiveRulesOnly;
    _defaultMode = defaultMode;
  }

  /**
   * The dialog is modal, so setVisible blocks until close or the window listener hides it. The
   * caller can read isCanceled as soon as this returns.
   */
  public void showDialog()
  {
    if( _dialog == null )
    {
      // The owner is the active window. A Dialog owner uses the Dialog constructor; anything else,
      // including null, goes through the Frame constructor.
      Window window = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
      _dialog = window instanceof Dialog
                ? new JDialog( (Dialog)window, StudioDisplayKeys.instance().resolve( "VerifyDialog.Verify" ), true )
                : new JDialog( (Frame)window, StudioDisplayKeys.instance().resolve( "VerifyDialog.Verify" ), true );
      // With DO_NOTHING_ON_CLOSE, the listener below handles title-bar closes. It marks the dialog
      // canceled before disposing it.
      _dialog.setDefaultCloseOperation( JDialog.DO_NOTHING_ON_CLOSE );
      configUI();
      _dialog.addWindowListener( new WindowAdapter()
      {
        public void windowClosing( WindowEvent e )
        {
          setCanceled( true );
          _dialog.dispose();
        }
      } );
    }
    _dialog.setVisible( true );
  }

  public boolean isActiveRulesOnly()
  {
    return _bActiveRulesOnly;
  }

  public boolean isCanceled()
  {
    return _bCanceled;
  }

  private void setCanceled( boolean bCanceled )
  {
    _bCanceled = bCanceled;
  }

  /**
   * Puts the options in the middle and Verify and Cancel at the right of the bottom row. It binds
   * Escape, fixes the size at 400 by 200 and centers the dialog over its owner.
   */
  private void configUI()
  {
    JComponent contentPane = (JComponent)_dialog.getContentPane();
    contentPane.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    contentPane.setLayout( new BorderLayout() );

    JPanel textPane = new JPanel( new BorderLayout() );
    textPane.setBorder( BorderFactory.createCompoundBorder( UIManager.getBorder( "TextField.border" ), BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );
    configUI( textPane );
    contentPane.add( textPane, BorderLayout.CENTER );

    JPanel south = new JPanel( new BorderLayout() );
    south.setBorder( BorderFactory.createEmptyBorder( 4, 0, 0, 0 ) );
    JPanel filler = new JPanel();
    south.add( filler, BorderLayout.CENTER );

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );

    // Default button of the root pane, so Enter triggers it. It clears the canceled flag before
    // close, so the caller's showDialog returns a choice that is not canceled. The button is
    // re-enabled after closing because the same dialog can be shown again.
    final JButton btnFind = new JButton( StudioDisplayKeys.instance().resolve( "VerifyDialog.Verify" ) );
    DialogAutomator.tag( "ok", btnFind );
    btnFind.setMnemonic( 'V' );
    btnFind.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        StudioUtilities.showWaitCursor( true, _dialog );
        btnFind.setEnabled( false );
        _dialog.repaint();
        StudioUtilities.showWaitCursor( false, _dialog );

        setCanceled( false );
        close();
        btnFind.setEnabled( true );
      }
    } );
    buttonPanel.add( btnFind );
    _dialog.getRootPane().setDefaultButton( btnFind );

    JButton btnCancel = new JButton( StudioDisplayKeys.instance().resolve( "VerifyDialog.Cancel" ) );
    DialogAutomator.tag( "cancel", btnCancel );
    btnCancel.addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        setCanceled( true );
        close();
      }
    } );
    buttonPanel.add( btnCancel );
    south.add( buttonPanel, BorderLayout.EAST );

    contentPane.add( south, BorderLayout.SOUTH );

    // Must run after the root pane exists. It binds Escape to the same cancel-and-close action as
    // the Cancel button.
    mapCancelKeystroke();

    _dialog.setSize( 400, 200 );

    StudioUtilities.centerWindowInFrame( _dialog, _dialog.getOwner() );
  }

  /**
   * Builds the four radio buttons. The path and view options are always created, grouped and added
   * even when unusable; they are only hidden and disabled, so later code can read their state
   * without null checks.
   */
  private void configUI( JComponent contentPane )
  {
    JPanel center = new JPanel();
    center.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
    center.setLayout( new BoxLayout( center, BoxLayout.Y_AXIS ) );

    {
      _cbIncrementalVerify = new JRadioButton( StudioDisplayKeys.instance().resolve( "VerifyDialog.Incremental_Verify" ) );
      _cbIncrementalVerify.setMnemonic( 'I' );
      center.add( _cbIncrementalVerify );
      DialogAutomator.tag( INCREMENTAL_VERIFY, _cbIncrementalVerify );
    }

    {
      _cbGlobalVerify = new JRadioButton( StudioDisplayKeys.instance().resolve( "VerifyDialog.Verify_all_resources" ) );
      _cbGlobalVerify.setMnemonic( 'R' );
      center.add( _cbGlobalVerify );
      DialogAutomator.tag( GLOBAL_VERIFY, _cbGlobalVerify );
    }

    // getSelectedTree returns null for a tree with no children. An empty selected tree therefore
    // hides the path option, just as having no selection does.
    IResourceTree selectedTree = getSelectedTree();
    if( selectedTree != null )
    {
      String strTreeName = selectedTree.getDisplayName();
      _cbPathVerify = new JRadioButton( StudioDisplayKeys.instance().resolve( "VerifyDialog.Verify_Path", strTreeName ) );
    }
    else
    {
      _cbPathVerify = new JRadioButton( "" );
      _cbPathVerify.setEnabled( false );
      _cbPathVerify.setVisible( false );
    }
    _cbPathVerify.setMnemonic( 'R' );
    center.add( _cbPathVerify );
    DialogAutomator.tag( PATH_VERIFY, _cbPathVerify );

    IView view = getActiveView();
    if( view != null )
    {
      String strViewName = view.getDisplayName();
      _cbViewVerify = new JRadioButton( StudioDisplayKeys.instance().resolve( "VerifyDialog.Verify_view__", strViewName ) );
    }
    else
    {
      _cbViewVerify = new JRadioButton( "" );
      _cbViewVerify.setEnabled( false );
      _cbViewVerify.setVisible( false );
    }
    _cbViewVerify.setMnemonic( 'V' );
    center.add( _cbViewVerify );
    DialogAutomator.tag( VIEW_VERIFY, _cbViewVerify );


    ButtonGroup group = new ButtonGroup();
    group.add( _cbIncrementalVerify );
    group.add( _cbPathVerify );
    group.add( _cbGlobalVerify );
    group.add( _cbViewVerify );
    
    contentPane.add( center, BorderLayout.CENTER );

    // default to incremental verification
    _cbIncrementalVerify.setSelected( true );
    // This branch picks the starting option. With no view and no usable tree, only incremental and
    // global stay enabled. With no view but a usable tree, PATH selects the path option. With an
    // active view, PATH selects the path option when it is visible, and VIEW selects the view
    // option when it is visible; otherwise incremental stays selected.
    if( getActiveView() == null )
    {
      // no views open...
      if( selectedTree == null )
      {
        _cbIncrementalVerify.setEnabled( true );
        _cbIncrementalVerify.setSelected( true );
        _cbGlobalVerify.setEnabled( true );

        _cbPathVerify.setEnabled( false );
      }
      else
      {
        if( _defaultMode == VerifyDefault.PATH )
        {
          _cbPathVerify.setSelected( true );
        }
      }
    }
    else
    {
      _cbGlobalVerify.setEnabled( true );

      _cbPathVerify.setEnabled( true );
      if( _defaultMode == VerifyDefault.PATH )
      {
        // The path option is visible only when a selected tree with children was found above.
        if( _cbPathVerify.isVisible() )
        {
          _cbPathVerify.setSelected( true );
        }
        else
        {
          _cbIncrementalVerify.setSelected( true );
        }
      }

      _cbViewVerify.setEnabled( true );
      if( _defaultMode == VerifyDefault.VIEW )
      {
        if( _cbViewVerify.isVisible() )
        {
          _cbViewVerify.setSelected( true );
        }
        else
        {
          _cbIncrementalVerify.setSelected( true );
        }
      }

    }

  }

  /**
   * Hiding the modal dialog lets the blocked setVisible call in showDialog return. dispose then
   * frees its native resources.
   */
  private void close()
  {
    _dialog.setVisible( false );
    _dialog.dispose();
  }

  public boolean isIncremental()
  {
    return _cbIncrementalVerify != null && _cbIncrementalVerify.isSelected();
  }

  /**
   * True for both "all resources" and "selected path". getVerifyTask tells the two apart only by
   * the root it passes to the task.
   */
  public boolean isGlobal()
  {
    return  (_cbGlobalVerify != null && _cbGlobalVerify.isSelected()) ||
            (_cbPathVerify != null && _cbPathVerify.isSelected());
  }

  /**
   * Within the button group only one option is selected. This is therefore false only when the
   * view option is selected, so only view verification runs non-recursively.
   */
  private boolean isRecursive()
  {
    return isGlobal() || !_cbViewVerify.isSelected();
  }

  /**
   * Reuses the key already bound to Escape in the root pane's input map, if there is one, or binds
   * Escape to "Cancel". Either way it maps that key to an action that marks the dialog canceled
   * and closes it.
   */
  private void mapCancelKeystroke()
  {
    Object key = _dialog.getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).get( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ) );
    if( key == null )
    {
      key = "Cancel";
      _dialog.getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put( KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 ), key );
    }
    _dialog.getRootPane().getActionMap().put( key,
        new AbstractAction()
        {
          public void actionPerformed( ActionEvent e )
          {
            setCanceled( true );
            close();
          }
        } );
  }

  private IShell getShell()
  {
    return IShell.GET.instance();
  }

  private IView getActiveView()
  {
    return getShell().getActiveView();
  }

  /**
   * A tree with no children counts as unselected, so the path option and PATH default fall back as
   * configUI describes.
   */
  private IResourceTree getSelectedTree()
  {
    IResourceTree selected = getShell().getSelectedResourceTree();
    return isSelectedTreeSearchable( selected ) ? selected : null;
  }

  private boolean isSelectedTreeSearchable( IResourceTree selectedTree )
  {
    return selectedTree != null && selectedTree.getChildCount() != 0;
  }

  /**
   * For example, with the path option selected, root is the selected tree and view is null.
   * isRecursive and isGlobal are true and isIncremental is false, so run takes the global branch
   * over that subtree only. With the view option selected, root is the whole resource tree but run
   * verifies only the view.
   */
  public VerifyTask getVerifyTask()
  {
    IResourceTree root = ((_cbPathVerify != null && _cbPathVerify.isSelected())
                        ? getSelectedTree()
                        : IShell.GET.instance().getRootResourceTree());
    IView view = (_cbViewVerify != null && _cbViewVerify.isSelected() ? getActiveView() : null);
    return new VerifyTask( root, view, isRecursive(), isGlobal(), isIncremental() );
  }

  public static class VerifyTask
  {

    /**
     * Running error and warning counts for the current top-level resource. They are reset before
     * each child's verifyGlobal and read for its heading and the progress message.
     * _currentProgressItem counts resources that reached the progress update.
     */
    private int _iTotalErrors;
    private int _iTotalWarnings;
    private int _currentProgressItem;
    private IResourceTree _root;
    private boolean _recursive;
    private boolean _global;
    private SourceInfoTree _searchTree;
    private IView _view;
    private Runnable _display;
    private boolean _incremental;
    /**
     * Not null only while verifyIncremental runs. verifyResource treats a non-null set as the
     * signal to skip resources with no errant type.
     */
    private Set<CaseInsensitiveCharSequence> _incrementalToVerify;

    public VerifyTask( IResourceTree root, IView view, boolean recursive, boolean global, boolean incremental )
    {
      _root = root;
      _view = view;
      _recursive = recursive;
      _global = global;
      _incremental = incremental;
    }

    /**
     * The refresher starts before saving and refreshing the type system and stops in finally, even
     * if verification throws. It is passed down so verifyResource can call maybeRefresh after a
     * resource reports problems.
     */
    public void compileAll( IProgressCallback progress )
    {
      TypeSystemRefresher refresher = TypeSystemRefresher.getInstance();
      refresher.start();
      try
      {
        IShell.GET.instance().saveAll();
        TypeSystem.refresh();
        verifyGlobal( progress, refresher );
      }
      finally
      {
        refresher.stop();
      }
    }

    /**
     * Same sequence as compileAll, except that verification is limited to resources handling a
     * type the type-info database marks as errant.
     */
    public void compileIncremental( IProgressCallback progress )
    {
      TypeSystemRefresher refresher = TypeSystemRefresher.getInstance();
      refresher.start();
      try
      {
        IShell.GET.instance().saveAll();
        TypeSystem.refresh();
        verifyIncremental( progress, refresher );
      }
      finally
      {
        refresher.stop();
      }
    }

    /**
     * Counts this node and every descendant reached through getChildrenForVerify that implements
     * IVerifiable. BaseResourceFilter is not applied. Example: a non-verifiable root with two
     * verifiable children, each with one verifiable child, gives 4.
     */
    private int getVerifiableCount( IResourceTree root )
    {
      int iCount = 0;
      for( Iterator iter = root.getChildrenForVerify().iterator(); iter.hasNext(); )
      {
        IResourceTree child = (IResourceTree)iter.next();
        iCount += getVerifiableCount( child );
      }
      iCount += (root instanceof IVerifiable ? 1 : 0);
      return iCount;
    }

    /**
     * Each top-level child that passes BaseResourceFilter is verified through verifyGlobal with
     * zeroed running totals, and those totals are added into grand totals. postVerify runs for
     * every child, filtered or not. The finally block clears the errant set, forces a type system
     * refresh and finishes the PCF verification service, even when verification throws.
     */
    private void verifyIncremental( IProgressCallback progress, TypeSystemRefresher refresher )
    {
      StudioPCFVerificationService service = StudioPCFVerificationService.instance();
      service.startVerification( _root );
      _currentProgressItem = 0;

      try
      {
        
        SourceInfoTree rootGlobal =
                new SourceInfoTree( new PatternedSourceInfoNode( null, StudioDisplayKeys.instance().resolve( "VerifyDialog.Incremental_Resource_Verification" ), null ) );

        // Gather the errant types
        Set<ITypeInfoFingerprintRecord> typeInfoFingerprintRecords = TypeInfoDatabaseInit.getFeatureInfoRecordFinder().findErrantTypes();
        // Errant feature names go into a set of case-insensitive sequences, so duplicate names are
        // kept once. The progress length below is that distinct count.
        _incrementalToVerify = new HashSet<CaseInsensitiveCharSequence>();
        for( ITypeInfoFingerprintRecord typeInfoFingerprintRecord : typeInfoFingerprintRecords )
        {
          _incrementalToVerify.add( typeInfoFingerprintRecord.getTypeInfoID().getFeatureName() );
        }
        progress.setLength( _incrementalToVerify.size() );

        List<SourceInfoTree> results = new ArrayList<SourceInfoTree>();

        int iGrandTotalErrors = 0;
        int iGrandTotalWarnings = 0;
        
        for( Iterator iter = _root.getChildrenForVerify().iterator(); iter.hasNext(); )
        {
          IResourceTree child = (IResourceTree)iter.next();
          if( BaseResourceFilter.instance().apply( child ) )
          {
      
            _iTotalWarnings = 0;
            _iTotalErrors =0;
            
            SourceInfoTree sourceInfoTree = verifyGlobal( child, progress, refresher );
            if( sourceInfoTree != null )
            {
              results.add( sourceInfoTree );
            }
            
            iGrandTotalErrors+=_iTotalErrors;
            iGrandTotalWarnings+=_iTotalWarnings;

          }
          postVerify( child );
        }
        
        // The grand totals replace the placeholder heading. The per-child trees are then appended
        // in the order they were verified.
        rootGlobal.getSourceInfoNode().setText( GosuClassCompiler.getTotalsString( iGrandTotalErrors, iGrandTotalWarnings ) );
        
        for( SourceInfoTree result : results )
        {
          rootGlobal.append( result );
        }
        
        setSourceInfoTree( rootGlobal );
      }
      finally
      {
        // Cleared so that any later run of this task is not limited to the errant types.
        _incrementalToVerify = null;
        TypeSystem.refresh(true);
        service.finishVerification();
      }
    }

    /**
     * Progress length is the count of verifiable resources under the root. When the root itself is
     * verifiable, the whole run is delegated to the tree overload without a refresher. That call
     * returns null when nothing reported problems, so getSourceInfoTree then returns null.
     */
    private void verifyGlobal( IProgressCallback progress, TypeSystemRefresher refresher )
    {
      StudioPCFVerificationService service = StudioPCFVerificationService.instance();
      service.startVerification( _root );
      _currentProgressItem = 0;

      try
      {
        SourceInfoTree rootGlobal = new SourceInfoTree( new PatternedSourceInfoNode( null, StudioDisplayKeys.instance().resolve( "VerifyDialog.Global_Resource_Verification" ), null ) );
        progress.setLength( getVerifiableCount( _root ) );

        if( _root instanceof IVerifiable )
        {
          rootGlobal = verifyGlobal( _root, progress, null );
        }
        else
        {
          List<SourceInfoTree> results = new ArrayList<SourceInfoTree>();
          int iGrandTotalErrors = 0;
          int iGrandTotalWarnings = 0;
          
          // Same per-child loop as verifyIncremental: totals are reset per child, summed into
          // grand totals, and postVerify runs for every child.
          for( Iterator iter = _root.getChildrenForVerify().iterator(); iter.hasNext(); )
          {
            IResourceTree child = (IResourceTree)iter.next();
            if( BaseResourceFilter.instance().apply( child ) )
            {
              _iTotalWarnings = 0;
              _iTotalErrors =0;
              SourceInfoTree sourceInfoTree = verifyGlobal( child, progress, refresher );
              if( sourceInfoTree != null )
              {
                results.add( sourceInfoTree );
              }
              iGrandTotalErrors+=_iTotalErrors;
              iGrandTotalWarnings+=_iTotalWarnings;
            }
            postVerify( child );
          }
          rootGlobal.getSourceInfoNode().setText( GosuClassCompiler.getTotalsString( iGrandTotalErrors, iGrandTotalWarnings ) );
          for( SourceInfoTree result : results )
          {
            rootGlobal.append( result );
          }
        }
        setSourceInfoTree( rootGlobal );
      }
      finally
      {
        TypeSystem.refresh(true);
        service.finishVerification();
      }
    }

    /**
     * Only resources implementing IHandlesPostVerify are notified. The flag is true only when the
     * resource is the task's own root.
     */
    private void postVerify( IResourceTree child )
    {
      if( child instanceof IHandlesPostVerify )
      {
        ((IHandlesPostVerify)child).postVerify( child == _root );
      }
    }

    /**
     * Saves every editor first so the view verifies what is on disk. It runs on the calling thread
     * without progress feedback.
     */
    public void compileActiveResource()
    {
      IShell.GET.instance().saveAll();
      verifyView();
    }

    /**
     * One-element arrays serve as out parameters for the view's counts. If the view returns null,
     * a placeholder node showing the cannot-verify text is used. It cannot be selected and its
     * replace hooks do nothing.
     */
    private void verifyView()
    {
      TypeSystem.refresh();
      int totalErrors[] = {0};
      int totalWarnings[] = {0};
      SourceInfoTree root = _view.verify( _recursive, true, totalErrors, totalWarnings );
      if( root == null )
      {
        root = new SourceInfoTree( new SourceInfoNode( StudioDisplayKeys.instance().resolve( "VerifyDialog.Cant_verify" ), null )
        {
          protected String createDisplayName()
          {
            return StudioDisplayKeys.instance().resolve( "VerifyDialog.Cant_verify" );
          }
          protected boolean select()
          {
            return false;
          }
          protected void localReplaceAllBegin()
          {
          }
          protected void localReplaceAllEnd()
          {
          }
          protected void localReplace( String strReplaceString ) throws ScmAdapterException
          {
          }
        } );
      }
      setSourceInfoTree( root );
    }

    public SourceInfoTree getSourceInfoTree()
    {
      return _searchTree;
    }

    private void setSourceInfoTree( SourceInfoTree searchTree )
    {
      _searchTree = searchTree;
    }

    /**
     * Works post-order: children are verified before their parent. postVerify runs for every child
     * whether the filter accepted it or not. An abort is checked on entry to each call, so a
     * cancel stops the remaining subtrees.
     */
    private void verifyResource( SourceInfoTree rootGlobal, IResourceTree resourceTree, IProgressCallback progress, int[] totalErrors, int[] totalWarnings, TypeSystemRefresher refresher )
    {
      if( progress.isAbort() )
      {
        return;
      }
      
      // recurse
      for( Iterator iter = resourceTree.getChildrenForVerify().iterator(); iter.hasNext(); )
      {
        IResourceTree child = (IResourceTree)iter.next();
        if( BaseResourceFilter.instance().apply( child ) )
        {
          verifyResource( rootGlobal, child, progress, totalErrors, totalWarnings, refresher );
        }
        postVerify( child );
      }

      if( !(resourceTree instanceof IVerifiable) )
      {
        return;
      }

      IVerifiable verifiable = (IVerifiable)resourceTree;

      // Resources that always verify in incremental mode skip the check. Otherwise, during an
      // incremental run, a resource is verified only if it handles at least one errant type name.
      if( !verifiable.alwaysVerifyInIncrementalMode() )
      {
        if( _incrementalToVerify != null )
        {
          // Skip resource if we are doing incremental verification & it's not in the "incrementalToVerify" list
          boolean verifyThis = false;
          for( CaseInsensitiveCharSequence typeToVerify : _incrementalToVerify )
          {
            if( resourceTree.handlesId( typeToVerify.toString(), null ) )
            {
              verifyThis = true;
              break;
            }
          }
          if( !verifyThis )
          {
            return;
          }
        }
      }
      
      // When updateProgress returns true the resource is skipped and not counted. Otherwise the
      // counter advances for the next progress position.
      if( progress.updateProgress( _currentProgressItem,
                                   "VerifyDialog._errors_so_far__Verifying_resource__",
                                   Integer.toString( _iTotalErrors ),
                                   resourceTree.getDisplayName() ) )
      {
        return;
      }

      _currentProgressItem++;

      SourceInfoTree root = null;
      try
      {
        // An exception from one resource is reported and leaves root null, so the walk goes on
        // with the next resource. The second argument is true only for incremental runs, where
        // _global is false.
        root = ((IVerifiable)resourceTree).verify( _recursive, !_global, totalWarnings, totalErrors );
      }
      catch( Exception e )
      {
        StudioFrame.handleUncaughtException( e );
      }

      // Example: a resource that reports 2 errors and 1 warning while _iTotalErrors is 3 raises it
      // to 5. The arrays are then zeroed, so they never carry counts from one resource to the
      // next. Results are appended only for resources that reported something.
      if( totalErrors[0] != 0 || totalWarnings[0] != 0 )
      {
        _iTotalErrors += totalErrors[0];
        _iTotalWarnings += totalWarnings[0];

        totalWarnings[0] = 0;
        totalErrors[0] = 0;
        if( root != null )
        {
          rootGlobal.append( root );
        }
        if( refresher != null )
        {
          refresher.maybeRefresh();
        }
      }
    }

    /**
     * Builds a tree headed by the resource's name and verifies the subtree into it. It then
     * rewrites the heading with the running totals and the name. It returns null when nothing was
     * appended, and callers skip null results. Callers zero the running totals first so the
     * heading covers only this subtree.
     */
    private SourceInfoTree verifyGlobal( IResourceTree root, IProgressCallback progress, TypeSystemRefresher refresher )
    {
      SourceInfoTree rootGlobal = new RootResourceSearchTree( root, new PatternedSourceInfoNode( null, StudioDisplayKeys.instance().resolve( "VerifyDialog._Verification", root.getDisplayName() ), null ) );
      int totalErrors[] = {0};
      int totalWarnings[] = {0};
      verifyResource( rootGlobal, root, progress, totalErrors, totalWarnings, refresher );
      rootGlobal.getSourceInfoNode().setText( StudioDisplayKeys.instance().resolve( "VerifyDialog._in_", GosuClassCompiler.getTotalsString( _iTotalErrors, _iTotalWarnings ), root.getDisplayName() ) );
      return (rootGlobal.getChildCount() == 0 ? null : rootGlobal);
    }

    /**
     * A dirty active view is committed first so its edits are parsed before verification; an
     * IOException is ignored and verification still proceeds. Incremental is checked before
     * global. In the progress branches, display is posted only after success. A failure is
     * reported, with the exception shown when its message is empty.
     */
    public void run( final Runnable display )
    {
      _display = display;
      try
      {
        // Commit active view changes...
        IView activeView = IShell.GET.instance().getActiveView();
        if( activeView != null )
        {
          if( activeView.isDirty() )
          {
            activeView.commitChanges(); //giving the view a chance to parse the changes
          }
        }
      }
      catch( IOException e )
      {
        // ignore
      }

      if( _incremental )
      {
        ProgressFeedback.runWithProgress(
            StudioDisplayKeys.instance().resolve( "VerifyDialog.Verifying_changed_" ),
            new IRunnableWithProgress()
            {
              public void run( IProgressCallback progress )
              {
                try
                {
                  compileIncremental( progress );
                  EventQueue.invokeLater( _display );
                }
                catch( Exception e )
                {
                  StudioFrame.handleUncaughtException( e );
                  String message = e.getMessage();
                  if( StringUtils.isEmpty( message ) )
                  {
                    MessageDisplay.displayError( e );
                  }
                  else
                  {
                    MessageDisplay.displayError( message );
                  }
                }
              }
            }, false, true );

      }
      else if( _global )
      {
        ProgressFeedback.runWithProgress(
            StudioDisplayKeys.instance().resolve( "VerifyDialog.Verifying_resources_" ),
            new IRunnableWithProgress()
            {
              public void run( IProgressCallback progress )
              {
                try
                {
                  compileAll( progress );
                  EventQueue.invokeLater( _display );
                }
                catch( Exception e )
                {
                  StudioFrame.handleUncaughtException( e );
                  String message = e.getMessage();
                  if( StringUtils.isEmpty( message ) )
                  {
                    MessageDisplay.displayError( e );
                  }
                  else
                  {
                    MessageDisplay.displayError( message );
                  }
                }
              }
            }, false, true );
      }
      else
      {
        // View mode runs verifyView on the calling thread, then posts the display Runnable to the
        // event queue.
        verifyView();
        EventQueue.invokeLater( _display );
      }
    }

  }

}
