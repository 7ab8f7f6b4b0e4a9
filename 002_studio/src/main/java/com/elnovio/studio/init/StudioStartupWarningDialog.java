/*
 * Modal, non-resizable startup warning: a label with a warning icon above an HTML pane whose links
 * open in the system browser. The OK button can start out disabled, and Cancel, relabeled Quit,
 * closes the dialog and then exits the whole application.
 */
package com.elnovio.studio.init;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.impl.ApplicationImpl;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.openapi.ui.Messages;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Desktop;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.Nullable;

public class StudioStartupWarningDialog extends DialogWrapper {

  private final String labelText;
  private final String linkPaneText;

  StudioStartupWarningDialog(String title, String labelText, String linkPaneText,
                             String okButtonText, boolean allowContinue) {
    // A null parent with IDE modality blocks the whole IDE, not one project window; init comes
    // last because it builds the dialog, including createCenterPanel, from the fields and buttons
    // set above.
    super(null, false, IdeModalityType.IDE);

    this.labelText = labelText;
    this.linkPaneText = linkPaneText;

    setTitle(title);
    setResizable(false);
    // With allowContinue false the OK button is disabled, so the user cannot continue past the
    // warning.
    myOKAction.setEnabled(allowContinue);
    setOKButtonText(okButtonText);
    setCancelButtonText(StudioBundle.message("Button.Quit"));
    init();
  }

  @Override
  public void doCancelAction() {
    // The dialog closes first and the application exits after it; the cast assumes the running
    // application is an ApplicationImpl.
    super.doCancelAction();
    ((ApplicationImpl) ApplicationManager.getApplication()).exit(true, true);
  }

  @Nullable
  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel(new BorderLayout());

    JLabel label = new JLabel(labelText);
    label.setIcon(Messages.getWarningIcon());

    final JEditorPane linkPane = new JEditorPane();
    //noinspection HardCodedStringLiteral
    linkPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
    // Honoring display properties and taking the label's font make the HTML text match the label,
    // and an uneditable, transparent pane reads as plain text.
    linkPane.setContentType("text/html");
    linkPane.setFont(label.getFont());
    linkPane.setText(linkPaneText);
    linkPane.setEditable(false);
    linkPane.setOpaque(false);
    linkPane.addHyperlinkListener(ev -> {
      // Only an activated link (a click, not a hover) is opened; without BROWSE support the click
      // does nothing, and browse failures are printed unless unignorable.
      if (HyperlinkEvent.EventType.ACTIVATED.equals(ev.getEventType())) {
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
          try {
            desktop.browse(ev.getURL().toURI());
          } catch (Exception ex) {
            ExceptionHandling.rethrowUnignorableExceptions(ex);
            ex.printStackTrace();
          }
        }
      }
    });


    panel.add(label, BorderLayout.NORTH);
    panel.add(linkPane, BorderLayout.CENTER);

    return panel;
  }
}
