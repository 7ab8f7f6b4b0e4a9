/*
 * Base for OK/Cancel dialogs that create workflow elements. Subclasses build the To combo and
 * implement verify, which setOk runs before accepting. Static helpers lay out label-and-component
 * rows on one shared GridBagConstraints. Other helpers build the two timeout fields and check that
 * exactly one of them is filled. They also list next-step ids and trigger keys, and a listener
 * keeps a branch-id text field in step with the To selection until the user edits it.
 */
package com.elnovio.studio.workflow.dialog;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.metadata.model.AggregateReader;
import com.elnovio.studio.util.DateTimeUtil;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.ActivityStep;
import com.elnovio.studio.workflow.model.xml.ManualStep;
import com.elnovio.studio.workflow.model.xml.Timeout;
import com.elnovio.studio.workflow.model.xml.Trigger;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.view.panels.WorkflowTextField;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.Messages;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;

import org.apache.commons.lang.StringUtils;

public abstract class NewAbstractWorkflowDialog extends AbstractOkCancelDialog
{
  /**
   * Built by subclasses. getTo and the to-step listener read it, so it must exist before
   * addToStepActionListener is called.
   */
  protected JComboBox cbTo;
  /**
   * The To value last copied into the branch-id field. The listener compares the field against it
   * to tell whether the user has typed an id of their own.
   */
  protected String oldTo;
  private JTextField txTimeDelta;
  private JTextField txTimeAbsolute;
  private WorkflowProcessController controller;

  public NewAbstractWorkflowDialog( WorkflowProcessController controller, String caption )
  {
    super( UIUtil.getFrame( controller.getProject() ), caption, true );
    this.controller = controller;
    setTitle( caption );
  }

  public String getTo()
  {
    return (String) cbTo.getSelectedItem();
  }

  public int addTimeoutFields( JPanel panel, GridBagConstraints c, int row, Workflow process )
  {
    // Only digits and the unit letters d, h, m and s can be typed. Whether they form a valid
    // duration is checked later, in verifyTimeoutFields.
    txTimeDelta = new WorkflowTextField()
    {
      @Override
      protected boolean characterIsValid( char c, int i )
      {
        return Character.isDigit( c ) || c == 'd' || c == 'h' || c == 'm' || c == 's';
      }
    };
    // Any character is accepted for the absolute time.
    txTimeAbsolute = new WorkflowTextField()
    {
      @Override
      protected boolean characterIsValid( char c, int i )
      {
        return true;
      }
    };
    addLabelAndComponent( WorkflowBundle.message( "NewAbstractWorkflowDialog.Time_Delta" ), c, txTimeDelta, row, 0, panel );
    addLabelAndComponent( WorkflowBundle.message( "NewAbstractWorkflowDialog.Time_Absolute" ), c, txTimeAbsolute, row + 1, 0, panel );
    // Uses two rows and returns the next free one: called with row 3, it fills rows 3 and 4 and
    // returns 5.
    return row + 2;
  }

  public void setTimeoutOnBranch( Timeout branch )
  {
    // A non-blank delta wins. Otherwise the absolute text is set, even when blank;
    // verifyTimeoutFields is what makes sure exactly one field is filled.
    if( !StringUtils.isBlank( txTimeDelta.getText() ) )
    {
      branch.setTimeDelta( txTimeDelta.getText() );
    }
    else
    {
      branch.setTimeAbsolute( txTimeAbsolute.getText() );
    }
  }

  @Override
  protected boolean setOk( boolean bOk )
  {
    // Verification runs only when accepting, so Cancel (false) goes straight to the superclass. A
    // failed check returns false without calling the superclass.
    if( bOk && !verify() )
    {
      return false;
    }

    return super.setOk( bOk );
  }

  protected void addButtonPanel( JComponent contentPane )
  {
    contentPane.add( createButtonPanel(), BorderLayout.SOUTH );
  }


  protected abstract boolean verify();

  protected boolean verifyTimeoutFields()
  {
    // Exactly one of the two fields must be non-blank. Each failure shows a warning and returns
    // false.
    if( !StringUtils.isBlank( txTimeDelta.getText() ) && !StringUtils.isBlank( txTimeAbsolute.getText() ) )
    {
      Messages.showWarningDialog( WorkflowBundle.message( "NewAbstractWorkflowDialog.You_can_only_specify_one" ), "Warning" );
      return false;
    }
    else
    {
      if( StringUtils.isBlank( txTimeDelta.getText() ) && StringUtils.isBlank( txTimeAbsolute.getText() ) )
      {
        Messages.showWarningDialog( WorkflowBundle.message( "NewAbstractWorkflowDialog.You_must_specify_one_of_" ), "Warning" );
        return false;
      }
      else if( !StringUtils.isBlank( txTimeDelta.getText() ) )
      {
        try
        {
          // Only the delta is parsed, and a NumberFormatException from the parser rejects its
          // text. The absolute time is not checked here.
          DateTimeUtil.parseTimeDurationSpec( txTimeDelta.getText() );
        }
        catch( NumberFormatException e )
        {
          Messages.showWarningDialog( WorkflowBundle.message( "NewAbstractWorkflowDialog._not_in_the_proper_WdXhY", txTimeDelta.getText() ), "Warning" );
          return false;
        }
      }
    }
    return true;
  }

  public static void addComponent( GridBagConstraints c, JComponent component, int row, int col, JPanel panel )
  {
    // The component spans the rest of the row and takes all extra width. Anchor and insets are not
    // reset, so it keeps the values left by the preceding addLabel on the same constraints object.
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0;
    panel.add( component, c );
  }

  public static void addLabelAndComponent( String labelName, GridBagConstraints c, JComponent component, int row, int col, JPanel panel )
  {
    addLabel( labelName, c, row, col, panel );
    addComponent( c, component, row, col + 1, panel );
  }

  public static void addLabel( String labelName, GridBagConstraints c, int row, int col, JPanel panel )
  {
    JLabel label = new JLabel( labelName );

    // Every layout field the label needs is reset, because the constraints object is shared across
    // all rows.
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = col;
    c.gridy = row;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0;
    c.weighty = 0;
    // A 4-pixel gap below and to the right separates the label from the next row and from its
    // component.
    c.insets = new Insets( 0, 0, 4, 4 );
    panel.add( label, c );
  }

  protected List<String> getNextStepChoices( Workflow process, Step fromStep )
  {
    List<String> possibleNextSteps = new ArrayList<String>();
    for( Step step : process.getSteps() )
    {
      // The source step is compared by identity and left out of the choices. The ids keep the
      // order of process.getSteps().
      if( fromStep != null && (step == fromStep) )
      {
        continue;
      }
      possibleNextSteps.add( StudioDomUtil.get( step.getId() ) );
    }
    return possibleNextSteps;
  }

  public static List<String> getAvailableTriggerKeys( Step step, WorkflowProcessController controller )
  {
    Module module = controller.getWorkflowProcess().getModule();
    Set<String> typecodes = new HashSet<String>();
    AggregateReader typelist = AggregateReader.forTypelistName( module, "WorkflowTriggerKey" );
    // Collects the code attribute of each typecode tag in the WorkflowTriggerKey typelist. The set
    // drops duplicates, so the result follows the set's iteration order, not the typelist's order.
    for( XmlTag typecode : typelist.subTags( "typecode" ) )
    {
      typecodes.add( typecode.getAttributeValue( "code" ) );
    }
    if( typecodes.isEmpty() )
    {
      return Collections.emptyList();
    }
    List<String> triggerKeysList = new ArrayList<String>();
    List<String> triggers = getTriggerKeysForStep( step );
    for( String typekey : typecodes )
    {
      // Keys already used by one of the step's triggers are skipped. With a null step, every key
      // is offered.
      if( step != null && !triggers.isEmpty() && (triggers.contains( typekey )) )
      {
        continue;
      }
      triggerKeysList.add( typekey );
    }
    return triggerKeysList;
  }

  protected JPanel createScrollingPanel()
  {
    JPanel panel = new JPanel();
    panel.setLayout( new BorderLayout() );
    panel.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
    JBScrollPane scroller = new JBScrollPane( panel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED );
    scroller.getVerticalScrollBar().setBlockIncrement( 5 );
    scroller.getVerticalScrollBar().setAutoscrolls( true );
    scroller.getHorizontalScrollBar().setAutoscrolls( true );
    scroller.setBorder( BorderFactory.createEmptyBorder( 6, 6, 6, 6 ) );
    // The dialog lays out the returned panel, which holds the scroller and passes what callers add
    // on to the scrolled panel.
    JPanel scrolling = new JPanel( new BorderLayout() )
    {
      @Override
      protected void addImpl( Component comp, Object constraints, int index )
      {
        // The scroller is the one child placed on the outer panel. Everything callers add goes
        // into the scrolled inner panel with their constraints, so a BorderLayout.CENTER add lands
        // in the inner panel's centre.
        if( comp == scroller )
        {
          super.addImpl( comp, constraints, index );
        }
        else
        {
          panel.add( comp, constraints, index );
        }
      }
    };
    scrolling.add( scroller, BorderLayout.CENTER );
    return scrolling;
  }

  protected boolean branchIdExistsInStep( Step step, String branchId, String exclude )
  {
    for( Branch branch : step.getAllBranches() )
    {
      if( (branchId.equalsIgnoreCase( exclude )) )
      {
        return false;
      }
      // Ids are compared ignoring case, so "Approve" clashes with "approve".
      if( branch.getId().equalsIgnoreCase( branchId ) )
      {
        return true;
      }
    }
    return false;
  }

  protected void addToStepActionListener( WorkflowTextField branchId )
  {
    cbTo.addActionListener( new ToStepActionListener( branchId ) );
    // The field starts with the current To step id, and oldTo records that id for the listener.
    oldTo = getTo();
    branchId.setText( oldTo );
  }

  public static List<String> getTriggerKeysForStep( Step step )
  {
    if( step == null )
    {
      return new ArrayList<String>();
    }

    List<Trigger> triggers = new ArrayList<Trigger>();
    // Only activity and manual steps carry triggers; any other step type yields an empty list.
    if( step instanceof ActivityStep )
    {
      triggers = ((ActivityStep) step).getTriggers();
    }
    else if( step instanceof ManualStep )
    {
      triggers = ((ManualStep) step).getTriggers();
    }

    List<String> triggerKeys = new ArrayList<String>();
    for( Trigger trigger: triggers )
    {
      triggerKeys.add( trigger.getId() );
    }
    return triggerKeys;
  }

  private class ToStepActionListener implements ActionListener
  {
    private WorkflowTextField cBranchId;

    private ToStepActionListener( WorkflowTextField cBranchId )
    {
      this.cBranchId = cBranchId;
    }

    @Override
    public void actionPerformed( ActionEvent e )
    {
      // The field follows a new To selection only while it still matches, ignoring case, the value
      // last copied in. Once the user types a different id, it is left alone. For example, if To
      // changes from A to B while the field shows "a", the field becomes B.
      if( oldTo.equalsIgnoreCase( cBranchId.getText() ) )
      {
        cBranchId.setText( getTo() );
        oldTo = getTo();
      }
    }
  }
}
