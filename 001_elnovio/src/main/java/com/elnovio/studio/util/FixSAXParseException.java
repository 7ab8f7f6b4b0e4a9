/*
 * Offers a fix for XML parse errors in local files. getSolution accepts only a SAXParseException
 * whose system ID is a file: URL and turns that URL into a File. The solution's run opens a modal
 * dialog showing the file path, the error position and the parser message. That dialog has a
 * button to open the file in an external editor, plus Close.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.StudioDisplayKeys;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import org.xml.sax.SAXParseException;

class FixSAXParseException extends ExceptionFixHandler {

  public ExceptionFixSolution getSolution(Throwable t) {
    // Any exception while inspecting the throwable, such as a null system ID failing startsWith,
    // yields no solution.
    try {
      if (!(t instanceof SAXParseException)) {
        return null;
      }
      SAXParseException ex = (SAXParseException)t;
      String systemId = ex.getSystemId();
      if (!systemId.startsWith("file:")) {
        return null;
      }
      // The file: URL is converted to a file path. If it is not a valid file URI, only the
      // five-character "file:" prefix is removed. For example, "file:/a/b.xml" becomes "/a/b.xml".
      File file;
      try {
        file = new File(new URI(systemId));
      } catch (Exception uriEx) {
        file = new File(systemId.substring(5));
      }
      return new FixSAXParseExceptionSolution(file, ex);
    } catch (Exception ex) {
      return null;
    }
  }

  static class FixSAXParseExceptionSolution extends ExceptionFixSolution {
    private final File _file;
    private final SAXParseException _exception;

    public FixSAXParseExceptionSolution(File file, SAXParseException exception) {
      super(StudioDisplayKeys.instance().resolve("FixSAXParseException.Details"));
      _file = file;
      _exception = exception;
    }

    public void run(Dialog parent) {
      launchXMLEditor(parent, _file, _exception);
    }
  }

  /**
   * Owned by the exception dialog and modal, so it blocks until it is closed.
   */
  private static void launchXMLEditor(Dialog owner, final File f, SAXParseException ex) {
    final JDialog dialog = new JDialog(owner, StudioDisplayKeys.instance()
            .resolve("FixSAXParseException.Error_Details"), true);
    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setBorder(new EmptyBorder(5, 5, 0, 5));

    JTextField filenameField = new JTextField(f.getAbsolutePath());
    filenameField.setEditable(false);

    JPanel filenamePanel = new JPanel(new BorderLayout(5, 5));
    filenamePanel.setBorder(new EmptyBorder(0, 5, 5, 5));
    filenamePanel.add(new JLabel(StudioDisplayKeys.instance()
            .resolve("FixSAXParseException.File_")), BorderLayout.WEST);
    filenamePanel.add(filenameField, BorderLayout.CENTER);

    // Line and column come from the exception and can be -1 when the parser does not know them; a
    // blank line then separates the parser's message.
    String text = StudioDisplayKeys.instance().resolve( "FixSAXParseException.Error_parsing_",
            f.getName(), Integer.toString(ex.getLineNumber()), Integer.toString(ex.getColumnNumber()))
            + "\n\n" + ex.getMessage();
    JTextArea textArea = new JTextArea(text);
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
    textArea.setEditable(false);

    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    JButton openButton = new JButton(StudioDisplayKeys.instance()
            .resolve("FixSAXParseException.Edit_XML"));
    JButton closeButton = new JButton(StudioDisplayKeys.instance()
            .resolve("FixSAXParseException.Close"));

    buttonPanel.add(openButton);
    buttonPanel.add(closeButton);

    closeButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        dialog.dispose();
      }
    });

    openButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Opening the editor leaves this dialog open; only Close disposes it.
        StudioUtilities.launchExternalEditor(f);
      }
    });

    mainPanel.add(filenamePanel, BorderLayout.NORTH);
    mainPanel.add(new JScrollPane(textArea), BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);

    dialog.add(mainPanel, BorderLayout.CENTER);

    // The size is fixed at 400 by 300 and the platform picks the location.
    dialog.setSize(400, 300);
    dialog.setLocationByPlatform(true);

    dialog.setVisible(true);
  }
}
