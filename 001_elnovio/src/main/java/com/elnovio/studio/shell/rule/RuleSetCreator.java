/*
 * Creates a new rule set after the user fills in a dialog. It builds a RuleSetNode named after the
 * package plus an identifier form of the entered name, and writes its source to the module's
 * new-rule directory. It then refreshes the type system and the package tree and clears debugger
 * breakpoints left on a class of that name. Last, it opens the new rule set through the shell.
 * initialize must run before create, because only initialize sets the shell that create uses.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.automation.IAutomatable;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.StringUtil;

import gw.api.scm.ScmAdapterException;
import gw.lang.debugger.BreakPoint;
import gw.lang.parser.exceptions.ParseResultsException;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class RuleSetCreator implements IResourceCreator, IAutomatable
{
  private IShell _shell;

  public RuleSetCreator()
  {
  }

  public void create( IResourceTree selectedResourceTree, Object... creationParams )
  {
    // The dialog is modal, so setVisible blocks until the user closes it; cancelling returns
    // before anything is written.
    NewRuleSetDialog dlg = new NewRuleSetDialog( selectedResourceTree );
    dlg.setVisible( true );
    if( !dlg.isOk() )
    {
      return;
    }

    if( selectedResourceTree instanceof RuleSetResourceTree )
    {
      selectedResourceTree = selectedResourceTree.getParent();
    }

    // This cast relies on canCreate allowing only packages and rule sets, with a rule set already
    // replaced by its parent above.
    RulePackageResourceTree pkgResourceTree = (RulePackageResourceTree)selectedResourceTree;
    String fullName = dlg.getRuleSetName();
    // The entered name stays as the rule's display name, while the identifier form becomes the
    // class name and relative name.
    String ruleSetName = StringUtil.makeIdentifier( fullName );
    RuleSetNode ruleSetNode = null;
    try
    {
      ruleSetNode = new RuleSetNode( RuleResourceController.instance(), pkgResourceTree.getQualifiedPackageName() + "." + ruleSetName, null );
    }
    catch( ParseResultsException e )
    {
      // A parse failure while building the node is rethrown unchecked, so create stops before any
      // file is written.
      throw new RuntimeException( e );
    }
    ruleSetNode.setRuleName( fullName );
    ruleSetNode.setRelativeName( ruleSetName );
    ruleSetNode.setRuleSetDescription( dlg.getDescription() );
    ruleSetNode.setRuleTypeName( dlg.getTypeName() );
    try
    {
      RuleResourceController.instance().create( PLConfigResourceKeys.NEW_RULE_DIR.getDir().getDirForModule( pkgResourceTree.getModule() ), ruleSetNode,
        pkgResourceTree.getModule() );
    }
    catch( ScmAdapterException e )
    {
      // A source-control failure is only reported; the refresh, breakpoint cleanup and editor
      // opening below still run.
      MessageDisplay.displayError( e );
    }
    // The type system is refreshed before the editor is opened, so the new class can be resolved.
    TypeSystem.refresh();
    pkgResourceTree.refresh( true );

    List<IDebugger> debuggers = java.util.Arrays.asList( ServiceFactory.instance().getDebuggerManager().getDebuggers() );
    for( IDebugger debugger: debuggers )
    {
      List<BreakPoint> toRemove = new ArrayList<BreakPoint>();
      for( BreakPoint breakPoint : debugger.getBreakPoints() )
      {
        // This is a prefix match, so breakpoints in nested types of the new class are removed too,
        // along with any type whose name merely starts with the same text.
        if( breakPoint.getContext().getEnclosingType().startsWith( ruleSetNode.getQualifiedClassName() ) )
        {
          // Breakpoints are collected first and removed afterwards, so the breakpoint collection
          // is not changed while it is being iterated.
          toRemove.add( breakPoint );
        }
      }
      for( BreakPoint breakPoint : toRemove )
      {
        debugger.removeBreakPoint( breakPoint );
      }
    }

    _shell.editResource( pkgResourceTree, pkgResourceTree.getQualifiedPackageName() + "." + ruleSetName, null );
  }

  public boolean canCreate( IResourceTree selectedTree )
  {
    return selectedTree instanceof RulePackageResourceTree || selectedTree instanceof RuleSetResourceTree;
  }

  public void initialize( IShell shell, IService parent )
  {
    _shell = shell;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve( "RuleSetCreator.RuleSet" );
  }

  public Icon getIcon( int type )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/ruleset.png" );
  }

  public IRuleSetCreatorAutomator getAutomator()
  {
    return SafeAutomatorProxy.get( IRuleSetCreatorAutomator.class, new RuleSetCreatorAutomator( this ) );
  }

  public boolean isVisible()
  {
    return true;
  }
}
