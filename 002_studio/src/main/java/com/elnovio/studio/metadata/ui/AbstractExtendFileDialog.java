/*
 * A modal dialog that asks how to extend a file and reports the answer to its caller. It is built
 * and laid out while it is being constructed. A metadata extension pane supplies the choices, and
 * a name suffix field passes each text change on to that pane. The caller then reads the chosen
 * file name, parent folder and single-option flag back from the pane. If the pane has no options
 * and filename suffixes are switched off, the dialog shows only a message and a single closing
 * button.
 */
package com.elnovio.studio.metadata.ui;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.IdentifierTextField;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.view.AbstractOkCancelDialog;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.HeadlessException;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public abstract class AbstractExtendFileDialog extends AbstractOkCancelDialog
{
  protected MetadataExtensionPane _typePane;
  protected IdentifierTextField _nameSuffixField;
  /**
   * The file being extended, used to derive the input name.
   */
  protected final VirtualFile _file;
  protected final Module _module;

  public AbstractExtendFileDialog( Frame owner, String title, VirtualFile file, final Module module ) throws HeadlessException
  {
    super( owner, title, true );
    _file = file;
    _module = module;
    // configUi runs inside this constructor, so in a subclass it runs before that subclass's own
    // field initializers. It also requires _typePane to be non-null by the time the isEmpty check
    // is reached.
    configUi();
  }

  /**
   * Every insert, remove or attribute change in the field's document passes the field's full
   * current text to _typePane.updateEnabled.
   */
  protected IdentifierTextField createNameSuffixField() {
    IdentifierTextField field = new IdentifierTextField();
    field.getDocument().addDocumentListener( new DocumentListener()
    {
      @Override
      public void insertUpdate( DocumentEvent e )
      {
        update();
      }

      @Override
      public void removeUpdate( DocumentEvent e )
      {
        update();
      }

      @Override
      public void changedUpdate( DocumentEvent e )
      {
        update();
      }

      private void update() {
        _typePane.updateEnabled( field.getText() );
      }
    } );
    return field;
  }

  @Override
  protected void configUi()
  {
    JComponent contentPane = (JComponent)getContentPane();
    contentPane.setLayout( new BorderLayout() );
    contentPane.setBorder( BorderFactory.createEmptyBorder( 8, 8, 8, 8 ) );
    final JComponent centerPanel = createCenterPanel();

    JComponent buttonPanel = createButtonPanel();

    // This branch is taken only when there is nothing to choose and no suffix to type. In that
    // case the center panel is built but never added.
    if( _typePane.isEmpty() && !StudioSettings.getInstance().isShowFilenameSuffix() )
    {
      JLabel label = new JLabel( StudioBundle.message( "AbstractExtendFileDialog.CantExtend" ) );
      label.setAlignmentX( Component.CENTER_ALIGNMENT );
      // No constraint is given, so BorderLayout places the message in the center.
      contentPane.add( label );
      buttonPanel = new JPanel();
      buttonPanel.setBorder( BorderFactory.createEmptyBorder( 4, 0, 0, 0 ) );
      FlowLayout layout = new FlowLayout();
      layout.setVgap( 0 );
      buttonPanel.setLayout( layout );
      _btnOk = createOkButton();
      getRootPane().setDefaultButton( _btnOk );
      // The only button goes through onCancel, so confirming here follows the cancel path and
      // closes the dialog only when onCancel returns true.
      _btnOk.addActionListener( e -> {
        if( onCancel() )
        {
          close();
        }
      } );
      buttonPanel.add( _btnOk );
      contentPane.add( buttonPanel, BorderLayout.SOUTH );
    }
    else
    {
      contentPane.add( centerPanel, BorderLayout.CENTER );
      contentPane.add( buttonPanel, BorderLayout.SOUTH );
      // An empty pane is hidden, so only the suffix part of the center panel shows.
      _typePane.setVisible( !_typePane.isEmpty() );
    }

    setInitialSize();

    StudioUtilities.centerWindowInFrame( this, getOwner() );
  }

  protected abstract MetadataExtensionPane createMetadataExtensionPane();

  @Override
  protected JComponent createButtonPanel()
  {
    JComponent buttonPanel = super.createButtonPanel();
    // OK starts disabled and stays that way until something else enables it.
    enableOkButton(false);
    return buttonPanel;
  }

  @Override
  protected void setInitialSize()
  {
    super.setInitialSize();
    // Keeps the height computed by the superclass but fixes the width at 400 pixels.
    setSize( 400, getHeight() );
  }

  public String getInputName()
  {
    // Everything from the first remaining dot onward is dropped. For example, "Foo.bar.xml" gives
    // "Foo.bar" without its extension, and the result is "Foo".
    String s = _file.getNameWithoutExtension();
    int i = s.indexOf( '.' );
    if( i != -1 )
    {
      s = s.substring( 0, i );
    }
    return s;
  }

  public String getFileName()
  {
    // The suffix text is passed only when the filename suffix setting is on; otherwise the pane
    // receives null.
    return _typePane.getFileName( StudioSettings.getInstance().isShowFilenameSuffix() ? _nameSuffixField.getText() : null );
  }

  public abstract boolean isInternalExtension();

  public VirtualFile getParentFolder()
  {
    return _typePane.getParentFolder();
  }

  public boolean isSingleOption() {
    return _typePane.isSingleOption();
  }

}
