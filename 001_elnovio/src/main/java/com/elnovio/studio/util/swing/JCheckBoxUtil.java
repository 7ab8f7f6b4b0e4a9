package com.elnovio.studio.util.swing;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

public class JCheckBoxUtil
{
  /**
   * Add behavior to the given checkBox to invoke the given predicate
   * to assess whether to allow the check box to change state from whichever
   * state it is in to the opposite state.  If the predicate returns
   * false, the check box returns to its former state.  This Fn allows you
   * to control which actions in your UI are allowed and which are not, on
   * a box by box basis.
   * @param checkBox - the check box
   * @param actionPredicate - whether the action is allowed
   * @return the given check box, for chaining purposes
   */
  public static <T extends JCheckBox> T protect( T checkBox, final ActionPredicate actionPredicate )
  {
    checkBox.addItemListener(
      new ItemListener()
      {
        // This runs after the state has already changed, so refusing means flipping it back.
        public void itemStateChanged( ItemEvent e )
        {
          if( !actionPredicate.accept() )
          {
            // The listener removes itself while reverting, so the setSelected call does not fire
            // it again and re-ask the predicate.
            checkBox.removeItemListener( this );
            checkBox.setSelected( !checkBox.isSelected() );
            checkBox.addItemListener( this );
          }
        }
      }
    );
    
    return checkBox;
  }


  private JCheckBoxUtil()
  {}
}
