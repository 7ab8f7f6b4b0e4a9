/*
 * Modal breakpoint dialog owned by the shell frame. fillList builds one row per breakpoint from
 * each debugger the debugger manager returns. The renderer shows each breakpoint's enclosing type
 * and line. Remove asks each selected row's own debugger to drop it, Remove All goes through the
 * manager, and both rebuild the list. The mute checkbox sets a global flag on BreakPoint.
 */
package com.elnovio.studio.shell.debugger;

import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ServiceFactory;

import gw.lang.debugger.BreakPoint;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Lists the breakpoints of every debugger, and removes selected ones or all of them. Breakpoints
 * can also be muted as a whole.
 */
public class EditBreakpointsDialog extends JDialog {
  /**
   * Holds Object[] {IDebugger, BreakPoint} pairs; the renderer and Remove read indexes 0 and 1, so
   * they must match fillList.
   */
  private final DefaultListModel _model = new DefaultListModel();
  private final JList _list = new JList(_model);

  public EditBreakpointsDialog() {
    super(IShell.GET.instance().getFrame(), "Breakpoints", true);
    _list.setCellRenderer(new DefaultListCellRenderer() {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        BreakPoint bp = (BreakPoint)((Object[])value)[1];
        String line = bp.getContext() != null && bp.getContext().hasLineNumber() ? " : " + bp.getContext().getLineNum() : "";
        return super.getListCellRendererComponent(list, bp.getEnclosingType() + line, index, isSelected, cellHasFocus);
      }
    });

    // Starts from the global muted flag, and each click changes it at once, not on Close.
    final JCheckBox muted = new JCheckBox("Mute all breakpoints", BreakPoint.areBreakpointsMuted());
    muted.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        BreakPoint.setBreakpointsMuted(muted.isSelected());
      }
    });

    JButton remove = new JButton("Remove");
    remove.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Each selected breakpoint goes to the debugger it was listed with. The model is rebuilt
        // only after the loop.
        for (Object value : _list.getSelectedValues()) {
          ((IDebugger)((Object[])value)[0]).removeBreakPoint((BreakPoint)((Object[])value)[1]);
        }
        fillList();
      }
    });
    JButton removeAll = new JButton("Remove All");
    removeAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        ServiceFactory.instance().getDebuggerManager().removeAllBreakPoints();
        fillList();
      }
    });
    JButton close = new JButton("Close");
    close.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dispose();
      }
    });

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    buttons.add(remove);
    buttons.add(removeAll);
    buttons.add(close);
    JPanel south = new JPanel(new BorderLayout());
    south.add(muted, BorderLayout.WEST);
    south.add(buttons, BorderLayout.EAST);

    JPanel content = new JPanel(new BorderLayout(0, 6));
    content.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    content.add(new JScrollPane(_list), BorderLayout.CENTER);
    content.add(south, BorderLayout.SOUTH);
    setContentPane(content);

    // The list is filled here and again only after a removal, so breakpoints added elsewhere while
    // the dialog is open show up only then.
    fillList();
    setSize(500, 350);
    setLocationRelativeTo(getOwner());
  }

  /**
   * Each row pairs a debugger with one of its breakpoints.
   */
  private void fillList() {
    // Cleared first, so a rebuild does not duplicate rows.
    _model.clear();
    for (IDebugger debugger : ServiceFactory.instance().getDebuggerManager().getDebuggers()) {
      for (BreakPoint bp : debugger.getBreakPoints()) {
        // Rows are grouped by debugger, in the manager's order.
        _model.addElement(new Object[] {debugger, bp});
      }
    }
  }
}
