/*
 * Runs rule set scenarios in the studio that SampleConfiguration starts on a copy of the sample.
 * Rule sets are created through the New Rule Set dialog and rules added through the rule set
 * view's New Rule action. A move to a package differing only in case must be refused, and removing
 * invalid breakpoints must leave the breakpoint list alone. Each test acts through dialogs,
 * actions and editors, then checks the files under config/rules/Sample or the studio's state.
 */
package com.elnovio.studio.shell.rule;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.rule.resources.RuleSetViewActions;
import com.elnovio.studio.util.ResourceBundleFactory;
import com.elnovio.studio.util.actions.GenericAction;
import gw.lang.debugger.BreakPoint;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JDialog;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/**
 * The rule set editor of the Swing studio: File &gt; New &gt; Rule Set, and rules added and edited in
 * the rule set view, as the menus and the editors run them.
 */
public class RuleResourceControllerTest extends SampleConfiguration {

  @Test(timeout = 240000)
  public void newRuleSetIsWrittenWithItsDescriptionAndEntityAndOpens() throws Exception {
    // Starts File > New > Rule Set on the Sample folder of the rules tree.
    StudioUser.createNew( RuleSetCreator.class, SampleConfiguration.node( RootRuleResourceTree.class, "Sample" ) );
    JDialog dialog = StudioUser.dialog();
    // The dialog's fields by index: name, description and entity, as the written file below shows.
    StudioUser.type( dialog, 0, "NewSampleRules" );
    StudioUser.type( dialog, 1, "Checks new samples" );
    StudioUser.type( dialog, 2, "entity.Sample" );
    StudioUser.press( dialog, "OK" );

    // Waits for the new rule set's view to be active under its content id.
    IView view = SampleConfiguration.activeView( "rules.Sample.NewSampleRules" );
    assertTrue( String.valueOf( view ), view instanceof RuleSetView );
    String written = FileUtils.readFileToString( new File( app, "config/rules/Sample/NewSampleRules.grs" ), StandardCharsets.UTF_8 );
    assertTrue( written, written.startsWith( "package rules.Sample\n" ) );
    // Name and description are written as annotations on consecutive lines.
    assertTrue( written, written.contains( "@gw.rules.RuleName(\"NewSampleRules\")\n@gw.rules.RuleSetDescription(\"Checks new samples\")\n" ) );
    // The entity typed becomes the type of the invoke function's parameter.
    assertTrue( written, written.contains( "static function invoke(bean : entity.Sample)" ) );
  }

  @Test(timeout = 240000)
  public void newRuleSetWhoseNameStartsWithThatOfAnotherOpensItself() throws Exception {
    StudioUser.createNew( RuleSetCreator.class, SampleConfiguration.node( RootRuleResourceTree.class, "Sample" ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "SampleRuleSetChecks" );
    StudioUser.type( dialog, 1, "Checks of samples" );
    StudioUser.type( dialog, 2, "entity.Sample" );
    StudioUser.press( dialog, "OK" );

    // the new rule set opens, not SampleRuleSet, whose name begins its name
    IView view = SampleConfiguration.activeView( "rules.Sample.SampleRuleSetChecks" );
    assertTrue( String.valueOf( view ), view instanceof RuleSetView );
  }

  @Test(timeout = 240000)
  public void conditionAndActionTypedIntoANewRuleAreTheOnlyChangeWrittenOnCommit() throws Exception {
    RuleSetView view = (RuleSetView)SampleConfiguration.open( SampleConfiguration.node( RootRuleResourceTree.class, "SampleRuleSet" ) );
    File ruleSet = new File( app, "config/rules/Sample/SampleRuleSet.grs" );
    // Kept to show that adding a rule leaves the rule set file itself unchanged.
    String ruleSetSource = FileUtils.readFileToString( ruleSet, StandardCharsets.UTF_8 );

    // Rule > New Rule
    GenericAction newRule = ResourceBundleFactory.instance().getActionResources( RuleSetViewActions.class.getName() ).handleGetAction( "_actionNewRule" );
    // invokeLater because the action opens a modal dialog, which StudioUser.dialog then waits for.
    EventQueue.invokeLater( () -> newRule.actionPerformed( new ActionEvent( view, ActionEvent.ACTION_PERFORMED, "_actionNewRule" ) ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "CheckName" );
    StudioUser.press( dialog, "OK" );
    AtomicReference<String> condition = new AtomicReference<String>();
    // Polls at most 300 times, 100 ms apart, about thirty seconds, until the selected rule is
    // CheckName and its condition reads "true".
    for( int i = 0; i < 300 && !"true".equals( condition.get() ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> condition.set( view.getSelectedRule() != null && "CheckName".equals( view.getSelectedRule().getRuleName() )
                                                     ? view.getRuleEditor().getCriteriaSection().getText() : null ) );
    }
    // "true" is the condition a new rule starts with.
    assertEquals( "the new rule is selected in its editor", "true", condition.get() );
    File rule = new File( app, "config/rules/Sample/SampleRuleSet_dir/CheckName.gr" );
    // Read after the rule is created, so the expectation is built from the file as first written.
    String ruleSource = FileUtils.readFileToString( rule, StandardCharsets.UTF_8 );

    EventQueue.invokeAndWait( () -> {
      // Both sections get text appended at their ends.
      type( view.getRuleEditor().getCriteriaSection(), " and sample.Name != null" );
      type( view.getRuleEditor().getActionsSection(), "print(sample.Name)" );
    } );
    SampleConfiguration.commitChanges();

    // The condition between its markers grows from true to the extended test, and the empty action
    // between its markers gets the print call.
    assertEquals( ruleSource.replace( "/*start00rule*/true/*end00rule*/", "/*start00rule*/true and sample.Name != null/*end00rule*/" )
                            .replace( "/*start00rule*//*end00rule*/", "/*start00rule*/print(sample.Name)/*end00rule*/" ),
                  FileUtils.readFileToString( rule, StandardCharsets.UTF_8 ) );
    // The rule set file must be byte for byte as before.
    assertEquals( ruleSetSource, FileUtils.readFileToString( ruleSet, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 240000)
  public void moveOfARuleSetToAPackageThatDiffersOnlyInCaseIsRefused() throws Exception {
    // moved by the studio's automation, as a move to the package typed: rules.sample, where rules.Sample is
    SampleConfiguration.node( RootRuleResourceTree.class, "IncidentRuleSet" ).getAutomator()
      .moveTo( SampleConfiguration.MODULE, null, "rules.sample.IncidentRuleSet", null, "rules.sample.IncidentRuleSet" );
    JDialog error = StudioUser.dialog();
    // The error is the display key's message with the package typed as its argument.
    assertEquals( StudioDisplayKeys.instance().resolve( "RefactorUtil.Namespace_differs_by_case", "rules.sample" ), StudioUser.message( error ) );
    StudioUser.press( error, "OK" );
    // The rule set file is still in its old place.
    assertTrue( new File( app, "config/rules/Sample/IncidentRuleSet.grs" ).isFile() );
  }

  @Test(timeout = 240000)
  public void removingTheInvalidBreakpointsOfARuleAddsNoneAtTheCaret() throws Exception {
    RuleSetView view = (RuleSetView)SampleConfiguration.open( SampleConfiguration.node( RootRuleResourceTree.class, "SampleRuleSet" ) );
    GenericAction newRule = ResourceBundleFactory.instance().getActionResources( RuleSetViewActions.class.getName() ).handleGetAction( "_actionNewRule" );
    EventQueue.invokeLater( () -> newRule.actionPerformed( new ActionEvent( view, ActionEvent.ACTION_PERFORMED, "_actionNewRule" ) ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "PrintName" );
    StudioUser.press( dialog, "OK" );
    AtomicReference<String> selected = new AtomicReference<String>();
    // Polls at most 300 times, 100 ms apart, until the new rule is selected.
    for( int i = 0; i < 300 && !"PrintName".equals( selected.get() ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> selected.set( view.getSelectedRule() != null ? view.getSelectedRule().getRuleName() : null ) );
    }
    assertEquals( "PrintName", selected.get() );
    // the caret in the rule's condition, where no breakpoint is
    SampleConfiguration.focus( view.getRuleEditor().getCriteriaSection().getEditor() );

    // The first debugger the manager lists is used.
    IDebugger debugger = ServiceFactory.instance().getDebuggerManager().getDebuggers()[0];
    // Copied into a new list, so the comparison is against the breakpoints as they were before the
    // call.
    List<BreakPoint> before = new ArrayList<BreakPoint>( debugger.getBreakPoints() );
    // Runs on the event thread with the caret in the condition, where no breakpoint is.
    EventQueue.invokeAndWait( () -> new RuleViewDebugger( debugger ).removeInvalidBreakpoints() );
    // Equal lists mean the call added no breakpoint and removed none.
    assertEquals( before, debugger.getBreakPoints() );
  }

  /** Types the text at the end of the editor, as keys typed there do. */
  private static void type( GosuEditor editor, String text ) {
    // The caret goes to the end of the document; with nothing selected, replaceSelection inserts
    // the text there.
    editor.getEditor().setCaretPosition( editor.getEditor().getDocument().getLength() );
    editor.getEditor().replaceSelection( text );
  }
}
