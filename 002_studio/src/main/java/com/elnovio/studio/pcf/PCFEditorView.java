/*
 * Hosts a PCFBuilder panel for the first sub-tag under an XML file's root tag. The file is held
 * through a smart pointer so it can be resolved again after edits. Activating the view re-reads
 * that sub-tag, refreshes the builder and selects the tag under the XML text editor's caret.
 * Deactivating it disposes the builder's root controller, moves that caret to the node or property
 * last worked on, and closes the properties tool window. Clipboard, duplicate and delete actions
 * depend on the builder's current selection and are handed to the builder; on dispose the schema
 * location attribute is written back unless committing was switched off or the file is gone.
 */
package com.elnovio.studio.pcf;

import com.elnovio.pcf.api.VerifyResultsBase;
import com.elnovio.studio.editor.StudioEditor;
import com.elnovio.studio.pcf.manager.property.AdditionalPCFPropertiesPane;
import com.elnovio.studio.pcf.manager.property.ChildListEditorPanel;
import com.elnovio.studio.pcf.manager.property.DefaultPCFChildrenPropertiesPane;
import com.elnovio.studio.pcf.manager.property.SingleNodePropertiesEditorPanel;
import com.elnovio.studio.pcf.manager.property.TagValueEditorPanelBase;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.elnovio.studio.pcf.property.PropertiesPCFHelper;
import com.elnovio.studio.pcf.property.PropertiesPane;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.view.AbstractView;
import com.intellij.find.findUsages.PsiElement2UsageTargetAdapter;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.editor.ScrollType;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SmartPointerManager;
import com.intellij.psi.SmartPsiElementPointer;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.content.Content;
import com.intellij.usages.UsageTarget;
import com.intellij.usages.UsageView;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.NonNls;

public class PCFEditorView extends AbstractView implements ClipboardOwner, IUndoableEditor {

  private PCFBuilder _pcfBuilder;
  private XmlTag _rootNode;

  /**
   * Starts true; dispose commits only while it is still true, and setCommitOnDispose lets a caller
   * turn that off.
   */
  private AtomicBoolean commitOnDispose = new AtomicBoolean(true);
  /**
   * A smart pointer, so refresh and activateView resolve the file's current PSI through
   * getElement; dispose removes the pointer.
   */
  private SmartPsiElementPointer<XmlFile> pcfPsiFile;

  public PCFEditorView(StudioEditor editor, XmlFile pcfPsiFile) {
    super(editor, false);
    this.pcfPsiFile = SmartPointerManager.getInstance(getProject()).createSmartPsiElementPointer(pcfPsiFile);
    // The PCF node is the first sub-tag of the XML root. If the root is missing or has no
    // sub-tags, the error-message tag from PCFPsiUtil is used instead; init closes the file only
    // if that also comes back null.
    _rootNode = pcfPsiFile.getRootTag() != null && pcfPsiFile.getRootTag().getSubTags().length != 0 ? (XmlTag) pcfPsiFile.getRootTag().getSubTags()[0] : PCFPsiUtil.getErrorMessagePCFRootTag(getProject());
    init();
  }

  public PCFBuilder getBuilder() {
    return _pcfBuilder;
  }

  public void init() {
    // With no root node, _pcfBuilder stays null and nothing is added to the layout; closing the
    // file and showing the warning are queued with invokeLater instead of running during
    // construction.
    if (_rootNode == null) {
      ApplicationManager.getApplication().invokeLater(() -> {
        FileEditorManager.getInstance(getProject()).closeFile(getVirtualFile());
        Messages.showMessageDialog(getProject(), PCFBundle.message("Error.MultipleModesInOneFile"), "Warning", Messages.getWarningIcon());
      });
      return;
    }
    _pcfBuilder = new PCFBuilder(this, _rootNode);
    setLayout(new BorderLayout());
    add(_pcfBuilder.getView(), BorderLayout.CENTER);
  }

  @Override
  protected JComponent generateMainPanel() {
    // No main panel is generated here, because init adds the builder's view straight into this
    // component.
    return null;
  }


  public void activateUI(boolean bActivate) {
    if (bActivate) {
      activateView();
    } else {
      deactivateView();
    }
  }

  private void deactivateView() {
    if (_pcfBuilder.getRootController() != null) {
      Disposer.dispose(_pcfBuilder.getRootController());
    }

    // Without a properties tool window, the method returns before moving the caret or closing
    // properties.
    ToolWindow propertiesToolWindow = PropertiesPCFHelper.getPropertiesToolWindow(getProject());
    if (propertiesToolWindow == null) {
      return;
    }

    XMLNodePanel selectedNodePanel = _pcfBuilder.getSelectedNodePanel();
    if (selectedNodePanel != null) {
      // Set offset to the start of the node
      int textOffset = selectedNodePanel.resolveXmlNode().getTextOffset();
      Content selectedContent = propertiesToolWindow.getContentManager().getSelectedContent();
      JComponent propsTab = selectedContent == null ? null : (JComponent) selectedContent.getComponent();
      if (propsTab instanceof DefaultPCFChildrenPropertiesPane) {
        XmlTag selectedChild = ((ChildListEditorPanel) ((DefaultPCFChildrenPropertiesPane) propsTab).getPropertiesEditorPanel()).getSelectedChild();
        textOffset = selectedChild == null ? textOffset : selectedChild.getTextOffset();

      } else if (propsTab instanceof AdditionalPCFPropertiesPane) {
        PropertiesEditorPanel propertiesEditorPanel = ((AdditionalPCFPropertiesPane) propsTab).getPropertiesEditorPanel();
        if (propertiesEditorPanel instanceof TagValueEditorPanelBase) {
          XmlTag contentNode = ((TagValueEditorPanelBase) propertiesEditorPanel).getContentNode();
          textOffset = contentNode == null ? textOffset : contentNode.getTextOffset();
        } else if (propertiesEditorPanel instanceof SingleNodePropertiesEditorPanel) {
          XmlTag childNode = ((SingleNodePropertiesEditorPanel) propertiesEditorPanel).getChildNode();
          textOffset = childNode == null ? textOffset : childNode.getTextOffset();
        }
      }
      // Set offset to the property in the PCF properties pane that was last edited
      PropertyCellEditor focusedCellEditor = findFocusedCellEditor();
      if (focusedCellEditor != null) {
        XmlTag attributeOwnerObject = focusedCellEditor.getEditor().getPropertyEditorContainer().getXmlTag();
        if (attributeOwnerObject != null) {
          textOffset = attributeOwnerObject.getTextOffset();
          XmlAttribute attribute = attributeOwnerObject.getAttribute(focusedCellEditor.getEditor().getPropertyName());
          textOffset = attribute != null ? attribute.getTextOffset() : textOffset;
        }
      }

      TextEditor xmlTextEditor = _pcfBuilder.getXmlTextEditor();
      if (xmlTextEditor != null) {
        xmlTextEditor.getEditor().getCaretModel().moveToOffset(textOffset);
        xmlTextEditor.getEditor().getScrollingModel().scrollToCaret(ScrollType.CENTER);
      }
    }
    // Runs whenever the tool window exists, even when nothing was selected.
    PropertiesPCFHelper.closeProperties(getProject());
  }

  private void activateView() {
    // Refresh comes first so the builder is rooted at the current PSI before the selection is
    // applied from the caret.
    refresh();
    getBuilder().refreshToolbox();
    getBuilder().requestFocus();

    // Ensure that node selected in XML text editor is also selected in PCF tree editor and properties pane
    TextEditor xmlTextEditor = _pcfBuilder.getXmlTextEditor();
    if (xmlTextEditor != null) {
      // Both lookups start from the leaf at the caret offset, and strict mode skips the leaf
      // itself. The attribute is null when the caret sits outside any attribute, for example
      // inside element text; in that case only the tag is selected.
      XmlAttribute xmlAttribute = PsiTreeUtil.getParentOfType(((XmlFile) pcfPsiFile.getElement()).findElementAt(xmlTextEditor.getEditor().getCaretModel().getOffset()), XmlAttribute.class, true);
      XmlTag nodeByLocation = PsiTreeUtil.getParentOfType(((XmlFile) pcfPsiFile.getElement()).findElementAt(xmlTextEditor.getEditor().getCaretModel().getOffset()), XmlTag.class, true);
      _pcfBuilder.setSelection(nodeByLocation);
      if (xmlAttribute != null) {
        JComponent selectedPropertiesPanel = PropertiesPCFHelper.getSelectedPropertiesPanel(getProject());
        // The attribute editor is made active later on the event thread, using the panel captured
        // now; the attribute's parent tag and its declared attribute locate the row.
        ApplicationManager.getApplication().invokeLater(() -> {
          if (selectedPropertiesPanel instanceof PropertiesPane) {
            ((PropertiesPane) selectedPropertiesPanel).makePropertyEditorActive(xmlAttribute.getParent(), PCFPsiUtil.getDeclaredAttribute(xmlAttribute.getParent(), xmlAttribute.getName()), 0, 0);
            ((PropertiesPane) selectedPropertiesPanel).makePropertyEditorVisible(PCFPsiUtil.getDeclaredAttribute(xmlAttribute.getParent(), xmlAttribute.getName()));
          }
        });

      }
    }

  }


  /**
   * Walks up the parents of the keyboard focus owner, so a text field nested inside a
   * PropertyCellEditor still counts; returns null when focus is elsewhere or nothing has focus.
   */
  private PropertyCellEditor findFocusedCellEditor() {
    Component focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
    while (focusOwner != null) {
      if (focusOwner instanceof PropertyCellEditor) {
        return (PropertyCellEditor) focusOwner;
      }
      focusOwner = focusOwner.getParent();
    }
    return null;
  }

  public void refresh() {
    XmlTag rootTag = ((XmlFile) pcfPsiFile.getElement()).getRootTag();
    // Unlike the constructor, there is no error-tag fallback here: a root without sub-tags makes
    // the root node null, and that null is passed on to the builder.
    _rootNode = rootTag != null && rootTag
        .getSubTags().length != 0
        ? (XmlTag) rootTag.getSubTags()[0]
        : null;
    setRootNode(_rootNode);
  }

  /**
   * Returns the root node within the pcf portion of the xml.
   *
   * @return XmlTag root of the xml doc
   */
  public XmlTag getRootNode() {
    return _rootNode;
  }

  /**
   * Sets the root node programmatically.
   *
   * @param r the root node to set
   */
  void setRootNode(XmlTag r) {
    _rootNode = r;
    // The builder is null when init stopped early, so only the field is updated.
    if (_pcfBuilder != null) {
      _pcfBuilder.setRootNode(_rootNode);
      _pcfBuilder.refreshSharedSections();
    }
  }

  /**
   * @return boolean indicating if doc is dirty and should be saved
   */
  public boolean isDirty() {
    // Always reports clean.
    return false;
  }

  public void commitChanges() {
    commitChanges(true);
  }

  public void commitChanges(boolean closeProperties) {
    if (closeProperties) {
      PropertiesPCFHelper.closeProperties(getProject(), false);
    }
    // Since _rootNode is the first sub-tag, its parent is the file's root tag; the view's own
    // virtual file is passed as the path base.
    PCFFileController.setSchemaLocationAttribute(_rootNode.getParentTag(), this.getVirtualFile());
  }

  public File getIOFile() {
    return VfsUtil.virtualToIoFile(getVirtualFile());
  }

  @Override
  public JComponent getComponent() {
    return this;
  }

  @Override
  public void dispose() {
    SmartPointerManager.getInstance(getProject()).removePointer(pcfPsiFile);
    // The pointer is released before anything else. Changes are committed only when a root node
    // exists, the file still exists on the local file system, the project is open and the commit
    // flag is set.
    if (_rootNode != null && LocalFileSystem.getInstance().exists(this.getVirtualFile())) {
      // we do not want to save if the file has been deleted
      if (getProject().isOpen() && this.getCommitOnDispose()) {
        commitChanges();
      }
    }
  }

  @Override
  public String getDisplayName() {
    return "display name stub";
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  public boolean canClipCut(Clipboard c) {
    // Cut and duplicate exclude the root controller; copy and delete only need some selection.
    return _pcfBuilder.getSelectedNodePanel() != null && _pcfBuilder.getSelectedNodePanel() != _pcfBuilder.getRootController();
  }

  public boolean canClipCopy(Clipboard c) {
    return _pcfBuilder.getSelectedNodePanel() != null;
  }

  public boolean canClipPaste(Clipboard c) {
    // Paste is always offered; clipboard contents that cannot be used are reported in clipPaste.
    return true;
  }

  public boolean canDuplicate() {
    return _pcfBuilder.getSelectedNodePanel() != null && _pcfBuilder.getSelectedNodePanel() != _pcfBuilder.getRootController();
  }

  public boolean canDelete() {
    return _pcfBuilder.getSelectedNodePanel() != null;
  }

  public void clipCut(Clipboard c) {
    String text = _pcfBuilder.doCut();
    if (text != null) {
      // This view is registered as owner; lostOwnership does nothing.
      c.setContents(new StringSelection(text), this);
    }
  }

  public void clipCopy(Clipboard c) {
    String text = _pcfBuilder.doCopy();
    if (text != null) {
      PCFPsiUtil.createValidTopTagFromText(getProject(), text);
      c.setContents(new StringSelection(text), this);
    }
  }

  public void clipPaste(Clipboard c) {
    try {
      // getData throws when the clipboard has no string flavor. rethrowUnignorableExceptions lets
      // some exceptions escape; any other failure, including one from doPaste, shows an error
      // message.
      String text = (String) c.getData(DataFlavor.stringFlavor);

      _pcfBuilder.doPaste(text);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      MessageDisplay.displayError( PCFBundle.message( "PCFEditorView.The_contents_of_the_clipboard_can_no" ) );
    }
  }

  public void duplicate() {
    _pcfBuilder.doDuplicate();
  }

  public void delete() {
    _pcfBuilder.doDelete();
  }

  public AtomicUndoManager getUndoManager() {
    // No undo manager is provided.
    return null;
  }

  public PCFBuilder getPCFEditor() {
    return _pcfBuilder;
  }


  public void verificationResultsUpdated(VerifyResultsBase errors) {
    // Guarded because the builder is null when init stopped early.
    if (_pcfBuilder != null)
      _pcfBuilder.verificationResultsUpdated(errors);
  }

  public void lostOwnership(Clipboard clipboard, Transferable contents) {
    //nothing needs to be done.
  }

  public boolean shouldEdit() {
    return PCFFileController.instance().acceptEdit(getProject(), this.getVirtualFile());
  }

  public void setXMLNode(XmlTag pcfNode) {
    // Only re-roots the builder; unlike setRootNode, it leaves _rootNode unchanged and does not
    // refresh shared sections.
    _pcfBuilder.setRootNode(pcfNode);
  }

  private boolean getCommitOnDispose() {
    return commitOnDispose.get();
  }

  public void setCommitOnDispose(boolean commitOnDispose) {
    this.commitOnDispose.set(commitOnDispose);
  }

  @Override
  public Object getData( @NonNls String dataId )
  {
    // For Find Usages, the whole PSI file is the target; all other data keys go to the superclass.
    if( UsageView.USAGE_TARGETS_KEY.is( dataId ) )
    {
      return calculateUsageTargets();
    }
    return super.getData( dataId );
  }

  protected UsageTarget[] calculateUsageTargets() {
    PsiFile psiFile = getPsiFile();
    if (psiFile != null) {
      return new UsageTarget[]{new PsiElement2UsageTargetAdapter(psiFile)};
    }
    // Null when the view has no PSI file.
    return null;
  }
}
