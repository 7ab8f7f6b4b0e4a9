/*
 * Adds a permanent Tools menu item that opens a dialog for editing script parameters. The shell
 * given to initialize is kept and later used both to install the menu in run and as the owner
 * frame of the dialog, so initialize must be called before run. run builds the action first,
 * because the menu item built by getMenuExtension wraps that action. Choosing the item asks
 * ScriptParameterController whether script parameters exist and, if they do not, shows an
 * information message instead of the dialog.
 */
package com.elnovio.studio.shell.scriptparameter;

import com.elnovio.pl.system.rule.ScriptParameterController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.menu.StandardMenuId;
import com.elnovio.studio.api.shell.IRunnableService;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.actions.GenericAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * A plugin that enables you to edit the script parameters associate with the current application. 
 */
public class ScriptParametersPlugin implements IRunnableService
{

  private IShell _shell;
  private Action _scriptParametersAction;

  public void initialize(IShell shell, IService parent)
  {
    _shell = shell;
  }

  public void run()
  {
    // Must be assigned before getMenuExtension runs, since the menu item and its getText both read
    // this field.
    _scriptParametersAction = new ScriptTesterAction();
    _shell.getDecorator().addPermanentMenuItems(getMenuExtension());
  }

  private MenuExtension getMenuExtension()
  {
    return new MenuExtension(StandardMenuId.TOOLS, 99, true,
            new JComponent[]{new JMenuItem(_scriptParametersAction)
            {
              // Reads the action's NAME on every call, so the menu label follows any later change
              // to the action's name.
              public String getText()
              {
                return (String) _scriptParametersAction.getValue(Action.NAME);
              }
            },
            });

  }

  /**
   * Inner class so that actionPerformed can reach the outer _shell for the dialog's owner frame.
   */
  class ScriptTesterAction extends GenericAction
  {
    public ScriptTesterAction()
    {
      super("_actionScriptParameters", null,
              "ScriptParametersPlugin.Script_Parameters",
              "com/elnovio/studio/resources/images/ScriptParameterFolder.gif",
              'S', null,
              "ScriptParametersPlugin.Edit_script_parameters",
              StudioDisplayKeys.instance().resolve("ScriptParametersPlugin.Edit_script_parameters", new String[] {}));
      
    }

    public void actionPerformed( ActionEvent e )
    {
      // With no script parameters present, the user gets an information message and no dialog is
      // built.
      if (!ScriptParameterController.instance().exists())
      {
        MessageDisplay.displayInformation(StudioDisplayKeys.instance().resolve("ScriptParametersPlugin.Could_not_find_script_param", new String[] {}) );
        return;
      }
      EditScriptParametersDialog dialog = new EditScriptParametersDialog( _shell.getFrame() );
      dialog.show();
    }

    public boolean isEnabled()
    {
      // Stays enabled whatever the state, so the existence check happens only when the action is
      // performed.
      return true;
    }
  }

}
