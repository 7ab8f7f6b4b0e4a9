package com.elnovio.studio.shell.rule;

import com.elnovio.studio.ResourceTreePanel;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.dialog.AbstractOkCancelDialog;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.automation.DialogAutomator;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.gosuclass.TypeSelectionPane;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.util.StringUtil;

import gw.lang.reflect.TypeSystem;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This class implements a dialog in which the user provides the name, description,
 * and a type for a new Rule Set to add to the selected package.
 *
 */
public class NewRuleSetDialog extends AbstractOkCancelDialog
{
    JTextField _nameField;                          // Entered name of the new Rule Set occurrence.
    JTextField _descField;                          // Entered description of the new Rule Set occurrence.
    TypeSelectionPane _typePane;                    // Panel containing the type selection pane.
    private RulePackageResourceTree _selection;     // Package to which the new rule set will be added in the tree.


    /**
     * Standard constructor.
     *
     * @param selection Currently selected item; if it is a Rule Set, its parent package is used.
     */
    public NewRuleSetDialog( IResourceTree selection )
    {
        super( StudioDisplayKeys.instance().resolve("NewRuleSetDialog.Title") );
        // When a rule set is selected, its parent package is used instead.
        if( selection instanceof RuleSetResourceTree )
          selection = selection.getParent();
        // Any selection that is not a package (after the rule set step) throws ClassCastException
        // here.
        _selection= (RulePackageResourceTree)selection;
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
        _nameField = DialogAutomator.tag( "name", new JTextField() );
        _nameField.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( _nameField );

        label = new JLabel( StudioDisplayKeys.instance().resolve("NewRuleSetDialog.Desc") );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( label );
        _descField = DialogAutomator.tag( "desc", new JTextField() );
        _descField.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( _descField );

        // The name and description sit in NORTH and keep their natural height; the type pane in
        // CENTER gets the remaining space.
        panel.add( box, BorderLayout.NORTH );

        box = new Box( BoxLayout.PAGE_AXIS );
        label = new JLabel( StudioDisplayKeys.instance().resolve("NewRuleSetDialog.Type") );
        label.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( label );
        _typePane = new TypeSelectionPane();
        _typePane.setAlignmentX( Component.LEFT_ALIGNMENT );
        box.add( _typePane );

        panel.add( box, BorderLayout.CENTER );

        return panel;
    }


    /**
     * Sets the initial size of the dialog based on its contents.  Overrides the base class to set the width.
     */
    protected void setInitialSize()
    {
        super.setInitialSize();

        // increase the width
        setSize( 400, getHeight() );

        return;
    }


    /**
     * Gets called when the user selects the Ok button.  Results in validating the entered name and
     * type values.  The resulting validation rules are:
     * <ol>
     *     <li>A name must be entered in the dialog</li>
     *     <li>A type must be selected</li>
     *     <li>A Rule Set of the same name cannot exist in the currently selected package</li>
     * </ol>
     * <p/>
     * Displays an error if validation fails.  See base class for additional information
     * regarding this method.
     *
     * @param bOk Determines if the user selected the Ok button in this dialog.  This parameter is passed on to the base class.
     * @return <tt>true</tt> if the data was validated; otherwise <tt>false</tt>.
     */
    protected boolean setOk( boolean bOk )
    {
        // Make sure there is a name in the name field.
        if (_nameField.getText().length() == 0)
        {
            MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("NewRuleSetDialog.Empty", _nameField.getText()));
            return false;
        }

        // Make sure there is a type.
        if (_typePane.getType() == null)
        {
            MessageDisplay.displayError(StudioDisplayKeys.instance().resolve("NewRuleSetDialog.NoType", _nameField.getText()));
            return false;
        }

        // Verify that the Rule Set is not a duplicate.
        if ( TypeSystem.getByFullNameIfValid( _selection.getQualifiedPackageName() + "." + StringUtil.makeIdentifier(_nameField.getText() ) ) != null )
        {
            // The type lookup only pre-filters. For package a.b and name X, the id is a.b.X after
            // makeIdentifier, and the error shows only if the module's rule tree also holds that
            // id.
            ResourceTreePanel resTree = StudioFrame.instance().getStudio().getResourceTreePanel();
            // The search starts at the rule root of the selection's module, so rule sets in other
            // modules are not counted.
            IResourceTree moduleRoot = resTree.getRoot().getModuleTree(_selection.getModule()).getChildOfType(RootRuleResourceTree.class);
            if( findDuplicate( moduleRoot, _selection.getQualifiedPackageName() + "." + StringUtil.makeIdentifier(_nameField.getText() ) ) )
            {
                MessageDisplay.displayError( StudioDisplayKeys.instance().resolve( "NewRuleSetDialog.Duplicate", _nameField.getText() ) );
                return false;
            }
        }

        // The base class is reached only after all three checks pass.
        return super.setOk(bOk);
    }


    /**
     * Finds the occurrence of a Rule Set in the tree of Rule Sets.
     *
     * @param resourceTree Resource tree item being examined in the tree of Rule Sets.
     * @param contentId The identifier of the Rule Set being searched.
     * @return <tt>true</tt> if the Rule Set was found in the tree; otherwise <tt>false</tt>.
     */
    private boolean findDuplicate(IResourceTree resourceTree, String contentId)
    {
        // This is a depth-first search that stops at the first match; content ids are compared
        // ignoring case.
        if (resourceTree.getContentId().equalsIgnoreCase(contentId))
        {
            return true;
        }
        for ( IResourceTree child : resourceTree.getChildren() )
        {
            if (findDuplicate( child, contentId ))
            {
                return true;
            }
        }
        return false;
    }


    /**
     * Gets the name of the new rule set entered by the user.
     *
     * @return The name of the new rule set entered by the user.
     */
    public String getRuleSetName()
    {
        // This is the raw text; the duplicate check used its makeIdentifier form.
        return _nameField.getText();
    }


    /**
     * Gets the description of the new rule set entered by the user.
     *
     * @return The description of the new rule set entered by the user.
     */
    public String getDescription()
    {
        return _descField.getText();
    }


    /**
     * Gets the name of the type selected in the type pane.
     *
     * @return The name of the type selected in the type pane.
     */
    public String getTypeName()
    {
        // This relies on a selected type, which setOk guarantees before OK succeeds; with no type
        // it throws NullPointerException.
        return _typePane.getType().getName();
    }
}
