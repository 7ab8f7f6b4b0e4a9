/*
 * Tab pane that hosts the studio's views, one tab per view. Each tab's content component points
 * back to its view through a client property, so every lookup by tab, content id or module goes
 * through getViewFromComponent. New views are inserted at the front, and once the tab count
 * reaches the cap one older view is closed first. Selection changes drive view activation through
 * a ViewActivator, tab history is handled by ViewContainerTabHistoryHandler, and the default
 * context menu is wrapped to add a Find in Resources entry.
 */
package com.elnovio.studio.shell;

import com.elnovio.commons.util.StringWriterUnsynchronized;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.betafeedback.EmailSender;
import com.elnovio.studio.intellitext.IContextMenuHandler;
import com.elnovio.studio.project.ModuleResourceTree;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.ITabHistoryContext;
import com.elnovio.studio.tabpane.TabPane;
import com.elnovio.studio.tabpane.TabPosition;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.plaf.TabbedPaneUI;

import org.apache.commons.lang.ObjectUtils;

public class ViewContainer extends TabPane implements IAutomatable
{

  /**
   * Client-property key holding the owning IView on each view's component; every lookup in this
   * class depends on addView having set it.
   */
  private static final String VIEW_KEY = "_viewkey";

  /**
   * Tab cap: with eight tabs open, adding another closes one view first, leaving eight.
   */
  private static final int MAX_VIEWS = 8;

  public ViewContainer( Studio studio )
  {
    super( TabPosition.TOP, 31 );

    addSelectionListener( new ViewActivator( studio ) );

    enableHistory( true );

    getTabSelectionHistory().setTabHistoryHandler( new ViewContainerTabHistoryHandler() );
    setContextMenuHandler( new ContextMenuHandler( getContextMenuHandler() ) );
  }
  
  /**
   * Ignores the supplied UI and always installs a FlatTabbedPaneUi, so look-and-feel updates
   * cannot replace the tab styling.
   */
  public void setUI( TabbedPaneUI ui )
  {
    super.setUI( new FlatTabbedPaneUi() );
  }

  public void addView( IView view, IResourceTree resourceTree )
  {
    // The message is built only when assertions are enabled and the check fails; badModule then
    // also mails a stack trace as a side effect.
    assert isModuleValid( view ) : badModule();

    JComponent viewComp = view.getComponent();
    viewComp.putClientProperty( VIEW_KEY, view );

    // Runs before insertTab, so the new view can never be the one evicted.
    removeLruView();
    insertTab( view, viewComp, resourceTree, 0 );
  }

  private void removeLruView()
  {
    if( getTabCount() < MAX_VIEWS )
    {
      return;
    }

    // Walks the history list from its last entry backwards and closes the first entry that still
    // maps to an open view, skipping entries whose views are gone.
    List<ITabHistoryContext> mruList = getTabSelectionHistory().getMruList();
    for( int i = mruList.size()-1; i >= 0; i-- )
    {
      ITabHistoryContext tabCtx = mruList.get( i );
      IView view = findViewByContentId( tabCtx.getContentId() );
      if( view != null )
      {
        removeTabWithContent( view.getComponent() );
        IShell.GET.instance().closeView( view );
        break;
      }
    }
  }

  private String badModule()
  {
    try
    {
      throw new Exception();
    }
    catch( Exception e )
    {
      StringWriterUnsynchronized stringWriter = new StringWriterUnsynchronized();
      e.printStackTrace( new PrintWriter( stringWriter ) );
      EmailSender.send( "studio-dev@mail.example", "studio-dev@mail.example", "studio-dev@mail.example", "studio module problem", stringWriter.toString() );
      return "Tried to open resource in invisible module";
    }
  }

  /**
   * Climbs from the view's resource tree to the nearest ModuleResourceTree ancestor and rejects
   * the view only if that module fails the root tree's active filter. A view with no resource tree
   * or no module ancestor passes.
   */
  private boolean isModuleValid( IView view )
  {
    if( view.getResourceTree() != null )
    {
      IResourceTree tree;
      for( tree = view.getResourceTree(); tree != null && !(tree instanceof ModuleResourceTree); tree = tree.getParent() )
      {
      }
      if( tree != null )
      {
        if( !StudioFrame.instance().getStudio().getRootResourceTree().getActiveFilter().apply( tree ) )
        {
          return false;
        }
      }
    }
    return true;
  }

  public IView getSelectedView()
  {
    ITab tab = getSelectedTab();
    if( tab == null )
    {
      return null;
    }

    return getViewFromComponent( tab.getContentPane() );
  }

  /**
   * Linear scan in which the first tab whose content id equals the argument wins, so when several
   * modules have the same id the leftmost tab is returned. Every tab must carry a view with a
   * non-null content id.
   */
  public IView findViewByContentId( Object contentId )
  {
    int iTabs = getTabCount();
    for( int i = 0; i < iTabs; i++ )
    {
      IView view = getViewFromComponent( getTabAt( i ).getContentPane() );
      if( view.getContentId().equals( contentId ) )
      {
        return view;
      }
    }

    return null;
  }

  /**
   * Same scan, but the module must also match, compared null-safely; a view with no resource tree
   * never matches.
   */
  public IView findViewByContentIdAndModule( Object contentId, String module )
  {
    int iTabs = getTabCount();
    for( int i = 0; i < iTabs; i++ )
    {
      IView view = getViewFromComponent( getTabAt( i ).getContentPane() );
      if( view.getContentId().equals( contentId ) && view.getResourceTree() != null &&
          ObjectUtils.equals( view.getResourceTree().getModule(), module ) )
      {
        return view;
      }
    }

    return null;
  }

  /**
   * Requires this exact instance to be open. Content that is absent throws
   * IllegalArgumentException, and a different view for the same content throws
   * IllegalStateException.
   */
  public void setSelectedView( IView view )
  {
    IView found = null;
    if( view.getResourceTree() != null )
    {
      found = findViewByContentIdAndModule( view.getContentId(), view.getResourceTree().getModule() );
    }
    else
    {
      found = findViewByContentId( view.getContentId() );
    }

    if( found == null )
    {
      throw new IllegalArgumentException( "The view does not exist in the container." );
    }

    if( found != view )
    {
      throw new IllegalStateException( "Found a different view with same content id." );
    }

    selectTabWithContent( view.getComponent(), true );
  }


  public IView[] getViews()
  {
    ITab[] tabs = getTabs();
    IView[] views = new IView[tabs.length];
    for( int i = 0; i < tabs.length; i++ )
    {
      views[i] = getViewFromComponent( tabs[i].getContentPane() );
    }
    return views;
  }

  public IView getViewForTab( ITab tab )
  {
    return getViewFromComponent( tab.getContentPane() );
  }

  public ITab getTabForView( IView view )
  {
    ITab[] tabs = getTabs();
    for( ITab tab : tabs )
    {
      if( view == getViewFromComponent( tab.getContentPane() ) )
      {
        return tab;
      }
    }
    return null;
  }

  public boolean isFocusable()
  {
    return false;
  }

  /**
   * Throws ClassCastException if a tab's content is not a JComponent, and returns null for a
   * component that was not added through addView.
   */
  private IView getViewFromComponent( Component comp )
  {
    return (IView) ((JComponent) comp).getClientProperty( VIEW_KEY );
  }

  public IViewContainerAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IViewContainerAutomator.class, new ViewContainerAutomator() );
  }

  private class ViewContainerAutomator implements IViewContainerAutomator
  {

    /**
     * Routes through the installed ContextMenuHandler, so it relies on the constructor having
     * wrapped the default handler.
     */
    public void findInResources( IView view )
    {
      ((ContextMenuHandler)getContextMenuHandler()).findInResources( getTabForView( view ) );
    }

  }

  private class ContextMenuHandler implements IContextMenuHandler<JComponent>
  {

    private IContextMenuHandler<JComponent> _default;
    
    public ContextMenuHandler( IContextMenuHandler<JComponent> def )
    {
      _default = def;
    }

    /**
     * Starts from the wrapped handler's menu and appends a separator and a Find in Resources item
     * on every call.
     */
    public JPopupMenu getContextMenu( final JComponent editor )
    {
      JPopupMenu contextMenu = _default.getContextMenu( editor );
      contextMenu.add(new JSeparator());
      contextMenu.add(new JMenuItem(new AbstractAction(StudioDisplayKeys.instance().resolve("ViewContainer.Find_in_Resources" ))
        {
          public void actionPerformed(ActionEvent e)
          {
            findInResources(editor);
          }
        }));

      return contextMenu;
    }

    public void displayContextMenu( JComponent editor, int iX, int iY, Component eventSource )
    {
      getContextMenu( editor ).show( editor, iX, iY );
    }

    private void findInResources( Component c )
    {
      findInResources( tabForComponent( c ) );
    }

    private void findInResources( ITab tab )
    {
      if( !StudioFrame.instance().getStudio().selectResourceForTab( tab ) )
      {
        MessageDisplay.displayInformation( StudioDisplayKeys.instance().resolve( "ViewContainer.No_resource_found_for_the_current_vi" ) );
      }
    }

    /**
     * Climbs the component hierarchy until it reaches an ITab, returning null if it passes the
     * root first.
     */
    private ITab tabForComponent( Component c )
    {
      if( c == null )
      {
        return null;
      }
      if( c instanceof ITab )
      {
        return (ITab) c;
      }
      return tabForComponent( c.getParent() );
    }
  }

  /**
   * Wraps around: with 5 tabs and index 4 selected, (4+1)%5 selects tab 0.
   */
  public void nextTab()
  {
    selectTab(getTabAt((getSelectedTabIndex() + 1) % getTabCount()), true);
  }

  public void prevTab()
  {
    // Adding the tab count before the modulo keeps the result non-negative: from index 0 with 5
    // tabs, (0-1+5)%5 gives 4.
    selectTab(getTabAt((getSelectedTabIndex() - 1 + getTabCount()) % getTabCount()), true);
  }
}
