/*
 * Binds and unbinds three action handlers for the Gosu class view against named actions in the
 * view's action resource bundle: run the selected test class, debug it, and pop up a class
 * structure view. A single shared instance is used. bindActions and unbindActions look up the same
 * ActionResources by the GosuClassViewActions class name. The run and debug handlers share a base
 * class that takes its enablement, test target and display name from the currently selected
 * resource tree, and they differ only in which toolbar call they make.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.ResourceTreePanel;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.ClassStructureViewPopup;
import com.elnovio.studio.junit.ITestable;
import com.elnovio.studio.project.TestListToolbar;
import com.elnovio.studio.shell.ActiveViewActionHandler;
import com.elnovio.studio.shell.StudioController;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.gosuclass.resources.GosuClassViewActions;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.actions.ActionResources;

import gw.lang.parser.IScriptPartId;
import gw.lang.reflect.TypeSystem;

class GosuClassViewController
{
  /**
   * Created eagerly. The private constructor keeps other code from making more instances.
   */
  private static final GosuClassViewController INSTANCE = new GosuClassViewController();

  static GosuClassViewController instance()
  {
    return INSTANCE;
  }

  private GosuClassViewController()
  {
  }

  void bindActions()
  {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( GosuClassViewActions.class.getName() );
    actions.handleBindAction( "_actionRunTestClass", new TestRunActionHandler() );
    actions.handleBindAction( "_actionDebugTestClass", new TestDebugActionHandler() );
    actions.handleBindAction( "_actionShowClassStructure", new ShowClassStructureActionHandler() );
  }

  void unbindActions()
  {
    ActionResources actions = ResourceBundleFactory.instance().getActionResources( GosuClassViewActions.class.getName() );
    // Releases the action names in the reverse of the order bindActions bound them.
    actions.handleUnbindAction( "_actionShowClassStructure" );
    actions.handleUnbindAction( "_actionDebugTestClass" );
    actions.handleUnbindAction( "_actionRunTestClass" );
  }

  /**
   * Each method reads the selected tree when it is called, not when the handler is built, so the
   * result follows the current selection.
   */
  private abstract class GosuClassViewTestActionHandler extends StudioController.RunOrDebugTestActionHandler
  {
    public GosuClassViewTestActionHandler( String actionName )
    {
      super( actionName );
    }

    @Override
    public boolean isEnabled()
    {
      IResourceTree selectedTree = ResourceTreePanel.getCurrentlySelectedTree();
      // Enabled only for a test class tree whose type, looked up by content id, is not abstract.
      // The instanceof test short-circuits, so the type lookup runs only for test class trees.
      return selectedTree instanceof GosuTestClassResourceTree &&
             !TypeSystem.getByFullName( selectedTree.getContentId() ).isAbstract();
    }

    @Override
    protected String getMethodToRunIfAny()
    {
      // No individual method runs/debugs to worry about here.
      return null;
    }

    @Override
    protected ITestable getITestable()
    {
      // The cast assumes the selected tree is an ITestable; any other selection throws
      // ClassCastException.
      return (ITestable) ResourceTreePanel.getCurrentlySelectedTree();
    }

    @Override
    public String getDisplayName()
    {
      String testName = ResourceTreePanel.getCurrentlySelectedTree().getDisplayName();
      testName = getSuperShortTestName( testName );
      // Joins the inherited _actionName and the shortened display name of the selected tree with
      // one space.
      return _actionName + " " + testName;
    }

  }

  private class TestRunActionHandler extends GosuClassViewTestActionHandler
  {
    public TestRunActionHandler()
    {
      super( "GosuClassViewController.Run" );
    }

    @Override
    protected void performAction( TestListToolbar testListToolbar )
    {
      // Only the toolbar call differs from the debug handler.
      testListToolbar.runOrShowSettings();
    }
  }

  private class TestDebugActionHandler extends GosuClassViewTestActionHandler
  {
    public TestDebugActionHandler()
    {
      super( "GosuClassViewController.Debug" );
    }

    @Override
    protected void performAction( TestListToolbar testListToolbar )
    {
      testListToolbar.debugOrShowSettings();
    }
  }

  class ShowClassStructureActionHandler extends ActiveViewActionHandler
  {
    @Override
    public void doAction()
    {
      // doAction may be invoked without a prior enablement check, so it repeats canDoAction.
      if( canDoAction() )
      {
        // The cast and the chained calls rely on canDoAction having confirmed a GosuClassView with
        // a non-null script part and containing type.
        ClassStructureViewPopup.display( ((GosuClassView) getView()).getEditor().getScriptPart().getContainingType().getName() );
      }
    }

    @Override
    public boolean canDoAction()
    {
      // Returns false for any view that is not a GosuClassView, and for a class view whose script
      // part or containing type is null.
      IView view = getView();
      if( view instanceof GosuClassView )
      {
        IScriptPartId scriptPart = ((GosuClassView) view).getEditor().getScriptPart();
        if( scriptPart != null && scriptPart.getContainingType() != null )
        {
          return true;
        }
      }
      return false;
    }
  }
}
