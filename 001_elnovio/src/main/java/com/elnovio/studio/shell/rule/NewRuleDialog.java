package com.elnovio.studio.shell.rule;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.LimitedSizeDocumentFilter;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;

/**
 * Modal dialog that asks for a rule name. Callers read isOk() and getRuleName() after it closes,
 * because closing disposes the window but keeps the text field.
 */
public class NewRuleDialog extends JDialog
{
    private JTextField _textRuleName;   // Text field containing the name of the new rule.
    private boolean _bOk;               // Flag that, when true, indicates that the user clicked "ok".


    /**
     * Standard constructor.
     *
     * @param frameParent Parent frame for this dialog
     * @param strRuleName Default name of the new rule.
     * @param titleKey The display key for the dialog's title bar message.
     * @throws HeadlessException
     */
    public NewRuleDialog(Frame frameParent, String strRuleName, String titleKey) throws HeadlessException
    {
        // The final argument true makes the dialog modal, so setVisible(true) blocks the caller
        // until close() runs.
        super(frameParent, StudioDisplayKeys.instance().resolve(titleKey), true);

        configUI( strRuleName );

        // Centering comes after configUI because it needs the final 400x120 size set there.
        StudioUtilities.centerWindowInFrame(this, frameParent);
    }


    /**
     * Configures the UI of this dialog.
     *
     * @param strRuleName Default name of the new rule.
     */
    private void configUI( String strRuleName )
    {
        getContentPane().setLayout(new BorderLayout());

        createDetailPanel(strRuleName);
        createButtonPanel();

        // Small arbitrary size
        setSize(400, 120);

        return;
    }


    /**
     * Creates the details panel which resides at the center of this dialog.
     *
     * @param strRuleName Default name of the new rule.
     */
    private void createDetailPanel(final String strRuleName)
    {
        JPanel panel = new JPanel( new GridBagLayout() );

        panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));

        GridBagConstraints c = new GridBagConstraints();

        JLabel labelId = new JLabel( StudioDisplayKeys.instance().resolve("NewRuleDialog.Rule_name_") );

        _textRuleName = new JTextField( strRuleName );
        DialogAutomator.tag( "name", _textRuleName );
        // Selecting the default name lets the first keystroke replace it.
        _textRuleName.selectAll();

        // Limit the size of the name to 60 characters.
        AbstractDocument doc = (AbstractDocument) _textRuleName.getDocument();
        // The cast holds because a JTextField document is an AbstractDocument; the filter caps the
        // text at 60 characters.
        doc.setDocumentFilter( new LimitedSizeDocumentFilter( 60 ) );

        int row = 0;

        // Name label
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.gridx = 0;
        // The label takes row 0 and the post-increment leaves row at 1, so the field sits on the
        // line below.
        c.gridy = row++;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.weightx = 0;
        c.weighty = 0;
        c.insets = new Insets(2, 2, 0, 0);
        panel.add(labelId, c);

        // Name field
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.gridx = 0;
        c.gridy = row;
        // The field spans the rest of its row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = 1;
        // Only the field has weightx 1, so it takes all extra width while the label keeps its
        // natural size.
        c.weightx = 1;
        c.weighty = 0;
        c.insets = new Insets(2, 2, 0, 0);
        panel.add(_textRuleName, c);

        getContentPane().add( panel, BorderLayout.CENTER );

        return;
    }


    /**
     * Creates the button panel which resides at the south end of this dialog.
     */
    private void createButtonPanel()
    {
        JButton okButton = new JButton( StudioDisplayKeys.instance().resolve("NewRuleDialog.OK") );
        DialogAutomator.tag( "ok", okButton );
        okButton.addActionListener(
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        String strLibraryId = _textRuleName.getText();
                        // An empty name does nothing: _bOk stays false and the dialog stays open.
                        if (strLibraryId == null || strLibraryId.length() == 0) {
                            // An empty name is ignored and the dialog stays open.
                        } else {
                            // The converted identifier is used only for this check; getRuleName()
                            // still returns the text exactly as typed.
                            strLibraryId = StringUtil.makeIdentifier( strLibraryId );
                            if ( strLibraryId.length() == 0) {
                                // This error shows when the typed text yields an empty identifier;
                                // the dialog stays open.
                                MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("NewRuleDialog.Rule_sets_must_have_at_least_one"));
                            } else {
                                _bOk = true;
                                close();
                            }
                        }
                    }
                });

        JButton cancelButton = new JButton( StudioDisplayKeys.instance().resolve("NewRuleDialog.Cancel") );
        DialogAutomator.tag( "cancel", cancelButton );
        cancelButton.addActionListener(
                new ActionListener()
                {
                    public void actionPerformed(ActionEvent e )
                    {
                        // Cancel leaves _bOk false, so isOk() reports false.
                        close();
                    }
                });
        // Pressing Enter in the name field runs the same validation as clicking OK.
        getRootPane().setDefaultButton( okButton );

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        buttons.add(okButton);
        buttons.add(cancelButton);

        getContentPane().add( buttons, BorderLayout.SOUTH );

        return;
    }


    /**
     * Closes this dialog, resulting in setting its visibility to 'false' and disposing its resources.
     */
    public void close()
    {
        setVisible(false);
        dispose();

        return;
    }


    /**
     * Determines if the user selected the ok button.
     *
     * @return <tt>true</tt> if the user selected the ok button; otherwise <tt>false</tt>.
     */
    public boolean isOk()
    {
        // This is false after Cancel, after closing the window, and after an empty name.
        return _bOk;
    }


    /**
     * Retrieves the name of the rule entered by the user.
     *
     * @return The name of the new rule.
     */
    public String getRuleName()
    {
        // This is the raw field text, not the makeIdentifier result.
        return _textRuleName.getText();
    }
}
