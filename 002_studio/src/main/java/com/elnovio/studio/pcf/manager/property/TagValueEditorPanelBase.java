/*
 * Shows an embedded editor over a virtual file that mirrors the text of one named child tag of the
 * owner's XML node, and writes the user's edits back into that tag. createEditor builds the file
 * and editor, loads the tag's text into it, and attaches a listener that batches changes into a
 * write command calling setContentText. getContentText and setContentText read and write the child
 * tag found under getParentNode, and refresh reloads the editor from that tag. Subclasses can
 * change the editor file's language, extension and setup.
 */
package com.elnovio.studio.pcf.manager.property;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.PCFFileEditor;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.PropertiesEditorPanel;
import com.elnovio.studio.util.IFileAccessRequestor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.concurrency.JobScheduler;
import com.intellij.lang.Language;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.event.DocumentAdapter;
import com.intellij.openapi.editor.event.DocumentEvent;
import com.intellij.openapi.editor.event.DocumentListener;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileTypes.PlainTextLanguage;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlTag;

import java.awt.BorderLayout;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * A base properties panel with a PSI-aware editor for manipulating the value of a tag.
 */
public abstract class TagValueEditorPanelBase extends PropertiesEditorPanel {

    /**
     * Node panel being edited; when it is null the constructor creates no editor, so editor stays
     * null.
     */
    private XMLNodePanel owner;
    private String _contentNodeName;
    private LightweightPsiAwareEditor editor;
    /**
     * Attached to the editor's virtual file; whatever file it is asked about, it asks for the
     * owner's PCF file to be made writable and returns the files that stayed read-only.
     */
    protected IFileAccessRequestor fileAccessRequestor = new IFileAccessRequestor() {
      public VirtualFile[] ensureFilesWritable(VirtualFile file) {
        return ReadonlyStatusHandler.getInstance(owner.getProject()).ensureFilesWritable(new VirtualFile[]{owner.getVirtualFile()}).getReadonlyFiles();
      }
    };
    private String _fileExtension;

    public TagValueEditorPanelBase(XMLNodePanel owner, String contentNodeName) {
        // Defaults to a plain .txt editor file, which matches the default plain-text language.
        this(owner, contentNodeName, "txt");
    }

    public TagValueEditorPanelBase(XMLNodePanel owner, String contentNodeName, String editorFileExtension) {
        super(owner);
        this.owner = owner;
        this._contentNodeName = contentNodeName;
        this._fileExtension = editorFileExtension;
        setLayout(new BorderLayout());

        if (owner == null) {
            // No PCF node to edit, so no editor is created
            return;
        }

        editor = createEditor();
        add(editor.getComponent(), BorderLayout.CENTER);
    }

    /**
     * Order matters: the listener is attached before refreshFromNodeText loads the initial text,
     * and setupEditor runs in between so subclasses see a fully wired editor.
     */
    protected LightweightPsiAwareEditor createEditor() {
        XmlTag node = getParentNode();
        Project project = owner.getProject();
        // Builds a name from the PCF file name, the node, the content tag name and the extension,
        // e.g. "Foo.pcf_INJECTED_" + node + "_Code_editor.txt" for content "Code" and extension
        // "txt".
        String newFileName = String.format("%s%s%s_%s%s.%s", owner.getVirtualFile().getName(), "_INJECTED_", node, _contentNodeName, "_editor", _fileExtension );
        final VirtualFile virtualFile = StudioUtilities.createVirtualFile(owner.getModule(), getLanguageForEditorFile(), newFileName, "");
        virtualFile.putCopyableUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, fileAccessRequestor);
        final LightweightPsiAwareEditor editor = new LightweightPsiAwareEditor(project, virtualFile, this);
        // disable undo
        final FileEditor selectedEditor = FileEditorManager.getInstance(project).getSelectedEditor(owner.getVirtualFile());
        // Undo is only disabled when the PCF file's selected editor is a PCFFileEditor.
        if (selectedEditor instanceof PCFFileEditor) {
            editor.disableUndo(selectedEditor, owner.getVirtualFile());
        }
        // This delays propagating user changes back to the PCF DOM
        DocumentListener documentListener = new DocumentAdapter() {
            private ScheduledFuture<?> _scheduledDocumentUpdate;
            // Copies the whole document into the content tag inside a write command, as PSI
            // changes need one.
            private WriteCommandAction writeAction = new WriteCommandAction(project) {
              protected void run(@NotNull Result result) throws Throwable {
                setContentText(editor.getDocument().getText());
              }
            };
            final Runnable scheduleRunable = writeAction::execute;

            public void documentChanged(DocumentEvent event) {
                if (owner != null) {
                    Object oldValue = getContentText();
                    // When the document already matches the tag text, as right after
                    // refreshFromNodeText loads it, nothing is written back.
                    if (oldValue.toString().equals(editor.getDocument().getText())) {
                        return;
                    }

                    // Each change cancels the pending write and schedules a new one a second
                    // later, so keys typed at 0, 300 and 600 ms lead to one write at about 1600
                    // ms.
                    if (_scheduledDocumentUpdate != null) {
                        _scheduledDocumentUpdate.cancel(false);
                    }
                    _scheduledDocumentUpdate = JobScheduler.getScheduler().schedule(scheduleRunable, 1000, TimeUnit.MILLISECONDS);

                }
            }
        };

        // The listener is registered with the editor as its disposable, so it goes away with the
        // editor.
        editor.getDocument().addDocumentListener(documentListener, editor);
        // On disposal the access requestor is cleared from the virtual file.
        Disposer.register(editor, () -> virtualFile.putCopyableUserData(IFileAccessRequestor.FILE_ACCESS_REQUESTOR, null));
        setupEditor(editor);
        refreshFromNodeText(editor.getDocument());
        return editor;
    }

    protected void setupEditor(LightweightPsiAwareEditor editor) {
        // E.g., disable highlighting
    }

    protected Language getLanguageForEditorFile() {
        return PlainTextLanguage.INSTANCE;
    }

    protected XmlTag getParentNode() {
        return owner.resolveXmlNode();
    }

    /**
     * First direct sub-tag of the parent node with the content tag name, or null if there is none.
     */
    public XmlTag getContentNode() {
        return getParentNode().findFirstSubTag(_contentNodeName);
    }

    /**
     * Returns either the text or CDATA text of the content node; or empty string.
     */
    public String getContentText() {
        XmlTag node = getContentNode();
        String txt;
        // A missing content tag reads as an empty string rather than null.
        if (node == null) {
            txt = "";
        } else {
            txt = StringUtil.asStringOrEmpty(PCFPsiUtil.getTrimmedText(node.getValue()));
        }
        return txt;
    }


    public void setContentText(String text) {
        XmlTag node = getParentNode();
        // Blank or whitespace-only text, e.g. "  \n", removes the content tag instead of storing
        // empty text.
        if (text.length() == 0 || text.trim().length() == 0) {
            PCFPsiUtil.removeChildElement(node, getContentNode());
        } else {
            // Set/Create the content node
            XmlTag code = getContentNode() != null ? getContentNode() : PCFPsiUtil.getOrCreateChildElement(node, _contentNodeName);
            PCFPsiUtil.setTagValue(code, text, true);
        }
    }

    @Override
    public IPropertyEditor makePropertyEditorActive(XmlTag node, XmlAttributeDeclaration propertyInfo, int startSelection, int selectionEnd) {
        editor.getContentComponent().requestFocus();
        editor.getEditor().getEditor().getSelectionModel().setSelection(startSelection, selectionEnd);
        return null;
    }

    @Override
    public void makePropertyEditorVisible(XmlAttributeDeclaration propertyInfo) {
    }

    @Override
    public void refresh() {
        // The editor only exists when an owner was given, so a null owner means there is nothing
        // to reload.
        if (owner != null) {   // Sometimes it is null
            refreshFromNodeText(editor.getDocument());
        }
    }

    private void refreshFromNodeText(final Document document) {
        // Replacing document text needs write access, hence the write action.
        ApplicationManager.getApplication().runWriteAction((Runnable) () -> document.setText(getContentText()));
    }

    public LightweightPsiAwareEditor getEditor() {
        return editor;
    }

}
