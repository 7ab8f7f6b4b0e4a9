/*
 * Shows a modal dialog that lists exceptions as a tree. Each ExceptionInfo becomes a top-level
 * header node summarising its throwable and root cause. Beneath it are nodes for the throwable and
 * each cause, each with its stack frames. The static showExceptionDialog methods pick an owner
 * window, build the dialog and block until it closes, while configUI builds the tree and buttons
 * from the list given. When ExceptionFixSolution finds a fix for a throwable, its header node
 * carries a button that runs the fix with this dialog as parent. The caller's list is held, not
 * copied, so Clear empties it.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.ExceptionUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

public class ExceptionDialog extends JDialog
{

  /**
   * Resolved once when the class loads and shared by every dialog.
   */
  private static final String TITLE =
      StudioDisplayKeys.instance().resolve("ExceptionDialog.Exceptions");

  /**
   * The caller's list: it is read to build the tree and the clipboard text, and emptied by Clear.
   */
  private final List<ExceptionInfo> _list;
  private final boolean _allowClear;
  private final String _description;

  private ExceptionDialog( Frame owner, List<ExceptionInfo> list, boolean allowClear, String description )
  {
    // Passing true makes the dialog modal, so setVisible in showExceptionDialog blocks until the
    // dialog is disposed.
    super( owner, TITLE, true );
    _list = list;
    _allowClear = allowClear;
    _description = description;
    configUI();
  }
  private ExceptionDialog( Dialog owner, List<ExceptionInfo> list, boolean allowClear, String description )
  {
    super( owner, TITLE, true );
    _list = list;
    _allowClear = allowClear;
    _description = description;
    configUI();
  }

  private void configUI()
  {
    final JTree tree = makeTree();

    setDefaultCloseOperation( DISPOSE_ON_CLOSE );
    final JPanel mainPanel = new JPanel( new BorderLayout( 5, 5 ) );
    mainPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
    mainPanel.add( new JScrollPane( tree ), BorderLayout.CENTER );
    add( mainPanel, BorderLayout.CENTER );

    JLabel descriptionLabel = new JLabel(_description);
    descriptionLabel.setFont(descriptionLabel.getFont().deriveFont(Font.BOLD));
    mainPanel.add(descriptionLabel, BorderLayout.NORTH);

    mainPanel.add( makeButtonPanel(), BorderLayout.SOUTH );

    // getRowCount is re-read on every pass, and expanding a row inserts its children below it, so
    // the loop opens every node; pack then sizes the dialog to the widest visible line, such as a
    // long stack frame.
    for( int i = 0; i < tree.getRowCount(); i++ )
    {
      tree.expandRow( i );
    }
    pack();

    Rectangle primaryMonitorBounds = StudioUtilities.getPrimaryMonitorScreenRect();
    Dimension size = getSize();
    // The width is capped at half the primary monitor's width and the height is fixed at 300; for
    // example, a packed width of 1200 on a monitor 1920 wide becomes 960.
    size.setSize(Math.min(getSize().getWidth(), primaryMonitorBounds.getWidth() * .5d), 300d);
    setSize(size);

    // Walking up from the last row, each collapse hides descendants and shrinks the row count, and
    // clamping i to the new count keeps it a valid row; in the end only the header nodes show.
    for( int i = tree.getRowCount() - 1; i >= 0; i = Math.min( i - 1, tree.getRowCount() - 1 ) )    //skip over invisible paths
    {
      tree.collapseRow( i );
    }
  }

  @SuppressWarnings( { "unchecked" } )
  private JPanel makeButtonPanel()
  {
    JButton copyButton = new JButton(
            StudioDisplayKeys.instance().resolve("ExceptionDialog.Copy_to_Clipboard") );
    JButton clearButton = new JButton( StudioDisplayKeys.instance().resolve("ExceptionDialog.Clear") );
    JButton closeButton = new JButton( StudioDisplayKeys.instance().resolve("ExceptionDialog.Close") );
    copyButton.addActionListener(
        new ActionListener()
        {
          @Override
          public void actionPerformed( ActionEvent e )
          {
            // Uses the studio frame's clipboard when the frame exists and has one, a private
            // clipboard when headless, and otherwise the system clipboard.
            Clipboard clipboard;
            if (StudioFrame.exists() && StudioFrame.instance().getClipboard() != null) {
              clipboard = StudioFrame.instance().getClipboard();
            }
            else {
              clipboard = GraphicsEnvironment.isHeadless() ? new Clipboard("ExceptionDialog Internal Headless") : Toolkit.getDefaultToolkit().getSystemClipboard();
            }
            StringBuffer sb = new StringBuffer();
            // Each entry's text comes from ExceptionInfo.toString and is framed by line
            // separators.
            for( ExceptionInfo info : _list )
            {
              sb.append( System.getProperty( "line.separator" ) );
              sb.append( info );
              sb.append( System.getProperty( "line.separator" ) );
            }
            clipboard.setContents( new StringSelection( sb.toString() ), new ClipboardOwner()
            {
              public void lostOwnership( Clipboard clipboard, Transferable contents )
              {
                //do nothing
              }
            } );
          }
        } );

    clearButton.addActionListener(
        new ActionListener()
        {
          @Override
          public void actionPerformed( ActionEvent e )
          {
            // The list is emptied before dispose, so the caller's list is empty once
            // showExceptionDialog returns.
            _list.clear();
            dispose();
          }
        }
    );

    closeButton.addActionListener(
        new ActionListener()
        {
          @Override
          public void actionPerformed( ActionEvent e )
          {
            dispose();
          }
        } );

    JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.RIGHT ) );
    buttonPanel.add( copyButton );
    // The throwable-list overload always passes false, so its dialogs never show Clear.
    if( _allowClear )
    {
      buttonPanel.add( clearButton );
    }
    buttonPanel.add( closeButton );
    return buttonPanel;
  }

  @SuppressWarnings( { "unchecked" } )
  private JTree makeTree()
  {
    DefaultTreeModel model = new DefaultTreeModel( makeRoot() );
    final JTree tree = new JTree( model );
    tree.setBorder( new CompoundBorder( new BevelBorder( BevelBorder.LOWERED ), new EmptyBorder( 5, 0, 5, 0 ) ) );
    tree.setRootVisible( false );
    tree.setShowsRootHandles( true );
    ExceptionTreeCellRenderer renderer = new ExceptionTreeCellRenderer();
    // One object serves as both renderer and editor; making the tree editable lets clicks reach
    // the live component the editor returns, so a solution button in a node can be pressed, which
    // a painted renderer cannot allow.
    tree.setCellEditor( renderer );
    tree.setCellRenderer( renderer );
    tree.setEditable( true );
    return tree;
  }

  private TreeNode makeRoot()
  {
    final DefaultMutableTreeNode invisibleRoot = new DefaultMutableTreeNode( new NodeInfo( "root", false ) );
    for( ExceptionInfo info : _list )
    {
      addExceptionHierarchy( invisibleRoot, info );
    }
    return invisibleRoot;
  }

  @SuppressWarnings( { "unchecked" } )
  private void addExceptionHierarchy( DefaultMutableTreeNode root, ExceptionInfo info )
  {
    // For example, an IOException whose cause found by ExceptionUtil.findExceptionCause is a
    // SAXParseException with message "bad tag" gives "IOException → SAXParseException: bad tag".
    // The arrow part appears only when the cause differs from t, and the formatted time is
    // prefixed when a timestamp exists.
    Throwable t = info.getThrowable();
    Throwable ex = ExceptionUtil.findExceptionCause( t );
    String exceptionMsg = getExceptionName( t );
    if( ex != t )
    {
      exceptionMsg += " \u2192 " + getExceptionName( ex );
    }
    if( ex.getMessage() != null && ex.getMessage().length() > 0 )
    {
      exceptionMsg += ": " + ex.getMessage();
    }
    if (info.getTimestamp() != null) {
      Date date = new Date(info.getTimestamp());
      DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT,  DateFormat.SHORT);
      exceptionMsg = format.format(date) + ": " + exceptionMsg;
    }
    // The lookup starts at the outermost throwable, but the handler search checks its causes
    // first.
    ExceptionFixSolution solution = ExceptionFixSolution.getSolutionForException(t);
    DefaultMutableTreeNode node = new DefaultMutableTreeNode( new NodeInfo( exceptionMsg, true, solution ) );
    root.add( node );
    addException( node, info.getThrowable(), true );
  }

  /**
   * Adds a node for t with one child per stack frame, then recurses on the cause into the same
   * root. Causes therefore sit as siblings under the header rather than nested; the first is
   * labelled by toString and later ones get the Caused-by prefix. A null cause ends the chain.
   */
  @SuppressWarnings( { "unchecked" } )
  private void addException( DefaultMutableTreeNode root, Throwable t, boolean bFirst )
  {
    if( t == null )
    {
      return;
    }

    String start = bFirst ?
                   t.toString() :
                   StudioDisplayKeys.instance().resolve("ExceptionDialog.Caused_by_") + t;
    DefaultMutableTreeNode node = new DefaultMutableTreeNode( new NodeInfo( start, false ) );
    for( StackTraceElement element : t.getStackTrace() )
    {
      DefaultMutableTreeNode enode = new DefaultMutableTreeNode(
          new NodeInfo( StudioDisplayKeys.instance().resolve("ExceptionDialog.at_") + element, false ) );
      node.add( enode );
    }
    root.add( node );
    addException( root, t.getCause(), false );
  }

  public static void showExceptionDialog( Component parentComponent, List<ExceptionInfo> list, boolean allowClear )
  {
    showExceptionDialog(parentComponent, list, allowClear, StudioDisplayKeys.instance()
            .resolve("ExceptionDialog.Studio_encountered_the_following_e"));
  }
  @SuppressWarnings( { "unchecked" } )
  public static void showExceptionDialog( Component parentComponent, List<ExceptionInfo> list, boolean allowClear, String description )
  {
    ExceptionDialog dlg;
    // A Dialog or Frame ancestor becomes the owner; a null component or any other window type
    // leaves the dialog unowned.
    Window aw = parentComponent == null ? null : SwingUtilities.getWindowAncestor( parentComponent );
    if( aw instanceof Dialog )
    {
      dlg = new ExceptionDialog( (Dialog)aw, list, allowClear, description );
    }
    else if( aw instanceof Frame )
    {
      dlg = new ExceptionDialog( (Frame)aw, list, allowClear, description );
    }
    else
    {
      dlg = new ExceptionDialog( (Frame)null, list, allowClear, description );
    }
    StudioUtilities.centerWindowInFrame( dlg, aw );
    dlg.setVisible( true );
  }

  /**
   * Shows an option pane with Detail and Close buttons; only Detail opens the full dialog. One
   * ClassCastException is retried and a second is rethrown.
   */
  public static void showExceptionDialogWithDetailDisclosure( Component parentComponent, List<? extends Throwable> errors, String description )
  {
    String detailButtonTitle = StudioDisplayKeys.instance().resolve("ExceptionDialog.Detail");
    String okButtonTitle = StudioDisplayKeys.instance().resolve("ExceptionDialog.Close");

    boolean firstTime = true;
    while (true) { 
      int result;
      try {
        result = JOptionPane.showOptionDialog(parentComponent, description,
          null, JOptionPane.OK_CANCEL_OPTION, JOptionPane.ERROR_MESSAGE, null,
          new Object[] { detailButtonTitle, okButtonTitle }, okButtonTitle);
      } catch (ClassCastException ex) {
        if (firstTime) {
          // retry once after a ClassCastException
          firstTime = false;
          continue;
        } else {
          throw ex;
        }
      }
  
      // Index 0 is Detail; Close gives 1 and closing the pane gives -1, both of which just return.
      if (result == 0) {
        ExceptionDialog.showExceptionDialog(parentComponent, errors, description);
      }

      break;
    }
  }

  public static void showExceptionDialog( Component parentComponent, List<? extends Throwable> errors, String description )
  {
    // Each throwable is wrapped with a null timestamp, so no time prefix is shown, and the list is
    // a local copy.
    List<ExceptionInfo> exceptions = new ArrayList<ExceptionInfo>();
    for( Throwable error : errors )
    {
      exceptions.add( new ExceptionInfo( error, null ) );
    }

	showExceptionDialog(parentComponent, exceptions, false, description);
  }

  /**
   * Anonymous classes have an empty simple name, so the full binary name, ending in something like
   * $1, is used instead.
   */
  private static String getExceptionName( Throwable t )
  {
    String exceptionName = t.getClass().getSimpleName();
    if( exceptionName.length() == 0 )
    {
      exceptionName = t.getClass().getName();
    }
    return exceptionName;
  }


  private class ExceptionTreeCellRenderer extends AbstractCellEditor implements TreeCellEditor, TreeCellRenderer
  {
    private final ImageIcon errorIcon = StudioUtilities.loadIcon("com/elnovio/studio/resources/images/error.png" );

    @Override
    public Component getTreeCellRendererComponent( JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus )
    {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)value;
      final NodeInfo nodeInfo = (NodeInfo)node.getUserObject();
      // Only header nodes are built with the icon flag set.
      ImageIcon icon = nodeInfo._showErrorIcon ? errorIcon : null;
      Component comp = new JLabel( value.toString(), icon, SwingConstants.LEADING );

      if(nodeInfo._solution == null) {
        return comp;
      }
      // Only header nodes can carry a solution; its button is not focusable, so pressing it leaves
      // focus where it was.
      final JButton button = new JButton(nodeInfo._solution.getActionText());
      button.setFont(button.getFont().deriveFont(Font.BOLD));
      button.setFocusable(false);
      button.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent e) {
          // The enclosing dialog is passed as parent, so any window the solution opens is owned by
          // it.
          nodeInfo._solution.run(ExceptionDialog.this);
        }
      });

      JPanel panel = new JPanel(new BorderLayout(5, 0));
      panel.setOpaque(false);
      panel.add(button, BorderLayout.BEFORE_LINE_BEGINS);
      panel.add(comp, BorderLayout.CENTER);
      return panel;
    }

    @Override
    public Object getCellEditorValue()
    {
      return null;
    }

    @Override
    public Component getTreeCellEditorComponent( JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row )
    {
      // Editing a node shows exactly the renderer's label and button.
      return getTreeCellRendererComponent( tree , value, isSelected, expanded, leaf, row, false );
    }

  }

  /**
   * User object of every tree node; toString supplies the text that value.toString() shows.
   */
  private static class NodeInfo
  {
    private final String _text;
    private final boolean _showErrorIcon;
    private final ExceptionFixSolution _solution;

    public NodeInfo( String text, boolean showErrorIcon )
    {
      this(text,showErrorIcon,null);
    }

    public NodeInfo( String text, boolean showErrorIcon, ExceptionFixSolution solution )
    {
      _text = text;
      _showErrorIcon = showErrorIcon;
      _solution = solution;
    }

    public String toString()
    {
      return _text;
    }
  }


  /**
   * Pairs a throwable with an optional capture time in epoch milliseconds; the public constructor
   * stamps the current time, and the private one allows null.
   */
  public static class ExceptionInfo
  {
    private final Throwable _throwable;
    private final Long _timestamp;

    public ExceptionInfo( Throwable throwable )
    {
      this(throwable, System.currentTimeMillis());
    }
    private ExceptionInfo( Throwable throwable, Long timestamp )
    {
      _throwable = throwable;
      _timestamp = timestamp;
    }

    public Throwable getThrowable()
    {
      return _throwable;
    }

    public Long getTimestamp()
    {
      return _timestamp;
    }

    /**
     * Copied text: a Date line when a timestamp exists, then the stack trace from ExceptionUtil.
     */
    public String toString()
    {
      StringBuilder sb = new StringBuilder();
      if (_timestamp != null) {
        sb.append(new Date(_timestamp));
        sb.append(System.getProperty( "line.separator" ));
      }
      sb.append( ExceptionUtil.getStackTrace( _throwable ) );
      return sb.toString();
    }
  }

}
