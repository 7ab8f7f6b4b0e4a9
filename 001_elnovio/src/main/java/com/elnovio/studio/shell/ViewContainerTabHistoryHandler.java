/*
 * Adapts studio views to the tab pane's selection history. Each history entry records a view's
 * content id, module, root resource tree class, display name and icon, so the entry can later
 * drive the shell's editResource or closeView without holding a tab. Entries are equal when
 * content id, module and root class match, which lets the history recognise the same resource
 * across different tab instances.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.shell.ILabel;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.plugin.StudioPluginContainer;
import com.elnovio.studio.tabpane.ITab;
import com.elnovio.studio.tabpane.ITabHistoryContext;
import com.elnovio.studio.tabpane.ITabHistoryHandler;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ViewContainerTabHistoryHandler implements ITabHistoryHandler
{
  public ITabHistoryContext makeTabContext( ITab tab )
  {
    JComponent contentPane = tab == null ? null : tab.getContentPane();
    // Only tabs whose content pane is itself an IView get an entry; a null tab or any other
    // content yields null, which selectTab and closeTab ignore.
    if( !(contentPane instanceof IView) )
    {
      return null;
    }
    return new ViewTabContext( (IView) contentPane );
  }

  public void selectTab( ITabHistoryContext tabContext )
  {
    if( tabContext == null )
    {
      return;
    }

    ViewTabContext viewTabContext = (ViewTabContext) tabContext;
    // Uses the stored root class, content id and module rather than a tab reference, so the entry
    // does not depend on the original tab still existing.
    IShell.GET.instance().editResource( viewTabContext.getRoot(), viewTabContext.getContentId(), null, viewTabContext.getModule() );
  }

  public void closeTab( ITabHistoryContext tabContext )
  {
    if( tabContext == null )
    {
      return;
    }

    ViewTabContext viewTabContext = (ViewTabContext) tabContext;
    IView view = IShell.GET.instance().getView( viewTabContext.getContentId() );
    if( view != null )
    {
      IShell.GET.instance().closeView( view );
    }
  }

  static class ViewTabContext implements ITabHistoryContext
  {
    private Object _contentId;
    private String _module;
    private Class _rootResourceTreeClass;
    private String _strDisplayName;
    private Icon _icon;

    /**
     * Requires the view to have a resource tree. The context string is resolved to a class through
     * the plugin container, and a missing class is rethrown unchecked.
     */
    public ViewTabContext( IView view )
    {
      _contentId = view.getContentId();
      _module = view.getResourceTree().getModule();
      _strDisplayName = view.getDisplayName();
      _icon = view.getIcon( ILabel.OPEN );
      try
      {
        _rootResourceTreeClass = StudioPluginContainer.instance().loadClass( view.getContext() );
      }
      catch( ClassNotFoundException e )
      {
        throw new RuntimeException( e );
      }
    }

    public String getDisplayName()
    {
      return _strDisplayName;
    }

    public Icon getIcon( int iTypeFlags )
    {
      return _icon;
    }

    public boolean represents( IView view )
    {
      return view != null && view.getContentId().equals( _contentId ) &&
              view.getResourceTree().getModule().equals(_module);
    }

    /**
     * Delegates so that both equals overloads give the same answer and stay consistent with
     * hashCode.
     */
    public boolean equals( ITabHistoryContext other )
    {
      return equals( (Object) other );
    }

    @Override
    public boolean equals( Object o )
    {
      if( this == o )
      {
        return true;
      }
      if( o == null || getClass() != o.getClass() )
      {
        return false;
      }

      ViewTabContext that = (ViewTabContext) o;

      if( !_contentId.equals( that._contentId ) )
      {
        return false;
      }
      if( !_rootResourceTreeClass.equals( that._rootResourceTreeClass ) )
      {
        return false;
      }
      if( !_module.equals(that._module) )
      {
        return false;
      }

      return true;
    }

    @Override
    public int hashCode()
    {
      // Hashes the same three fields that equals compares; display name and icon are left out, so
      // equal entries may differ in them.
      int result = _contentId.hashCode();
      result = 29 * result + _module.hashCode();
      result = 29 * result + _rootResourceTreeClass.hashCode();
      return result;
    }

    public Object getContentId()
    {
      return _contentId;
    }

    public String getModule()
    {
      return _module;
    }

    public Class getRoot()
    {
      return _rootResourceTreeClass;
    }
  }
}
