/*
 * Base for dialogs with a subclass-supplied center panel above an OK and Cancel button row. The
 * content is built only when configUi runs, which the constructors do not do; it calls
 * createCenterPanel and createButtonPanel, then sizes and centers the window. The close box,
 * Escape, OK and Cancel all end in close(), which disposes the dialog through Disposer, and isOk
 * reports whether OK was accepted.
 */
package com.elnovio.studio.view;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public abstract class AbstractOkCancelDialog extends JDialog implements Disposable {
  /**
   * Set only through setOk, so it stays false when the dialog ends by Cancel, Escape or the close
   * box.
   */
  private boolean _bOk;
  protected JButton _btnOk;

  public AbstractOkCancelDialog(String strCaption) {
    super(UIUtil.getFrame(null), strCaption, true);
    init();
  }

  public AbstractOkCancelDialog(Frame owner, String title, boolean modal) {
    super(owner, title, modal);
    init();
  }

  private void init() {
    // The close box does nothing by itself; the listener below routes it to close(), so closing
    // goes through Disposer.
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
  }

  protected abstract JComponent createCenterPanel();

  /**
   * Overriding this changes what the close box, Escape, OK and Cancel all do.
   */
  protected void close() {
    Disposer.dispose(this);
  }

  protected void configUi() {
    JComponent contentPane = (JComponent) getContentPane();
    contentPane.setLayout(new BorderLayout());
    contentPane.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    JComponent centerPanel = createCenterPanel();
    JComponent buttonPanel = createButtonPanel();
    contentPane.add(centerPanel, BorderLayout.CENTER);
    contentPane.add(buttonPanel, BorderLayout.SOUTH);
    setInitialSize();
    StudioUtilities.centerWindowInFrame(this, getOwner());
  }

  /**
   * Override to set a fixed size instead of packing to the components' preferred sizes.
   */
  protected void setInitialSize() {
    pack();
  }

  protected JComponent createButtonPanel() {
    final JPanel btnPanel = new JPanel();
    btnPanel.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));
    FlowLayout layout = new FlowLayout();
    layout.setVgap(0);
    btnPanel.setLayout(layout);
    _btnOk = createOkButton();
    // Makes Enter trigger OK while the dialog has focus.
    getRootPane().setDefaultButton(_btnOk);
    _btnOk.addActionListener(e -> {
      // setOk may return false to keep the dialog open, e.g. when a subclass rejects the input.
      if (setOk(true)) {
        close();
      }
    });
    JButton btnCancel = createCancelButton();
    btnCancel.addActionListener(e -> {
      if (onCancel()) {
        close();
      }
    });
    mapCancelKeystroke();

    btnPanel.add(_btnOk);
    btnPanel.add(btnCancel);
    return btnPanel;
  }

  protected boolean onCancel() {
    return true;
  }

  /**
   * Records the result and returns true to let the dialog close; a subclass can validate here and
   * return false to veto.
   */
  protected boolean setOk(boolean bOk) {
    _bOk = bOk;
    return true;
  }

  public boolean isOk() {
    return _bOk;
  }

  protected JButton createOkButton() {
    return new JButton(StudioBundle.message("Button.OK"));
  }

  protected JButton createCancelButton() {
    return new JButton(StudioBundle.message("Button.Cancel"));
  }

  /**
   * Reuses any action key already bound to Escape in the root pane, otherwise binds Escape to a
   * new "Cancel" key, then points that key at close(); unlike the Cancel button, Escape skips
   * onCancel.
   */
  private void mapCancelKeystroke() {
    Object key = getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
            .get(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
    if (key == null) {
      key = "Cancel";
      getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), key);
    }

    getRootPane().getActionMap().put(key, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
  }

  /**
   * Works only after createButtonPanel has created the OK button; before that the field is null.
   */
  public void enableOkButton(boolean bEnable) {
    _btnOk.setEnabled(bEnable);
  }
}
