/*
 * A dialog that asks for a class and a model name. It builds on a class chooser limited to
 * top-level classes within the module, its dependencies and its libraries, and adds a name field
 * below the chooser. Selecting a class fills the name field with the class's simple name plus
 * "Model". Validation rejects an empty name or one whose .gx file already exists in the target
 * folder, then defers to the chooser's own checks. getEntity turns the selected class into a type
 * for the action.
 */
package com.elnovio.studio.gx.actions;

import com.elnovio.studio.gx.GXBundle;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.ui.components.JBList;

import gw.gosu.ij.ide.util.GosuClassFilter;
import gw.gosu.ij.ide.util.TreeGosuClassChooserDialog;
import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiType;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.HeadlessException;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

public class NewGXModelDialog extends TreeGosuClassChooserDialog {

  private final Module _module;
  private VirtualFile _folder;
  private JTextField _modelName;

  public NewGXModelDialog( Module module, VirtualFile curDir ) throws HeadlessException {
    // The scope is built by a static helper because it is needed in the super call, before any
    // field is set.
    super( GXBundle.message( "NewGXModelDialog.Title" ), module.getProject(), computeScope( module ), new Filter(), null );
    _module = module;
    _folder = curDir;    
  }

  /**
   * Accepts only classes with no containing class, so nested classes are not offered.
   */
  private static class Filter implements GosuClassFilter {
    @Override
    public boolean isAccepted( GosuPsiClass psiClass ) {
      return psiClass.getContainingClass() == null;
    }
  }

  private static GlobalSearchScope computeScope( Module module ) {
    return GlobalSearchScope.moduleWithDependenciesAndLibrariesScope( module );
  }

  @Override
  protected JComponent createCenterPanel() {
    JPanel panel = new JPanel( new BorderLayout() );

    Box centerBox = new Box( BoxLayout.PAGE_AXIS );
    // The chooser's own panel, which contains the class list.
    JComponent _typePane = super.createCenterPanel();
    _typePane.setAlignmentX( Component.LEFT_ALIGNMENT );
    centerBox.add( new JLabel( GXBundle.message( "NewGXModelDialog.Class" ) ) );
    centerBox.add( _typePane );
    panel.add( centerBox, BorderLayout.CENTER );

    Box southBox = Box.createVerticalBox();
    southBox.setBorder( BorderFactory.createEmptyBorder( 5, 0, 5, 0 ) );
    JLabel label = new JLabel( GXBundle.message( "NewGXModelDialog.ModelName" ) );
    label.setAlignmentX( Component.LEFT_ALIGNMENT );
    southBox.add( label );
    _modelName = new JTextField();
    _modelName.setAlignmentX( Component.LEFT_ALIGNMENT );
    southBox.add( _modelName );
    panel.add( southBox, BorderLayout.SOUTH );

    // The chooser does not hand out its list directly, so it is found by searching the panel's
    // components.
    final JBList list = getList( _typePane );
    list.addListSelectionListener( new ListSelectionListener() {

      @Override
      public void valueChanged( ListSelectionEvent e ) {
        GosuPsiClass psiClass = (GosuPsiClass)list.getSelectedValue();
        if( psiClass != null ) {
          String name = psiClass.getName();
          if( name != null ) {
            // For a selected class named "a.b.Policy" this sets "PolicyModel", replacing whatever
            // the user had typed.
            _modelName.setText( getRelativeName( name ) + "Model" );
          }
        }
      }

    } );

    return panel;
  }

  /**
   * A depth-first search that returns the first JBList found, or null if there is none.
   */
  private JBList getList( JComponent view ) {
    if( view instanceof JBList ) {
      return (JBList)view;
    }
    for( Component component : view.getComponents() ) {
      JBList list = getList( (JComponent)component );
      if( list != null )  {
        return list;
      }
    }
    return null;
  }

  /**
   * Takes the text after the last dot: "a.b.Policy" gives "Policy", and a name without a dot is
   * returned unchanged.
   */
  private String getRelativeName( String name ) {
    String relativeName;
    int idx = name.lastIndexOf( '.' );
    if( idx < 0 ) {
      relativeName = name;
    }
    else {
      relativeName = name.substring( idx + 1 );
    }
    return relativeName;
  }

  private String getNamespace( String name ) {
    String namespace;
    int idx = name.lastIndexOf( '.' );
    if( idx < 0 ) {
      namespace = "";
    }
    else {
      namespace = name.substring( 0, idx );
    }
    return namespace;
  }

  @Override
  @Nullable
  protected ValidationInfo doValidate() {
    // The name checks run first, so the chooser's validation only runs once the name is non-empty
    // and unused.
    String modelName = getModelName();
    if( StringUtils.isEmpty( modelName ) ) {
      return new ValidationInfo( GXBundle.message( "NewGXModelDialog.Error.MissingModelName" ) );
    }
    else {
      // Builds the same file name that the action later creates, so this catches the duplicate
      // before the dialog closes.
      File file = new File( _folder.getPath(), modelName + "." + "gx" );
      if( file.exists() ) {
        return new ValidationInfo( GXBundle.message( "NewGXModelDialog.Error.DuplicateModelName" ) );
      }
    }
    return super.doValidate();
  }

  public String getModelName() {
    return _modelName.getText();
  }

  /**
   * Wraps the selected class in a type with no type arguments.
   */
  public GosuPsiType getEntity() {
    return GosuPsiFacade.SERVICE.getElementFactory( _module.getProject() ).createType( 
      (GosuPsiClass)getSelected(), new GosuPsiType[0] );
  }
}
