/*
 * A modal search dialog base that builds the Find and Cancel buttons and leaves the input fields,
 * settings persistence and the search itself to subclasses. The constructor calls the subclass's
 * configUI before building the button row. Java runs a superclass constructor before subclass
 * field initializers, so subclass fields are still unset when configUI runs. Pressing Find runs
 * find, saves settings, disposes the dialog and then runs the optional search handler. Cancel, the
 * cancel keystroke and the window close box all just dispose.
 */
package com.elnovio.studio.search;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.StudioUtilities;

import java.awt.BorderLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public abstract class SearchDialog2 extends JDialog
{
  private SourceInfoTree _searchTree;
  private Runnable _searchHandler;
  private boolean _bReplaceMode;

  public SearchDialog2(final String strTitle )
  {
    this( strTitle, false );
  }

  public SearchDialog2( final String strTitle, final boolean bReplaceMode )
  {
    // The window holding keyboard focus becomes the owner and is cast to JFrame, so a frame is
    // expected to be active; a null active window passes the cast and gives a dialog with no frame
    // of its own.
    super( (JFrame) KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), strTitle, true );
    _bReplaceMode = bReplaceMode;
    // Closing is handled by the window listener added below, which disposes the dialog just as
    // Cancel does.
    setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
    // configUI must come first, because the button row is added to the content pane's south region
    // and pack then sizes the dialog around everything already added.
    configUI();
    configFindCancelButtons();

    addWindowListener( new WindowAdapter()
    {
      public void windowClosing( WindowEvent e )
      {
        dispose();
      }
    } );
  }

  public boolean isReplaceMode()
  {
    return _bReplaceMode;
  }

  protected final Runnable getSearchHandler()
  {
    return _searchHandler;
  }

  public final void setSearchHandler( Runnable searchHandler )
  {
    _searchHandler = searchHandler;
  }

  /**
   * @return true iff users says to run global (as opposed to local) search.
   */
  public abstract boolean isGlobal();

  /**
   * Determines if this is a "find uses" search dialog.
   */
  public final boolean isUsageSearch()
  {
    // Usage search is decided by the concrete class rather than a flag, so only
    // FindUsagesSearchDialog and its subclasses report true.
    return this instanceof FindUsagesSearchDialog;
  }

  public final SourceInfoTree getSearchTree()
  {
    return _searchTree;
  }

  //--------------------------------------------------------------------------
  // Abstract Stuffs
  //--------------------------------------------------------------------------

  public abstract String getReplaceString();

  public abstract String getSearchForString();

  public abstract boolean isCaseSensitive();

  public abstract boolean isRegEx();

  protected final void setSearchTree( SourceInfoTree searchTree )
  {
    _searchTree = searchTree;
  }

  protected abstract void saveSettings();

  protected abstract void initSettings();

  /**
   * Configure the UI (other than find/cancel buttons).
   */
  protected abstract void configUI();

  //--------------------------------------------------------------------------
  // Implementation
  //--------------------------------------------------------------------------

  /**
   * Format the find/cancel buttons, adding them to the dialog's content pane.
   */
  private void configFindCancelButtons()
  {
    // Relies on the content pane having a BorderLayout, as a JDialog's default pane does, since
    // the button row goes into its SOUTH region.
    JComponent contentPane = (JComponent) getContentPane();

    JPanel south = new JPanel( new BorderLayout() );
    south.setBorder( BorderFactory.createEmptyBorder( 4, 0, 0, 0 ) );

    // An empty filler takes the CENTER region so the button panel sits at the right edge.
    JPanel filler = new JPanel();
    south.add( filler, BorderLayout.CENTER );

    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout( new BoxLayout( buttonPanel, BoxLayout.X_AXIS ) );

    JButton btnFind = new JButton( StudioDisplayKeys.instance().resolve( "SearchDialog2.Find" ) );
    btnFind.setMnemonic( 'F' );
    btnFind.addActionListener( new FindActionHandler() );
    // Subclasses attach whatever listeners enable or disable Find according to their inputs.
    addFindEnablers( btnFind );
    buttonPanel.add( btnFind );
    // As the default button, Find is triggered by Enter from any field, which runs
    // FindActionHandler.
    getRootPane().setDefaultButton( btnFind );

    JButton btnCancel = new JButton( StudioDisplayKeys.instance().resolve( "SearchDialog2.Cancel" ) );
    btnCancel.addActionListener( new ActionListener()
                                 {
                                   public void actionPerformed( ActionEvent e )
                                   {
                                     close();
                                   }
                                 } );
    buttonPanel.add( btnCancel );

    south.add( buttonPanel, BorderLayout.EAST );
    contentPane.add( south, BorderLayout.SOUTH );

    StudioUtilities.mapCancelKeystroke( this, new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        close();
      }
    } );

    pack();
    // Width is forced to 350 pixels while the packed height is kept; for example, a packed 420x180
    // dialog becomes 350x180.
    setSize( 350, getHeight() );

    // Centering is done after sizing so the final dimensions are used.
    StudioUtilities.centerWindowInFrame( this, getOwner() );

    addAutomators( btnFind );
  }

  protected final boolean isSelectedTreeSearchable( IResourceTree selectedTree )
  {
    // A tree with no children counts as not searchable, so getSelectedTree returns null both for
    // no selection and for an empty one.
    return selectedTree != null && selectedTree.getChildCount() != 0;
  }

  protected final IShell getShell()
  {
    return IShell.GET.instance();
  }

  protected final IView getActiveView()
  {
    return getShell().getActiveView();
  }

  protected final IResourceTree getSelectedTree()
  {
    IResourceTree selected = getShell().getSelectedResourceTree();
    return isSelectedTreeSearchable( selected ) ? selected : null;
  }

  /**
   * Do cleanup and close.
   */
  protected final void close()
  {
    dispose();
  }

  protected abstract void addFindEnablers( JButton btnFind );

  protected abstract void find();

  /**
   * Do a repeat find operation without cancelling the dialog.
   */
  public void repeatFind()
  {
    // Unlike the Find button, this neither saves settings, closes the dialog nor runs the search
    // handler.
    find();
  }

  //----------------------------------------------------------------------
  // Inner Classes
  //----------------------------------------------------------------------
  protected final class FindActionHandler implements ActionListener
  {
    public void actionPerformed( ActionEvent e )
    {
      // find reads the dialog's inputs before close disposes it, and the handler runs only after
      // the dialog is gone; if find throws, settings are not saved, the dialog stays open and the
      // handler does not run.
      find();
      saveSettings();
      close();
      if( _searchHandler != null )
      {
        _searchHandler.run();
      }
    }
  }

  //--------------------------------------------------------------------------
  // Automators
  //--------------------------------------------------------------------------

  private void addAutomators( JButton btnFind )
  {
    DialogAutomator.tag( "Find", btnFind );
  }
}
