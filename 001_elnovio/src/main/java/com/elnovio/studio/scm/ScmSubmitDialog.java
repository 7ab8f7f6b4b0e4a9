/*
 * Modal dialog that lets the user pick files from the SCM adapter's pending changelist, write a
 * description and submit them. The south button panel is built before the main panel, because the
 * list and description listeners call maybeToggleSubmitButton, which reads the submit button.
 * Files selected in the given resource tree start preselected, and Submit is enabled only while
 * there is a description and at least one selected file. A successful submit refreshes the
 * resource file monitor and the SCM status cache before the dialog disposes itself. getAutomator
 * exposes the same components and actions for automation.
 */
package com.elnovio.studio.scm;

import com.elnovio.pl.system.resource.ResourceController;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.ScmStatusMonitor;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.monitor.ResourceFileMonitor;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.IScmAdapter;
import gw.api.scm.ScmAdapterException;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.HeadlessException;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;

public class ScmSubmitDialog extends JDialog {
  /**
   * Files of the resource tree the dialog was opened from, used only to preselect matching list
   * rows; empty when no tree is given.
   */
  private final List<File> _selectedFiles;
  private JCheckBox _checkboxForAll;
  private JScrollPane _scrollPane;
  private JList _changelistFiles;
  private JTextArea _changelistDescription;
  private JButton _submitButton;

  public ScmSubmitDialog(IResourceTree resourceTree)
    throws HeadlessException {

    super((JFrame) KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow(), StudioDisplayKeys.instance().resolve("ScmSubmitDialog.Submit"), true);
    _selectedFiles = resourceTree == null ? Collections.<File>emptyList() : resourceTree.getFiles();
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

    try {
      // If the changelist cannot be read, the error is shown and the rest of configUI is skipped,
      // leaving the dialog without its main panel, Escape mapping and final size.
      configUI();
    }
    catch (ScmAdapterException e) {
      MessageDisplay.displayError(e);
    }
  }

  private void configUI()
    throws ScmAdapterException {
    JComponent contentPane = (JComponent) getContentPane();
    contentPane.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
    contentPane.setLayout(new BorderLayout());

    // Must run first: it creates _submitButton, which maybeToggleSubmitButton reads whenever the
    // list selection or the description changes.
    configSouthPanel(contentPane);
    configMainPanel(contentPane);

    StudioUtilities.mapCancelKeystroke(this, new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });

    finishUISetup();
  }

  private void configMainPanel(JComponent contentPane) throws ScmAdapterException {
    JPanel mainPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(mainPanel, BoxLayout.Y_AXIS);
    mainPanel.setLayout(boxLayout);

    DefaultListModel listModel = populateList();

    JCheckBox checkboxForAll = configCheckbox(mainPanel, listModel);

    configListOfFiles(mainPanel, listModel);

    // With zero or one changelist entries the select-all checkbox is disabled; with none, the file
    // list is hidden as well.
    if (listModel.size() <= 1) {
      checkboxForAll.setEnabled(false);
    }

    if (listModel.size() == 0) {
      _scrollPane.setVisible(false);
    }

    configChangelistDescription(mainPanel);

    contentPane.add(mainPanel, BorderLayout.CENTER);
  }

  private JCheckBox configCheckbox(JPanel mainPanel, final DefaultListModel listModel) {
    _checkboxForAll = new JCheckBox(StudioDisplayKeys.instance().resolve("ScmSubmitDialog.All_files"), false);
    _checkboxForAll.setAlignmentX(Component.LEFT_ALIGNMENT);

    _checkboxForAll.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Checking disables the list and selects every row (0 to size-1); unchecking enables the
        // list again but keeps the current selection.
        _changelistFiles.setEnabled(!_checkboxForAll.isSelected());

        if (_checkboxForAll.isSelected()) {
          _changelistFiles.clearSelection();
          _changelistFiles.setSelectionInterval(0, listModel.size() - 1);
        }
      }
    });

    mainPanel.add(_checkboxForAll);
    return _checkboxForAll;
  }

  private void configListOfFiles(JPanel mainPanel, final DefaultListModel listModel) {
    // listOfFiles
    _changelistFiles = new JList();
    _changelistFiles.setEnabled(true);

    _scrollPane = new JScrollPane(_changelistFiles);
    _scrollPane.setAlignmentX(Component.LEFT_ALIGNMENT);
    _changelistFiles.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    _changelistFiles.setModel(listModel);

    // Select, by default, the files that the current selected node represents.
    for (File selectedFile : _selectedFiles) {
      try {
        // Rows are matched by string equality against the canonical path, so a tree file is
        // preselected only if the adapter lists it in exactly that form; files whose canonical
        // path cannot be resolved are skipped.
        String canonicalPath = selectedFile.getCanonicalPath();
        int index = listModel.indexOf(canonicalPath);
        if (index >= 0) {
          _changelistFiles.addSelectionInterval(index, index);
          _changelistFiles.ensureIndexIsVisible(index);
        }
      }
      catch (IOException ignore) {

      }
    }

    // Registered after the preselection loop, so that loop's selection changes do not call
    // maybeToggleSubmitButton; the button state is next checked on a later selection or
    // description change.
    _changelistFiles.addListSelectionListener(new ListSelectionListener() {
      public void valueChanged(ListSelectionEvent e) {
        maybeToggleSubmitButton();
      }
    });

    // add the scroll pane
    mainPanel.add(_scrollPane);
  }

  private void configChangelistDescription(JPanel parent) {
    _changelistDescription = new JTextArea(10, 30);

    _changelistDescription.getDocument().addDocumentListener(new DocumentListener() {
      @Override
      public void insertUpdate(DocumentEvent e) {
        maybeToggleSubmitButton();
      }

      @Override
      public void removeUpdate(DocumentEvent e) {
        maybeToggleSubmitButton();
      }

      @Override
      public void changedUpdate(DocumentEvent e) {
        maybeToggleSubmitButton();
      }
    });

    _changelistDescription
      .setBorder(
        BorderFactory.createTitledBorder(
          BorderFactory.createBevelBorder(BevelBorder.LOWERED),
          StudioDisplayKeys.instance().resolve("ScmSubmitDialog.Description")
        )
      );
    _changelistDescription.setAlignmentX(Component.LEFT_ALIGNMENT);
    parent.add(_changelistDescription);
  }

  private void maybeToggleSubmitButton() {
    // Enabled only when the description is non-empty (whitespace alone counts) and at least one
    // file row is selected; setEnabled is called only when the state actually changes.
    boolean tobeEnabled = !StringUtils.isEmpty(_changelistDescription.getText()) && _changelistFiles.getSelectedIndex() > -1;
    boolean isEnabled = _submitButton.isEnabled();

    if (tobeEnabled != isEnabled) {
      _submitButton.setEnabled(tobeEnabled);
    }
  }

  private void configSouthPanel(JComponent contentPane) {
    JPanel south = new JPanel(new BorderLayout());
    south.setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

    JPanel filler = new JPanel();
    south.add(filler, BorderLayout.CENTER);

    configButtonPanel(south);

    contentPane.add(south, BorderLayout.SOUTH);
  }

  private void configButtonPanel(JPanel parent) {
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

    _submitButton = new JButton(StudioDisplayKeys.instance().resolve("ScmSubmitDialog.Submit"));
    _submitButton.setEnabled(false);
    _submitButton.setMnemonic('S');
    _submitButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        try {
          // The dialog closes only after a submit that returns normally. An adapter error is shown
          // and any other throwable goes to the studio's uncaught-exception handler, and in both
          // cases the dialog stays open.
          submit();
          close();
        }
        catch (ScmAdapterException e1) {
          MessageDisplay.displayError(e1);
        }
        catch (Throwable t) {
          StudioFrame.handleUncaughtException(t);
        }
      }
    });
    buttonPanel.add(_submitButton);
    getRootPane().setDefaultButton(_submitButton);

    JButton cancelButton = new JButton(StudioDisplayKeys.instance().resolve("ScmSubmitDialog.Cancel"));
    cancelButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    buttonPanel.add(cancelButton);

    // add button panel to south panel
    parent.add(buttonPanel, BorderLayout.EAST);
  }


  private DefaultListModel populateList() throws ScmAdapterException {
    // Each changelist entry is added as a String, and getFilesToSubmit relies on this when it
    // casts the selected values back to String.
    IScmAdapter adapter = ResourceController.getScmAdapter();
    final DefaultListModel listModel = new DefaultListModel();
    List<String> files = adapter.getChangelist();

    for (String file : files) {
      listModel.addElement(file);
    }

    return listModel;
  }

  private void submit() throws ScmAdapterException {
    File[] files = getFilesToSubmit();

    // The resource file map is built before the submit and fireChanges runs after it, and the
    // status cache is cleared, so the studio sees the post-submit state. The frame repaint is
    // queued on the event thread and skipped if the frame no longer exists.
    ResourceFileMonitor.instance().buildResourceFileMap();
    submit(files);
    ResourceFileMonitor.instance().fireChanges();
    ScmStatusMonitor.instance().clearCache();

    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        if (StudioFrame.exists()) {
          StudioFrame.instance().repaint();
        }
      }
    });
  }

  private File[] getFilesToSubmit() {
    Object[] selectedFiles = _changelistFiles.getSelectedValues();
    File[] files = new File[selectedFiles.length];
    for (int i = 0; i < selectedFiles.length; i++) {
      String selectedFile = (String) selectedFiles[i];
      files[i] = new File(selectedFile);
    }
    return files;
  }

  private void submit(File[] files) throws ScmAdapterException {
    // With no files selected the adapter is not called, though submit() still rebuilds the
    // resource file map and fires its changes.
    if (files.length > 0) {
      ResourceController.getScmAdapter().submit(_changelistDescription.getText(), files);
    }
  }

  private void finishUISetup() {
    pack();
    // Keeps the packed height but fixes the width at 550 before centering on the owner.
    setSize(550, getHeight());
    StudioUtilities.centerWindowInFrame(this, getOwner());

    // Focus is requested later on the event queue, and only if the description area is showing by
    // then.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        if(_changelistDescription.isShowing()) {
          _changelistDescription.requestFocus();
        }
      }
    });
  }

  private void close() {
    dispose();
  }

  /**
   * Returns, through SafeAutomatorProxy, an implementation that hands out the dialog's live
   * components and calls through to its own maybeToggleSubmitButton and close.
   */
  public ISubmitDialogAutomator getAutomator() {
    return SafeAutomatorProxy.get(ISubmitDialogAutomator.class, new ISubmitDialogAutomator() {
      public void setChangelistDescription(String changelistDescription) {
        _changelistDescription.setText(changelistDescription);
      }

      public JCheckBox getCheckBoxForAll() {
        return _checkboxForAll;
      }

      public JList getChangelistFiles() {
        return _changelistFiles;
      }

      public JTextArea getChangelistDescription() {
        return _changelistDescription;
      }

      public JButton getSubmitButton() {
        return _submitButton;
      }

      public void maybeToggleSubmitButton() {
        ScmSubmitDialog.this.maybeToggleSubmitButton();
      }

      public void close() {
        ScmSubmitDialog.this.close();
      }
    });
  }
}
