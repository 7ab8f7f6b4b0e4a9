/*
 * Modal Swing dialog that asks for a rule name, prefilled with the given name, fully selected, and
 * filtered to a size of 60. OK accepts only non-empty text that StringUtil.makeIdentifier does not
 * reduce to an empty string; it then sets the OK flag and disposes the window. Callers show it,
 * then read isOk and getRuleName. The name returned is the raw field text, not its identifier
 * form. The title is looked up from a bundle key that the caller supplies.
 */
package com.elnovio.studio.rules.actions;

import com.elnovio.studio.rules.RulesBundle;
import com.elnovio.studio.util.LimitedSizeDocumentFilter;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.ui.Messages;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

public class NewRuleDialog extends JDialog
{
  private JTextField _textRuleName;
  private boolean _bOk;

  public NewRuleDialog(Frame owner, String strRuleName, String titleKey) throws HeadlessException
  {
    super(owner, RulesBundle.message(titleKey), true );
    configUI( strRuleName );
    // Centering runs after configUI has set the 400x120 size, so that size is used for placement.
    StudioUtilities.centerWindowInFrame(this, owner);
  }

  private void configUI( String strRuleName )
  {
    getContentPane().setLayout(new BorderLayout());
    createDetailPanel( strRuleName );
    createButtonPanel();
    setSize(400, 120);
  }

  private void createDetailPanel( String strRuleName )
  {
    JPanel panel = new JPanel(new GridBagLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
    GridBagConstraints c = new GridBagConstraints();

    JLabel labelId = new JLabel( RulesBundle.message("NewRuleDialog.Rule_name_"));
    _textRuleName = new JTextField( strRuleName );
    // Selecting the whole initial name lets the first keystroke replace it.
    _textRuleName.selectAll();
    AbstractDocument doc = (AbstractDocument)_textRuleName.getDocument();
    // Every edit to the field's document passes through a LimitedSizeDocumentFilter built with 60.
    doc.setDocumentFilter( new LimitedSizeDocumentFilter( 60 ) );

    int iY = 0;

    // rule name label
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    c.gridx = 0;
    c.gridy = iY++;
    c.gridwidth = 1;
    c.gridheight = 1;
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(labelId, c);

    // rule name
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.gridx = 0;
    // iY is not advanced here because this is the last row.
    c.gridy = iY;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.gridheight = 1;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.insets = new Insets(2, 2, 0, 0);
    panel.add(_textRuleName, c);

    getContentPane().add(panel, BorderLayout.CENTER);
  }

  private void createButtonPanel()
  {
    JButton okButton = new JButton( RulesBundle.message("NewRuleDialog.OK") );
    okButton.addActionListener(e -> {
      String strLibraryId = _textRuleName.getText();
      // Empty text makes OK do nothing: no message, and the dialog stays open.
      if( strLibraryId == null || strLibraryId.length() == 0 )
      {
        return;
      }

      String strIdentifier = StringUtil.makeIdentifier(strLibraryId);
      // If makeIdentifier leaves nothing of the text, an error is shown and the dialog stays open.
      if( strIdentifier.length() == 0 )
      {
        Messages.showErrorDialog( RulesBundle.message("NewRuleDialog.Rule_sets_must_have_at_least_one"), "Error" );
        return;
      }

      // The flag is set before close, so isOk answers true once the dialog is gone.
      _bOk = true;
      close();
    });

    JButton cancelButton = new JButton( RulesBundle.message("NewRuleDialog.Cancel"));
    // Cancel closes without setting the flag, so isOk stays false.
    cancelButton.addActionListener( e -> close());

    // Pressing Enter triggers OK.
    getRootPane().setDefaultButton(okButton);

    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
    buttons.add(okButton);
    buttons.add(cancelButton);

    getContentPane().add(buttons, BorderLayout.SOUTH);
  }

  public void close()
  {
    setVisible( false );
    // The text field object stays readable after dispose, so getRuleName still works once the
    // dialog is closed.
    dispose();
  }

  public boolean isOk()
  {
    return _bOk;
  }

  public String getRuleName()
  {
    return _textRuleName.getText();
  }
}
