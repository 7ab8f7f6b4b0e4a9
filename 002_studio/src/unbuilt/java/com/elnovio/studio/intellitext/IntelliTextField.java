/*
 * Text field panel that validates its text through an IIntelliTextModel, tints itself red when
 * invalid, and can open a completion popup. Every insert or remove in the document triggers
 * verify(), which stores validity and repaints. Subclasses choose the popup; Ctrl+Space or the
 * advice button opens it, and a picked entry is written back into the text. Clipboard actions work
 * on the inner editor, and cut is grouped as one undo step when an undo manager is present.
 */
package com.elnovio.studio.intellitext;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.util.StudioTextField;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.util.XPToolBarButton;
import com.elnovio.studio.view.IEditable;
import com.intellij.ui.components.JBTextField;
import com.intellij.ui.components.panels.NonOpaquePanel;

import gw.gosu.ij.util.ExceptionHandling;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

public abstract class IntelliTextField extends NonOpaquePanel implements IEditable, ClipboardOwner {
    /**
     * Red with low alpha, so the text stays readable under the error tint.
     */
    static final Color ERROR_OVERLAY_COLOR = new Color( 255, 0, 0, 30 );
    /**
     * Static, so only one popup is open across all fields: opening a new one hides any other.
     */
    private static AbstractPopup _activePopup;
    /**
     * When true, popup choices are appended with commas instead of replacing the text.
     */
    private final boolean _allowsMultiSelect;
    private IIntelliTextModel _intelliTextModel;
    private JTextComponent _editor;
    private boolean _bRequired;
    /**
     * Set only through setValid, which also repaints so the error tint follows the value.
     */
    private boolean _bValid;
    private ChainedDocumentFilter _docFilter;
    private AtomicUndoManager _undoMgr;

    protected IntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IIntelliTextModel intelliTextModel, boolean bRequired, boolean allowsMultiSelect) {
        this(docFilter, undoMgr, intelliTextModel, bRequired, allowsMultiSelect, null);
    }

    /**
     * configUi is called from this constructor, so subclass overrides it calls, such as
     * hasIntelliTextPopup, run before subclass fields are set.
     */
    protected IntelliTextField(ChainedDocumentFilter docFilter, AtomicUndoManager undoMgr, IIntelliTextModel intelliTextModel, boolean bRequired, boolean allowsMultiSelect, String text) {
        _docFilter = docFilter;
        _undoMgr = undoMgr;
        _intelliTextModel = intelliTextModel;
        _bRequired = bRequired;
        _allowsMultiSelect = allowsMultiSelect;

        configUi(text);
    }

    protected abstract boolean hasIntelliTextPopup();

    protected abstract AbstractPopup getIntelliTextPopup();

    protected JTextComponent createTextField(String text) {
        JBTextField field = new StudioTextField(text) {
            @Override
            public void paintComponent(Graphics g) {
                super.paintComponent(g);

                // The tint is painted over the normal text rendering, only while the last verify()
                // found the value invalid.
                if (!isValidValue()) {
                    g.setColor(ERROR_OVERLAY_COLOR);
                    g.fillRect(getX(), getY(), getWidth(), getHeight());
                }
            }

            @Override
            public void setDocument(Document doc) {
                super.setDocument(doc);

                // setDocument runs inside the field's own constructor, before createTextField
                // returns and _editor is assigned, so the filter and listener are attached later
                // on the event thread.
                EventQueue.invokeLater(() -> {
                    if (_docFilter != null) {
                        ((AbstractDocument) _editor.getDocument()).setDocumentFilter(_docFilter);
                    }
                    if (_editor != null) {
                        _editor.getDocument().addDocumentListener(new TextChangeHandler());
                    }
                });
            }
        };

        // Uses the look-and-feel text area font instead of the text field default.
        field.setFont((Font) UIManager.getDefaults().get("TextArea.font"));
        return field;
    }

    @Override
    public boolean canClipCut(Clipboard c) {
        // Cut needs both a selection to copy and an editable field to delete from.
        return canClipCopy(c) && canClipPaste(c);
    }

    @Override
    public boolean canClipCopy(Clipboard c) {
        return getEditor().getSelectedText() != null;
    }

    @Override
    public boolean canClipPaste(Clipboard c) {
        return getEditor().isEditable();
    }

    @Override
    public boolean canDuplicate() {
        return false;
    }

    @Override
    public boolean canDelete() {
        // Deletion needs a selection and an editable field.
        return getEditor().getSelectedText() != null && getEditor().isEditable();
    }

    @Override
    public void clipCut(Clipboard c) {
        if (!canClipCut(c)) {
            return;
        }

        // Copy and delete form one undo atom, so a single undo restores the cut text; the finally
        // block closes the atom even if either step throws.
        AtomicUndoManager undoMgr = getUndoManager();
        try {
            if (undoMgr != null) {
                undoMgr.beginUndoAtom("Cut");
            }

            // copy to clipboard then delete

            clipCopy(c);
            delete();
        } finally {
            if (undoMgr != null) {
                undoMgr.endUndoAtom();
            }
        }
    }

    @Override
    public void clipCopy(Clipboard c) {
        if (!canClipCopy(c)) {
            return;
        }

        try {
            Transferable contents = getClipCopyContents();
            if (contents == null) {
                return;
            }

            // Registers this field as clipboard owner; lostOwnership does nothing.
            c.setContents(contents, this);
        } catch (Exception e) {
            // Unignorable exceptions are rethrown, and all others are reported as a non-fatal
            // error instead of failing the copy.
            ExceptionHandling.rethrowUnignorableExceptions(e);
            UIUtil.showNonFatalError(null, e);
        }
    }

    @Override
    public void clipPaste(Clipboard c) {
        if (!canClipPaste(c)) {
            return;
        }

        Transferable t = c.getContents(this);
        if (t == null) {
            return;
        }

        // Only plain string content is pasted; other clipboard data is ignored without error.
        if (t.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                String strContents = (String) t.getTransferData(DataFlavor.stringFlavor);
                // Replaces the current selection, or inserts at the caret when nothing is
                // selected.
                getEditor().replaceSelection(strContents);
            } catch (Exception e) {
                ExceptionHandling.rethrowUnignorableExceptions(e);
                // Unlike copy, paste failures are rethrown as runtime exceptions.
                throw ExceptionHandling.wrapAsRuntimeException(e);
            }
        }
    }

    @Override
    public void duplicate() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void delete() {
        if (canDelete()) {
            getEditor().replaceSelection("");
        }
    }

    public JTextComponent getEditor() {
        return _editor;
    }

    public JComponent getComponent() {
        return this;
    }

    public void parse() {
        // The parse result is not kept; only parsing side effects of the model matter here.
        _intelliTextModel.parseElement(getText());
    }

    public IIntelliTextModel getIntelliTextModel() {
        return _intelliTextModel;
    }

    public boolean isRequired() {
        return _bRequired;
    }

    public boolean isValidValue() {
        return _bValid;
    }

    /**
     * Parses the current text each time; null means the model could not parse it.
     */
    public Object getValue() {
        return _intelliTextModel.parseElement(getText());
    }

    public String getText() {
        return _editor.getText();
    }

    public void setTextFromPopup(String popupSelectedText) {
        String existingText = _editor.getText();
        // Example: with multi-select, existing "a" and choice "b" give "a,b"; empty or
        // whitespace-only text is replaced outright.
        if (_allowsMultiSelect && existingText != null && existingText.trim().length() != 0) {
            _editor.setText(existingText + "," + popupSelectedText);
        } else {
            _editor.setText(popupSelectedText);
        }
    }

    public AtomicUndoManager getUndoManager() {
        return _undoMgr;
    }

    @Override
    public Dimension getPreferredSize() {
        // Width comes from the panel layout, but height follows the editor field, so the advice
        // button cannot make the panel taller.
        Dimension dim = super.getPreferredSize();

        // height follows the editor field
        dim.height = _editor.getPreferredSize().height;

        return dim;
    }

    private void configUi(String text) {
        setLayout(new BorderLayout());
        setFocusable(false);
        _editor = createTextField(text);
        // Verifies on every text change from the start, since the listener in setDocument is only
        // attached later.
        _editor.getDocument().addDocumentListener(new TextChangeHandler());

        // Removing before adding keeps the undo manager from being registered twice on the
        // document.
        if (_undoMgr != null) {
            _editor.getDocument().removeUndoableEditListener(_undoMgr);
            _editor.getDocument().addUndoableEditListener(_undoMgr);
        }

        add(_editor, BorderLayout.CENTER);

        // The advice button sits to the right of the editor only for subclasses that offer a
        // popup.
        if (hasIntelliTextPopup()) {
            add(makeAdviceButton(), BorderLayout.EAST);
        }

        // Deferred to the event thread so the first validity check runs after construction has
        // finished.
        EventQueue.invokeLater(this::verify);

        // enable smart help
        _editor.getInputMap().put(KeyStroke.getKeyStroke("control SPACE"), "_smartHelp");
        // Ctrl+Space does nothing when the subclass offers no popup.
        _editor.getActionMap().put("_smartHelp", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (hasIntelliTextPopup()) {
                    displayPopup();
                }
            }
        });

        // Right-clicks on the editor use the shared menu from EditorContextMenuHandler.
        _editor.addMouseListener(new ScriptEditorPopupHandler(this, EditorContextMenuHandler.instance()));
    }

    private XPToolBarButton makeAdviceButton() {
        XPToolBarButton btnAdvice = new XPToolBarButton(StudioIcons.ADVICE, 0);
        btnAdvice.setToolTipText(StudioBundle.message("IntelliTextField.Display_SmartHelp__Ctrl_Space"));
        btnAdvice.addActionListener(e -> displayPopup());
        return btnAdvice;
    }

    protected void displayPopup() {
        // A new popup is requested on every call, and any popup still open from any field is
        // hidden first.
        AbstractPopup popup = getIntelliTextPopup();

        if (_activePopup != null) {
            _activePopup.setVisible(false);
            _activePopup = null;
        }
        _activePopup = popup;

        String strValue = getText();
        if (strValue != null) {
            // Text the model can parse preselects that element in the popup; unparsable text is
            // used to filter the popup's entries instead.
            Object element = _intelliTextModel.parseElement(strValue);
            if (element != null) {
                popup.setValue(element);
            } else {
                popup.filterDisplay();
            }
        }

        // The event source carries the chosen entry as a string; surrounding quotes are removed
        // before it goes into the field.
        popup.addNodeChangeListener(e -> {
            String strValue1 = (String) e.getSource();
            setTextFromPopup(removeQuotes(strValue1));

            _editor.requestFocusInWindow();
            // there is a bug in swings AbstractPopup that can cause the focus to get wonky and user events to be eaten.
            // this fixes that!
            fixSwingFocusBugWhenPopupCloses();

            repaint();
        });

        // Anchored at the panel's bottom-left corner, so the popup opens just below the field.
        popup.show(this, 0, getHeight());
        // Focus is returned to the editor after the popup has been shown, so typing continues in
        // the field.
        EventQueue.invokeLater(() -> {
            _editor.requestFocus();
            _editor.repaint();
        });
    }

    /**
     * Sends a synthetic mouse press at (3, 3) to the root pane; nothing happens if no root pane is
     * found.
     */
    void fixSwingFocusBugWhenPopupCloses() {
        JRootPane pane = StudioUtilities.rootPaneForComponent(this);
        if (pane != null) {
            // shift focus to another component, as if the user clicked somewhere in the app
            MouseEvent event = new MouseEvent(this, MouseEvent.MOUSE_PRESSED,
                    System.currentTimeMillis(),
                    0, // modifiers
                    3, // x
                    3, // y
                    1, // clickCount
                    false);    // popupTrigger
            pane.dispatchEvent(event);
        }
    }

    private void setValid(boolean bValid) {
        _bValid = bValid;
        repaint();
    }

    public void verify() {
        String strValue = getText();
        // Empty or null text is valid only when the field is not required; other text is valid
        // only if the model parses it to a non-null value.
        if (strValue == null || strValue.length() == 0) {
            setValid(!isRequired());
        } else {
            setValid(_intelliTextModel.parseElement(strValue) != null);
        }
    }

    /**
     * Strips at most one double quote from each end: "\"abc\"" becomes "abc", and "\"" becomes the
     * empty string. The argument must not be null, since the StringBuilder constructor rejects
     * null.
     */
    public static String removeQuotes(String strValue) {
        StringBuilder sbValue = new StringBuilder(strValue);
        if (sbValue.length() > 0) {
            if (sbValue.charAt(0) == '"') {
                sbValue.deleteCharAt(0);
            }
            if (sbValue.length() > 0 && sbValue.charAt(sbValue.length() - 1) == '"') {
                sbValue.deleteCharAt(sbValue.length() - 1);
            }
        }
        return sbValue.toString();
    }

    private Transferable getClipCopyContents() {
        Transferable contents = null;
        String strSelection = getEditor().getSelectedText();
        // Returns null when nothing is selected, which makes clipCopy leave the clipboard
        // unchanged.
        if (strSelection != null && strSelection.length() > 0) {
            contents = new StringSelection(strSelection);
        }
        return contents;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {

    }

    @Override
    public void requestFocus() {
        // Focus goes to the inner editor and all its text is selected, so typing replaces the
        // whole value.
        _editor.requestFocus();
        _editor.selectAll();
    }

    /**
     * changedUpdate ignores attribute-only changes; any insert or remove makes verify() run again.
     */
    class TextChangeHandler implements DocumentListener {
        @Override
        public void changedUpdate(DocumentEvent e) {
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            verify();
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            verify();
        }
    }
}
