package com.elnovio.studio.shell.rule;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.MessageDisplay;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class implements a dialog in which the user provides the name of a new subfolder
 * for categorizing Rule Sets.
 *
 */
public class NewRuleSetCategoryDialog extends AbstractOkCancelDialog
{
    private IdentifierTextField _nameField;                 // Entered name of the new category.
    private IResourceTree _selection;                        // Currently selected item on which to add the subfolder.


    /**
     * Standard constructor.
     *
     * @param selection The selected item in the tree in which to add a category for Rule Sets.
     */
    public NewRuleSetCategoryDialog( IResourceTree selection )
    {
        // _selection is assigned before configUi() builds the UI, so it is set for everything that
        // follows.
        super( StudioDisplayKeys.instance().resolve("NewRuleSetCategoryDialog.Title") );
        _selection = selection;
        configUi();
    }


    /**
     * Creates the UI of the dialog.  Called by the base class when constructing this dialog.
     *
     * @return The panel containing the UI of this dialog.
     */
    protected JComponent createCenterPanel()
    {
        JPanel panel = new JPanel( new BorderLayout() );

        Box box = new Box( BoxLayout.PAGE_AXIS );
        JLabel label = new JLabel( StudioDisplayKeys.instance().resolve("NewRuleSetDialog.Name") );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( label );
        _nameField = DialogAutomator.tag( "name", new IdentifierTextField() );
        _nameField.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( _nameField );

        panel.add( box, BorderLayout.CENTER );

        return panel;
    }


    /**
     * Sets the initial size of the dialog based on its contents.  Overrides the base class to set the width.
     */
    protected void setInitialSize()
    {
        // Base sizing runs first so getHeight() holds the computed height; only the width is then
        // forced to 400.
        super.setInitialSize();
        // increase the width
        setSize( 400, getHeight() );

        return;
    }


    /**
     * Gets called when the user selects the Ok button.  Ensures that a name was entered and is not already
     * used; otherwise displays an error in a message box.  See base class for additional information.
     *
     * @param bOk Determines if the user selected the Ok button in this dialog.  This parameter is passed on to the base class.
     * @return <tt>true</tt> if the data was validated; otherwise <tt>false</tt>.
     */
    protected boolean setOk( boolean bOk )
    {
        // Make sure there is a name in the name field.
        String newName = _nameField.getText();
        // Only a zero-length name is rejected here.
        if ( newName.length() == 0)
        {
            // They didn't enter a name, so tell the user and keep the dialog open.
            MessageDisplay.displayError(
                    StudioDisplayKeys.instance().resolve("NewRuleSetCategoryDialog.Empty", newName ) );
            return false;
        }
        // Make sure they haven't already created a category with this name.
        List<? extends IResourceTree> resourceTrees = _selection.getChildren();
        // Only direct children of the selection are checked, and names are compared ignoring case,
        // so "Claims" clashes with "claims".
        for ( IResourceTree resourceTree : resourceTrees )
        {
            if( resourceTree.getDisplayName().equalsIgnoreCase( newName ) )
            {
                // The message differs depending on whether the clash is with a folder or with a
                // rule set.
                if( resourceTree.isFolder() )
                {
                    MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "NewRuleSetCategoryDialog.Duplicate", newName ) );
                }
                else
                {
                    MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "NewRuleSetCategoryDialog.DuplicatesRuleSet", newName ) );
                }
                return false;
            }
        }

        // The base class is reached only when every check passes, and its result decides whether
        // the dialog closes.
        return super.setOk( bOk );
    }


    /**
     * Gets the name of the new Rule Set category entered by the user.
     *
     * @return The name of the new Rule Set category entered by the user.
     */
    public String getRuleSetCategoryName()
    {
        return _nameField.getText();
    }
}
