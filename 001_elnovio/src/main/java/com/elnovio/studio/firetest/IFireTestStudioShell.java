/*
 * Automation surface through which a fire test script drives the studio. It hands out automators
 * for trees, dialogs, views, workspace tabs, the menu bar, the type info database and the script
 * tester. It also offers direct actions for typing, navigation, undo and redo, search, resource
 * handling and debugging. It extends IAutomator, so an implementation is itself an automator.
 */
package com.elnovio.studio.firetest;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.IDialogAutomator;
import com.elnovio.studio.automation.IJTreeAutomator;
import com.elnovio.studio.automation.IMenuBarAutomator;
import com.elnovio.studio.automation.IRootResourceTreeAutomator;
import com.elnovio.studio.tester.IScriptTesterAutomator;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseAutomator;

import java.awt.Component;

public interface IFireTestStudioShell extends IAutomator
{

  public IRootResourceTreeAutomator getRootTree();

  public IJTreeAutomator getTreeById( String testId );

  /**
   * The generic signature returns the service already typed as the requested class, so callers
   * need no cast.
   */
  public <T extends IService> T getService( Class<T> serviceClass );

  public IDialogAutomator getCurrentDialog();

  public IAutomator getActiveView();

  public IAutomator getActiveWorkspaceTab();

  public IAutomator getWorkspaceTab( String tabLabel );

  public IMenuBarAutomator getMenuBar();

  public void selectWorkspaceTab( String tabLabel );

  /**
   * Each typing, clearing, command and enter method also has a form that takes a Component to aim
   * the input at; the shorter form leaves the target to the implementation.
   */
  public void typeText( String textToType );

  public void typeText( String textToType, Component componentToType );

  public void clearText();

  public void clearText( Component componentToType );

  public void enterCommand( String commandString );

  public void enterCommand( String commandString, Component component );

  public void enterText( String textToEnter );

  public void enterText( String textToEnter, Component component );

  public TypeInfoDatabaseAutomator getTypeInfoDatabaseAutomator();

  public void displayProjectSettings();

  public String getScmAdapter();

  public void commitChanges();

  public void undo();

  public void redo();

  public void deleteResource();

  public IView getTypeView( String studioTypeName );

  public void gotoType( String stringToEnter );

  public void gotoSymbol( String stringToEnter );

  public void searchLocal();

  public void nextWindow();

  public void prevWindow();

  public void closeSelectedWindow();

  public String getEditorLabelOfActiveEditor();

  public void log( String message );

  public void verifyPath();

  public void verifyView();

  public void findActiveViewInResources();

  public IResourceTree getResourceTreeForActiveView();

  public boolean isCustomerMode();

  public String getActiveWorkspaceTabTitle();

  public void searchNext();

  public void findUsages();

  public void debugLineBreakpoint();

  /**
   * Two separate debuggers are exposed, one for the server and one for the script tester.
   */
  public IDebugger getServerDebugger();

  public IDebugger getTesterDebugger();

  public IScriptTesterAutomator getScriptTester();

  public void waitForDebugCommandToComplete();

  public void removeAllBreakPoints();

  public void debugShowExecPoint();

  public String getClipboardStringData();

  public void replaceLocal();

}
