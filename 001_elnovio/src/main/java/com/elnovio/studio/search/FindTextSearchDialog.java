/*
 * Runs a find or replace-style text search driven by a dialog that collects the search text, an
 * optional replacement, a scope (all resources, the selected resource tree, or the active view)
 * and case/regex options. Controls are built in configUI and configTextSearchUI, and the static g_
 * fields carry option choices and text history from one dialog instance to the next. find
 * dispatches by scope: view scope searches the active view directly, while global and path scope
 * close the dialog and walk filtered resource trees under a progress runner. That walk counts
 * searchables first so progress length matches the visit count, builds one result tree per
 * top-level child and appends them under a summary node. Results go to setSearchTree, and the
 * search handler then runs on the event thread.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.RootResourceSearchTree;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.ISearchable;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.BaseResourceFilter;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.resources.BadSearchResultsTree;
import com.elnovio.studio.util.IRunnableWithProgress;
import com.elnovio.studio.util.ProgressFeedback;

import gw.util.IProgressCallback;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Search/replace dialog.
 */
public class FindTextSearchDialog extends SearchDialog2
{
  /**
   * History lists shared by every dialog instance for the life of the process; they seed the combo
   * models when a dialog is built and grow only through the add*History methods, which skip empty
   * text and exact duplicates.
   */
  private static final ArrayList<String> g_historySearch = new ArrayList<String>();
  private static final ArrayList<String> g_historyReplace = new ArrayList<String>();
  private static final ArrayList<String> g_resourceNameHistory = new ArrayList<String>();
  /**
   * Last option selections, copied from the controls by saveSettings and pushed back into them by
   * initSettings.
   */
  private static boolean g_bGlobalText;
  private static boolean g_bPathText;
  private static boolean g_bViewText;
  private static boolean g_bCaseSensitive;
  private static boolean g_bRegex;
  private JComboBox _comboSearch;
  private JComboBox _comboReplace;
  private JRadioButton _cbGlobalText;
  private JRadioButton _cbPathText;
  private JRadioButton _cbViewText;
  private JCheckBox _cbCaseSensitive;
  private JCheckBox _cbRegex;
  /**
   * Running match count across all top-level children of one global search; reset to 0 at its
   * start and used for the summary node text.
   */
  private int _iTotalMatches;
  /**
   * Root of the global walk, set on the first global search and then kept for this dialog
   * instance, so later runs reuse it even if the path radio choice changes.
   */
  private IResourceTree _root;
  /**
   * Text of the last completed search, set only after its results have been handed to
   * setSearchTree; null before any search.
   */
  private String _searchText;

  public FindTextSearchDialog( boolean bReplaceMode )
  {
    super( bReplaceMode ? StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Replace_in_Path" ) : StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Find_in_Path" ), bReplaceMode );
  }

  public boolean isGlobal()
  {
    // Path scope counts as global too, because both are served by the resource-tree walk rather
    // than by the active view.
    return _cbGlobalText.isSelected() || _cbPathText.isSelected();
  }

  public String getReplaceString()
  {
    // Call only in replace mode, because the replace combo is created only then; addHistory calls
    // this only under that condition.
    return ((JTextField)_comboReplace.getEditor().getEditorComponent()).getText();
  }

  public String getSearchForString()
  {
    return _searchText;
  }

  public boolean isCaseSensitive()
  {
    return _cbCaseSensitive.isSelected();
  }

  public boolean isRegEx()
  {
    return _cbRegex.isSelected();
  }

  private boolean isSearchChildren()
  {
    // Only the view scope limits the search to the view's own searchable; every other scope asks
    // findText to include children.
    return isGlobal() ||
           !_cbViewText.isSelected();
  }

  protected void saveSettings()
  {
    // Called before the dialog closes for a global search, so the next dialog opens with the same
    // choices.
    g_bGlobalText = _cbGlobalText.isSelected();
    g_bPathText = _cbPathText.isSelected();
    g_bViewText = _cbViewText.isSelected();
    g_bCaseSensitive = _cbCaseSensitive.isSelected();
    g_bRegex = _cbRegex.isSelected();
  }

  protected void initSettings()
  {
    _cbGlobalText.setSelected( g_bGlobalText );
    _cbPathText.setSelected( g_bPathText );
    _cbViewText.setSelected( g_bViewText );
    _cbCaseSensitive.setSelected( g_bCaseSensitive );
    _cbRegex.setSelected( g_bRegex );
  }

  protected void configUI()
  {
    JComponent contentPane = (JComponent)getContentPane();
    //noinspection HardCodedStringLiteral
    contentPane.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    contentPane.setLayout( new BorderLayout() );

    JPanel mainPanel = new JPanel(new BorderLayout());

    configTextSearchUI( mainPanel );
    contentPane.add( mainPanel, BorderLayout.CENTER );

    // Deferred until after the dialog is realized; if the combo is not yet showing, focus is left
    // alone. Selecting the whole history text lets the first keystroke replace it.
    EventQueue.invokeLater( new Runnable()
    {
      public void run()
      {
        if( _comboSearch.isShowing() ) {
          _comboSearch.requestFocus();
          if( _comboSearch.getSelectedItem() != null )
          {
            ((JTextField)_comboSearch.getEditor().getEditorComponent()).setSelectionStart( 0 );
            ((JTextField)_comboSearch.getEditor().getEditorComponent()).setSelectionEnd( _comboSearch.getSelectedItem().toString().length() );
          }
        }
      }
    } );
  }

  private void configTextSearchUI( JComponent contentPane )
  {
    JPanel north = new JPanel( new BorderLayout() );

    // Top
    JPanel panelTop = new JPanel(new BorderLayout());
    north.add(panelTop, BorderLayout.NORTH);

    JPanel textSearchPanel = new JPanel(new BorderLayout());
    String textToFindLabel = StudioDisplayKeys.instance().resolve("FindTextSearchDialog.Text_to_find_");
    JLabel label = new JLabel(textToFindLabel);
    textSearchPanel.add(label,BorderLayout.NORTH);
    // The model is a copy of the history at build time, so entries added later appear only in
    // dialogs built afterwards.
    _comboSearch = new JComboBox( new DefaultComboBoxModel( g_historySearch.toArray() ) );
    _comboSearch.setEditable( true );
    textSearchPanel.add(_comboSearch, BorderLayout.SOUTH);
    
    panelTop.add(textSearchPanel,BorderLayout.SOUTH);

    String textToReplaceLabel = StudioDisplayKeys.instance().resolve("FindTextSearchDialog.Replace_with_");
    if( isReplaceMode() )
    {
      JPanel textReplacePanel = new JPanel(new BorderLayout());
      label = new JLabel(textToReplaceLabel);
      textReplacePanel.add(label,BorderLayout.NORTH);
      _comboReplace = new JComboBox( new DefaultComboBoxModel( g_historyReplace.toArray() ) );
      _comboReplace.setEditable( true );
      textReplacePanel.add(_comboReplace,BorderLayout.SOUTH);
      
      north.add(textReplacePanel, BorderLayout.SOUTH);
    }

    contentPane.add( north, BorderLayout.NORTH );

    JPanel center = new JPanel();
    //noinspection HardCodedStringLiteral
    center.setBorder( BorderFactory.createEmptyBorder( 10, 0, 0, 0 ) );
    center.setLayout( new BoxLayout( center, BoxLayout.Y_AXIS ) );
    center.add( new JSeparator() );
    _cbGlobalText = DialogAutomator.tag( "all", new JRadioButton( StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Search_all_active_resources" ) ) );
    _cbGlobalText.setMnemonic( 'A' );
    center.add( _cbGlobalText );

    IResourceTree selectedTree = getSelectedTree();
    String searchPathLabel = StudioDisplayKeys.instance().resolve("FindTextSearchDialog.Search_path_");
    if( selectedTree != null )
    {
      String strTreeName = selectedTree.getDisplayName();
      _cbPathText = DialogAutomator.tag( "path", new JRadioButton(  searchPathLabel + strTreeName ) );
    }
    else
    {
      // With no selected tree, a hidden, disabled placeholder radio is used so the ButtonGroup and
      // the default-selection logic below can use _cbPathText without null checks.
      _cbPathText = new JRadioButton( "" );
      _cbPathText.setEnabled( false );
      _cbPathText.setVisible(false);
    }
    _cbPathText.setMnemonic( 'P' );
    center.add( _cbPathText );

    IView view = getActiveView();
    // The view option is offered only if the active view has a local searchable that supports the
    // current mode: replace needs canReplaceLocal, find needs canSearchLocal; otherwise a hidden
    // placeholder is used as for the path radio.
    if( view == null ||
        view.getLocalSearchable() == null ||
        isReplaceMode() && !view.getLocalSearchable().canReplaceLocal() ||
        !isReplaceMode() && !view.getLocalSearchable().canSearchLocal() )
    {
      _cbViewText = new JRadioButton( "" );
      _cbViewText.setEnabled( false );
      _cbViewText.setVisible(false);
    }
    else
    {
      String strViewName = view.getDisplayName();
      _cbViewText = DialogAutomator.tag( "view", new JRadioButton( StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Search_in_view__" ) + strViewName ) );
    }
    _cbViewText.setMnemonic( 'V' );
    center.add( _cbViewText );

    // Makes the three scope radios mutually exclusive.
    ButtonGroup group = new ButtonGroup();
    group.add( _cbPathText );
    group.add( _cbGlobalText );
    group.add( _cbViewText );

    center.add( new JSeparator() );
    _cbCaseSensitive = new JCheckBox( StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Case_sensitive" ) );
    _cbCaseSensitive.setMnemonic( 'C' );
    center.add( _cbCaseSensitive );
    _cbRegex = new JCheckBox( StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Regular_expression"));
    _cbRegex.setMnemonic( 'R' );
    center.add( _cbRegex );
    contentPane.add( center, BorderLayout.CENTER );

    // Restores saved options, but the scope radios are then overridden by the focus-based defaults
    // below, so only the case and regex boxes reliably keep their saved values.
    initSettings();
     
    Component focus = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    // True when keyboard focus is inside the resource tree panel; this decides whether path or
    // global scope is the default.
    boolean resourceTreeFocused = focus != null && SwingUtilities.isDescendingFrom( focus, StudioFrame.instance().getStudio().getResourceTreePanel() );

    // With no view and no selected tree, global is the only possible scope, so it is forced and
    // locked. With a view, global is chosen unless a tree is selected and the resource tree has
    // focus; for example, an active view, a selected tree and focus in an editor give global.
    if( getActiveView() == null )
    {
      if( selectedTree == null )
      {
        _cbGlobalText.setSelected(true);
        _cbGlobalText.setEnabled( false );
        _cbPathText.setEnabled( false );
      }
      else
      {
        _cbGlobalText.setSelected( !resourceTreeFocused );
        _cbPathText.setSelected( resourceTreeFocused );
      }
    }
    else
    {
      _cbGlobalText.setSelected( selectedTree == null || !resourceTreeFocused);
      _cbGlobalText.setEnabled( true );
      _cbPathText.setSelected( selectedTree != null && resourceTreeFocused);
      _cbPathText.setEnabled( true );
      _cbViewText.setSelected( false  );
      _cbViewText.setEnabled( true );
    }

      addAutomators( textToFindLabel, textToReplaceLabel );
  }

  protected void addFindEnablers( final JButton btnFind )
  {
    // Sets the initial enabled state from whatever text the editor already holds.
    enableFindButton( btnFind );

    // Pressing enter in combo box will activate Find
    _comboSearch.getEditor().addActionListener( new ActionListener()
    {
      public void actionPerformed( ActionEvent e )
      {
        enableFindButton( btnFind );
        // While the popup is open, Enter is left to choose an item rather than start a search.
        if( btnFind.isEnabled() && !_comboSearch.isPopupVisible() )
        {
          btnFind.doClick();
        }
      }
    } );

    if( _comboReplace != null )
    {
      _comboReplace.getEditor().addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          enableFindButton( btnFind );
          if( btnFind.isEnabled() && !_comboReplace.isPopupVisible() )
          {
            btnFind.doClick();
          }
        }
      } );
    }

    ((JTextField)_comboSearch.getEditor().getEditorComponent()).getDocument().addDocumentListener( new DocumentListener()
    {
      // Attribute changes do not alter the text; inserts and removals re-check emptiness on every
      // keystroke.
      public void changedUpdate( DocumentEvent e )
      {
      }

      public void insertUpdate( DocumentEvent e )
      {
        enableFindButton( btnFind );
      }

      public void removeUpdate( DocumentEvent e )
      {
        enableFindButton( btnFind );
      }
    } );
  }

  private void enableFindButton( JButton btnFind )
  {
    // getItem reads the editor's current content, which can differ from the selected item while
    // the user types.
    String strText = (String)_comboSearch.getEditor().getItem();
    btnFind.setEnabled( strText != null && strText.length() > 0 );
  }

  // ----------------------------------------------------------------------
  // Event-like methods
  // ----------------------------------------------------------------------
  protected void find()
  {
    // Everything is saved before the text is read, ahead of any search; empty text returns after
    // the save.
    IShell.GET.instance().saveAll();

    String strText = (String)_comboSearch.getEditor().getItem();
    if( strText == null || strText.length() == 0 )
    {
      return;
    }

    if( isGlobal() )
    {
      findTextGlobal();
    }
    else
    {
      findText();
    }
  }

  private void findText()
  {
    String strText = (String)_comboSearch.getEditor().getItem();

    // One-element array used as an out-parameter that findText fills with the match count.
    int[] totalMatches = new int[1];
    IView activeView = getActiveView();
    // With no active view nothing is searched and the current results stay as they are.
    if( activeView != null )
    {
      SourceInfoTree results = search( activeView, "", strText, totalMatches );
      _searchText = strText;
      setSearchTree( results );
    }
  }

  private void findTextGlobal()
  {
    String strText = (String)_comboSearch.getEditor().getItem();

    findGlobal( "", strText );
  }

  private void findGlobal( String strResourceName, final String strText )
  {
    // Options are saved and the dialog closed before the long-running walk starts inside
    // ProgressFeedback.runWithProgress.
    saveSettings();
    close();

    _iTotalMatches = 0;

    final String strResourceNamePattern = strResourceName;
    ProgressFeedback.runWithProgress( StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Searching_resources__Please_w" ), new IRunnableWithProgress()
    {
      public void run( IProgressCallback progress )
      {
        // The empty resource name pattern passed by findTextGlobal is skipped by
        // addResourceNamePatternHistory.
        addHistory( strText, strResourceNamePattern );

        final SourceInfoTree rootGlobal = new SourceInfoTree( new PatternedSourceInfoNode( null, StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Global_Text_Search" ), null ) );
        if( _root == null )
        {
          _root = _cbPathText.isSelected() ? getSelectedTree() : IShell.GET.instance().getRootResourceTree();
        }

        List<SourceInfoTree> results = new ArrayList<SourceInfoTree>();
        // Only the root's filtered children become top-level result groups; the root node itself
        // is never searched.
        for( IResourceTree child : _root.getChildren() )
        {
          if( BaseResourceFilter.instance().apply( child ) )
          {
            results.add( findGlobal( child, strResourceNamePattern, strText, progress ) );
          }
        }

        // Chooses singular or plural wording: 1 uses "_match", while 0 or 3 use "_matches".
        rootGlobal.getSourceInfoNode().setText( StudioDisplayKeys.instance().resolve( (_iTotalMatches == 1) ? "FindTextSearchDialog._match" : "FindTextSearchDialog._matches", new String[]{String.valueOf( _iTotalMatches )} ) );

        for( Object result : results )
        {
          rootGlobal.append( (SourceInfoTree)result );
        }
        setSearchTree( rootGlobal );

        _searchText = strText;

        // The search handler runs later on the event thread, after the result tree has been set.
        EventQueue.invokeLater( new Runnable()
        {
          public void run()
          {
            if( getSearchHandler() != null )
            {
              getSearchHandler().run();
            }
          }
        } );
      }
    } );
  }

  private SourceInfoTree findGlobal( IResourceTree root, String strResourceNamePattern, String strText, IProgressCallback progress )
  {
    SourceInfoTree rootGlobal = new RootResourceSearchTree( root, new PatternedSourceInfoNode(
      null,
      StudioDisplayKeys.instance().resolve( "FindTextSearchDialog._Text_Search", new String[]{root.getDisplayName()} ),
      null ) );

    // Progress length is the number of ISearchable nodes reachable through filtered children, the
    // root included; a searchable root with two searchable filtered children gives 3.
    int iSearchables = getSearchableCount( root );
    progress.setLength( iSearchables );
    int[] totalMatches = {0};
    searchResource( rootGlobal, root, progress, strResourceNamePattern, strText, 0, totalMatches );
    _iTotalMatches += totalMatches[0];

    // The child count covers only resources that had matches, because searchResource appends only
    // those; 5 matches in 2 resources give the arguments "5", "2" and the root's name.
    rootGlobal.getSourceInfoNode().setText( StudioDisplayKeys.instance().resolve(
      (totalMatches[0] == 1) ? "FindTextSearchDialog._match_in_" : "FindTextSearchDialog._matches_in_",
      new String[]{
        String.valueOf( totalMatches[0] ),
        String.valueOf( rootGlobal.getChildCount() ),
        root.getDisplayName()
      } ) );
    return rootGlobal;
  }

  private int searchResource( SourceInfoTree rootGlobal, IResourceTree resourceTree, IProgressCallback progress, String strResourceNamePattern, String strText, int iIndex, int[] totalMatches )
  {
    // On abort the index is returned unchanged, so the remaining recursion unwinds without
    // searching further.
    if( progress.isAbort() )
    {
      return iIndex;
    }

    // Post-order walk: descendants are searched and appended before the node itself.
    for( IResourceTree child : resourceTree.getChildren() )
    {
      if( BaseResourceFilter.instance().apply( child ) )
      {
        iIndex = searchResource( rootGlobal, child, progress, strResourceNamePattern, strText, iIndex, totalMatches );
      }
    }

    // Non-searchable nodes do not advance the index, matching getSearchableCount, which counts
    // only ISearchable nodes.
    if( !(resourceTree instanceof ISearchable) )
    {
      return iIndex;
    }

    // When updateProgress returns true, this node is skipped without advancing the index.
    if( progress.updateProgress( iIndex,
        "FindTextSearchDialog._matches_so_far__Searching_re",
        new String[]{Integer.toString( totalMatches[0] ), resourceTree.getDisplayName()} ) )
    {
      return iIndex;
    }

    int[] matches = {0};
    SourceInfoTree root = search( (ISearchable)resourceTree, strResourceNamePattern, strText, matches );
    // Resources with zero matches add no node to the results.
    if( matches[0] == 0 )
    {
      return iIndex + 1;
    }

    totalMatches[0] += matches[0];
    rootGlobal.append( root );
    // The position advances for every searched resource, with or without matches, so it reaches
    // the length set in findGlobal.
    return iIndex + 1;
  }

  private SourceInfoTree search( ISearchable searchable, String strResourceNamePattern, String strText, int[] matches )
  {
    // A RuntimeException becomes a BadSearchResultsTree instead of ending the whole search; in the
    // global walk that tree is appended only if matches were counted.
    try
    {
      return searchable.findText(
        strResourceNamePattern,
        strText, (isRegEx()) ? ISearchable.REG_EXPR : ISearchable.TEXT_MATCH,
        isCaseSensitive(),
        isSearchChildren(),
        !isGlobal(),
        matches,
        isReplaceMode() );
    }
    catch( RuntimeException e )
    {
      return new BadSearchResultsTree( e );
    }
  }

  private int getSearchableCount( IResourceTree root )
  {
    // This must count exactly the nodes searchResource visits, using the same filter and the same
    // ISearchable test, so progress ends at its set length.
    int iCount = 0;
    for( IResourceTree child : root.getChildren() )
    {
      if( BaseResourceFilter.instance().apply( child ) )
      {
        iCount += getSearchableCount( child );
      }
    }
    iCount += (root instanceof ISearchable) ? 1 : 0;
    return iCount;
  }

  // ----------------------------------------------------------------------
  // History handling
  // ----------------------------------------------------------------------
  private void addTextHistory( String strText, ArrayList<String> data )
  {
    // Empty text is ignored, duplicates are found by case-sensitive equality, and new entries go
    // at the end, so older entries stay first.
    if( strText == null || strText.length() == 0 )
    {
      return;
    }

    for( int i = 0; i < data.size(); i++ )
    {
      if( data.get( i ).equals( strText ) )
      {
        return;
      }
    }

    data.add( strText );
  }

  private void addResourceNamePatternHistory( String strText )
  {
    // Same rule as addTextHistory, applied to the shared resource-name history.
    if( strText == null || strText.length() == 0 )
    {
      return;
    }

    for( int i = 0; i < g_resourceNameHistory.size(); i++ )
    {
      if( g_resourceNameHistory.get( i ).equals( strText ) )
      {
        return;
      }
    }

    g_resourceNameHistory.add( strText );
  }

  private void addHistory( String strText, String strResourceNamePattern )
  {
    addTextHistory( strText, g_historySearch );
    if( isReplaceMode() )
    {
      addTextHistory( getReplaceString(), g_historyReplace );
    }
    addResourceNamePatternHistory( strResourceNamePattern );
  }

  private void addAutomators( String textToFindLabel, String textToReplaceLabel )
  {
      // Tags the combos with their label text so automation can find them by that label.
      DialogAutomator.tag( textToFindLabel, _comboSearch );

      if( _comboReplace != null )
      {
          DialogAutomator.tag( textToReplaceLabel, _comboReplace );
      }
  }
}
