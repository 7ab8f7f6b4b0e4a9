/*
 * Edits one PCF attribute value as a one-line Gosu editor over a generated in-memory file, and
 * writes changes back into the XML attribute. setValue loads the unescaped attribute text and
 * shows a boolean popup button only when the attribute's return type is Boolean. createEditor
 * builds the file and editor and wires its listeners. A document listener waits 700 ms after the
 * last change before writing, a focus listener fires a property change, and a disposer clears the
 * user data it attached. The class also acts as the IInjectedElementProvider, so getInjectedFile
 * can resolve the injected PSI behind the host attribute.
 */
package com.elnovio.studio.pcf.editors;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFFileEditor;
import com.elnovio.studio.pcf.PCFLanguageInjector;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.PCFUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.IPropertiesOwner;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.elnovio.studio.pcf.property.editors.ExpressionEditor;
import com.elnovio.studio.util.IFileAccessRequestor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.concurrency.JobScheduler;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.progress.ProcessCanceledException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.xml.util.XmlUtil;

import gw.gosu.ij.injection.InjectedElementEditor;
import gw.gosu.ij.psi.IInjectedElementProvider;
import gw.gosu.ij.util.ExceptionHandling;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.apache.commons.lang.ObjectUtils;
import org.jetbrains.annotations.NotNull;

public class PCFExpressionEditor extends ExpressionEditor implements IInjectedElementProvider
{
  /**
   * Put on the generated Gosu file so that a request to write it asks the platform to make the
   * owning PCF file writable; it returns the files that stayed read-only.
   */
  private IFileAccessRequestor        fileAccessRequestor = file -> {
    IPropertiesOwner propertyOwner = getPropertyEditorContainer().getPropertyOwner();
    return ReadonlyStatusHandler.getInstance( propertyOwner.getProject() )
      .ensureFilesWritable(new VirtualFile[] {propertyOwner.getVirtualFile()}).getReadonlyFiles();
  };

  @Override
  public void setValue( Object value )
  {
    // ObjectUtils.toString turns a null value into an empty string before XML entities are
    // unescaped.
    String strValue = XmlUtil.unescape( ObjectUtils.toString( value ) );
    // Attaches the symbol table and return type for this tag and attribute to the editor's PSI
    // file and returns the type name; only a Boolean type shows the popup button.
    String returnTypeName = PCFLanguageInjector.attachSymbolTableAndReturnType(
      _cellEditor._editor.getPsiFile(), getPropertyEditorContainer().getXmlTag(), getPropertyInfo() );
    _cellEditor.setBooleanPopupButtonVisible( Boolean.class.getName().equals( returnTypeName ) );

    _cellEditor.changeString( strValue == null ? "" : XmlUtil.unescape( strValue ), false );
  }

  @Override
  protected LightweightPsiAwareEditor createEditor()
  {
    final IPropertyEditorContainer panel = getPropertyEditorContainer();
    final XmlAttributeDeclaration propertyInfo = getPropertyInfo();
    final IPropertiesOwner propertyOwner = panel.getPropertyOwner();
    final String defaultValue = propertyInfo.getDefault();

    final Project project = propertyOwner.getProject();

    // Create the associated gosu fragment
    String newFileName = String.format( "%s%s%s_%s%s.%s",
      PCFUtil.getId( propertyOwner.getVirtualFile() ), "_INJECTED_", panel.getXmlTag(), propertyInfo.getAttributeName(), "_editor",
      "pcf" );
    final VirtualFile virtualFile = StudioUtilities.createGosuVirtualFile( propertyOwner.getModule(), newFileName, "" );

    // Lets write requests from the fragment reach the PCF file through fileAccessRequestor; the
    // disposer below removes it again.
    virtualFile.putCopyableUserData( IFileAccessRequestor.FILE_ACCESS_REQUESTOR, fileAccessRequestor );

    LightweightPsiAwareEditor lightweightGosuEditor = new LightweightPsiAwareEditor( project, virtualFile, panel );
    FileEditor selectedEditor = FileEditorManager.getInstance(project).getSelectedEditor(propertyOwner.getVirtualFile());
    // When the PCF file is open in a PCFFileEditor, disableUndo is called with that editor and
    // file.
    if( selectedEditor instanceof PCFFileEditor )
    {
      lightweightGosuEditor.disableUndo( selectedEditor, propertyOwner.getVirtualFile() );
    }

    final DocumentListener documentListener =
      new DocumentAdapter()
      {
        // Pending delayed write; each new change cancels it, so only the last edit within 700 ms
        // is written.
        private ScheduledFuture<?> _scheduledDocumentUpdate;
        private WriteCommandAction writeAction =
          new WriteCommandAction( project )
          {
            @Override
            protected void run( @NotNull Result result ) throws Throwable
            {
              String text = lightweightGosuEditor.getDocument().getText();
              // Empty text becomes null, and text equal to the declared default removes the
              // attribute instead of writing it. E.g. with default "true", typing "true" sets the
              // attribute to null.
              text = text.length() == 0 ? null : text;
              String asStringOrNull = StringUtil.asStringOrNull( text );
              boolean useDefaultValue = defaultValue != null && defaultValue.equals( asStringOrNull );
              if( useDefaultValue )
              {
                PCFPsiUtil.setAttributeValue( panel.getXmlTag(), getPropertyName(), null );
              }
              else
              {
                PCFPsiUtil.setAttributeValue( panel.getXmlTag(), getPropertyName(), asStringOrNull );
              }
              // The builder refreshes its labels only when the owner is an XMLNodePanel.
              if( propertyOwner instanceof XMLNodePanel )
              {
                propertyOwner.getPCFBuilder().refreshLabels( ((XMLNodePanel)propertyOwner) );
              }
            }
          };

        private final Runnable scheduleRunable = () -> writeAction.execute();

        @Override
        public void documentChanged( DocumentEvent event )
        {
          if( propertyOwner == null )
          {
            return;
          }
          String text = lightweightGosuEditor.getDocument().getText();
          text = text.length() == 0 ? null : text;
          // The stored attribute is unescaped so it matches the document text. An absent attribute
          // with an empty document, or equal strings, schedule nothing.
          String oldValue = XmlUtil.unescape( PCFPsiUtil.getAttributeValue( panel.getXmlTag(), getPropertyName() ) );

          if( (oldValue == null && text == null)
              ||
              ((text != null && oldValue != null) && text.equals( oldValue )) )
          {
            // No change to write
            return;
          }

          if( _scheduledDocumentUpdate != null )
          {
            // cancel(false) does not interrupt a write that has already started.
            _scheduledDocumentUpdate.cancel( false );
          }
          // After 700ms, attempt to write the document change.
          _scheduledDocumentUpdate = JobScheduler.getScheduler().schedule( scheduleRunable, 700, TimeUnit.MILLISECONDS );
        }
      };

    // Passing the editor as parent disposable removes the listener when the editor is disposed.
    lightweightGosuEditor.getDocument().addDocumentListener( documentListener, lightweightGosuEditor );

    lightweightGosuEditor.getContentComponent().addFocusListener( new FocusAdapter()
    {
      @Override
      public void focusLost( FocusEvent e )
      {
        super.focusLost( e );
        String text = lightweightGosuEditor.getDocument().getText();
        text = text.length() == 0 ? null : text;
        // On focus loss the current text is reported, or null when it is empty, as a change with
        // an empty property name.
        PCFExpressionEditor.this.firePropertyChange( "", text );
      }
    } );

    // On dispose, every user data entry placed on the virtual file and PSI file is cleared, so
    // they hold no reference to this editor or its owner.
    Disposer.register(lightweightGosuEditor,
      () -> {
        virtualFile.putCopyableUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null);
        lightweightGosuEditor.getPsiFile().putCopyableUserData(IInjectedElementProvider.SYMBOL_TABLE, null);
        lightweightGosuEditor.getPsiFile().putCopyableUserData(IInjectedElementProvider.RETURN_TYPE, null);

        lightweightGosuEditor.getPsiFile().putCopyableUserData(InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, null);
        lightweightGosuEditor.getPsiFile().putCopyableUserData(PCFLanguageInjector.TAG_NAME, null);
        lightweightGosuEditor.getPsiFile().putCopyableUserData(PCFLanguageInjector.ATTRIBUTE_NAME, null);
      });

    lightweightGosuEditor.setOneLineMode( true );
    // Registers this editor on the fragment's PSI file, which is how getInjectedFile is reached
    // from the injected code.
    lightweightGosuEditor.getPsiFile().putCopyableUserData( InjectedElementEditor.INJECTED_ELEMENT_PROVIDER, this );
    // remove border
    ((JComponent) lightweightGosuEditor.getContentComponent().getParent().getParent()).setBorder(BorderFactory.createEmptyBorder());

    // forward events around this expression editor, to its parent, for cell selection and normal list usage
    lightweightGosuEditor.getContentComponent().addMouseWheelListener( new MouseWheelListener()
    {
      @Override
      public void mouseWheelMoved( MouseWheelEvent e )
      {
        forward( e );
      }

      private void forward( MouseWheelEvent e )
      {
        // Wheel events are converted to the coordinates of the enclosing PropertyCellEditor and
        // posted to the system event queue; outside such a cell they are dropped.
        final Container container = SwingUtilities.getAncestorOfClass( PropertyCellEditor.class, e.getComponent() );
        if( container != null )
        {
          MouseEvent mouseEvent = SwingUtilities.convertMouseEvent( e.getComponent(), e, container );
          Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent( mouseEvent );
        }
      }
    } );

    return lightweightGosuEditor;
  }

  @Override
  public boolean isSingleLine()
  {
    // for now, the property we're processing is always an Expression, which is one line
    return true;
  }

  @Override
  public void open()
  {
    // The popup toggles only while its button is on screen, that is, after setValue found a
    // Boolean return type.
    if( _cellEditor._showPopupBtn.isShowing() )
    {
      _cellEditor.toggleBooleanPopup();
    }
  }

  @Override
  public PsiFile getInjectedFile()
  {
    try
    {
      // Returns null when the tag has no host attribute for this property.
      // ProcessCanceledException is rethrown so cancellation propagates. Any other exception
      // passes through rethrowUnignorableExceptions, and if that returns, its trace is printed and
      // null is returned.
      PsiElement hostInjectionXMLAttr =
        InjectedElementEditor.getHostInjectionXMLAttr( getPropertyEditorContainer().getXmlTag(), getPropertyName() );
      return hostInjectionXMLAttr == null
             ? null
             : InjectedElementEditor.getInjectionPsiElement( getPropertyEditorContainer().getPropertyOwner().getProject(), hostInjectionXMLAttr );
    }
    catch( ProcessCanceledException pce )
    {
      throw pce;
    }
    catch( Exception e )
    {
      ExceptionHandling.rethrowUnignorableExceptions( e );
      e.printStackTrace();
      return null;
    }
  }
}
