/*
 * Adds a Tools menu item and a toolbar button that both open the shared script tester window.
 * initialize only stores the shell. run builds one action and passes the menu and toolbar
 * extensions to the shell decorator, so it must be called after initialize. Both extensions wrap
 * that same action instance, so the menu item and the button share one handler and one enabled
 * state.
 */
package com.elnovio.studio.tester;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IRunnableService;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.toolbar.ToolbarExtension;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.studio.util.actions.GenericAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

public class GosuTesterPlugin implements IRunnableService
{
  private IShell _shell;
  private Action _scriptTesterAction;

  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  public void run()
  {
    // Must be assigned before the two extension builders run, because both read this field when
    // they wrap it in their components.
    _scriptTesterAction = new ScriptTesterAction();
    _shell.getDecorator().addPermanentMenuItems( getMenuExtension() );
    _shell.getDecorator().addPermanentToolbarItems( getToolbarExtension() );
  }

  private MenuExtension getMenuExtension()
  {
    return new MenuExtension( StandardMenuId.TOOLS,
                              99,
                              true,
                              new JMenuItem[]
                              {
                                new JMenuItem( _scriptTesterAction )
                                {
                                  // Overrides the label so that it is not fixed when the item is
                                  // built.
                                  @Override
                                  public String getText()
                                  {
                                    // Reads the action's NAME value on every call, so the menu
                                    // text follows any later change to that value.
                                    return (String)_scriptTesterAction.getValue( Action.NAME );
                                  }
                                }
                              } );

  }

  private ToolbarExtension getToolbarExtension()
  {
    // Wraps the same action object as the menu item, so a click here runs the same
    // actionPerformed.
    XPToolBarButton gsTesterButton = new XPToolBarButton( _scriptTesterAction );
    return new ToolbarExtension( 99,
                                    true,
                                    new JComponent[]{gsTesterButton} );
  }

  class ScriptTesterAction extends GenericAction
  {
    public ScriptTesterAction()
    {
      super( "_actionGosuTester", null, "GosuTesterPlugin.Gosu_Tester",
             "com/elnovio/studio/resources/images/tester.png",
             'G', null, "GosuTesterPlugin.Display_the_Gosu_Tester_win",
             StudioDisplayKeys.instance().resolve( "GosuTesterPlugin.Display_the_Gosu_Tester_win" ) );
    }

    public void actionPerformed( final ActionEvent e )
    {
      // instance() creates the window on first use, and again after a dispose has cleared the
      // singleton, so this call always has a frame to show.
      ScriptTester.instance().show();
    }

    public boolean isEnabled()
    {
      // Reported as enabled in every shell state; nothing here turns the action off.
      return true;
    }
  }
}
