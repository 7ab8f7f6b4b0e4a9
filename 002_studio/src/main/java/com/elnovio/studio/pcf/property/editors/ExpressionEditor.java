/*
 * A property editor whose value is the text of an embedded PSI-aware code editor, shown inside an
 * inner cell panel. The panel also has an arrow button, hidden at first, that opens a true/false
 * menu. init builds the cell panel, and initUi takes the embedded editor from createEditor. Every
 * later call reads or writes that editor's document. Text is written only inside application write
 * actions, and getValue reports an empty document as null.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.elnovio.studio.util.LightweightPsiAwareEditor;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.ui.JBPopupMenu;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;

import org.apache.commons.lang.ObjectUtils;

public class ExpressionEditor extends BaseEditor {

  /**
   * Created in init and null before it, so every other method here needs init to have run first.
   */
  protected ExpressionCellEditor _cellEditor;
  /**
   * Only stored and returned by isReadonly; it does not touch the cell editor's enabled or
   * focusable state.
   */
  private boolean _readOnly;

  @Override
  public void setValue(Object obj) {
  }

  @Override
  public void clearValue() {
    // Runs in a write action, after which getValue returns null.
    _cellEditor.clearValue();
  }

  @Override
  public boolean consumesUpDownArrows() {
    return false;
  }

  @Override
  public boolean consumesEnter() {
    return false;
  }

  @Override
  public void init(XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer propertyEditorContainer) {
    // The base init runs before the cell panel exists, so anything it sets up is ready when initUi
    // runs.
    super.init(propertyInfo, propertyEditorContainer);
    _cellEditor = new ExpressionCellEditor();
    // initUi calls createEditor and then uses the result at once.
    _cellEditor.initUi();
  }

  @Override
  public void selectRange(int startSelection, int selectionEnd) {
    // Both offsets index the document text, start first, and select the characters between them.
    _cellEditor._editor.getEditor().getEditor().getSelectionModel().setSelection(startSelection, selectionEnd);
  }

  @Override
  public String getValue() {
    String text = _cellEditor._editor.getDocument().getText();
    // An empty document maps to null, so a cleared expression and an unset one look the same, e.g.
    // "" gives null while "x" gives "x".
    return text.length() == 0 ? null : text;
  }

  @Override
  public boolean isReadonly() {
    return _readOnly;
  }

  @Override
  public void setReadonly(boolean bReadonly) {
    _readOnly = bReadonly;
  }

  @Override
  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  @Override
  public void activate() {
    // Focuses the same content component that carries the key listener and focus listeners.
    JComponent jTextComponent = _cellEditor._editor.getContentComponent();
    jTextComponent.requestFocusInWindow();
  }

  @Override
  public boolean isSingleLine() {
    return false;
  }

  /**
   * Hook for the embedded editor. The result must not be null, because initUi calls
   * getContentComponent and getComponent on it straight away.
   */
  protected LightweightPsiAwareEditor createEditor() {
    return null;
  }

  /**
   * Inner class, so getEditor returns the enclosing ExpressionEditor. It lays the code editor out
   * in the centre and the arrow button on the east side.
   */
  public class ExpressionCellEditor extends PropertyCellEditor {
    public LightweightPsiAwareEditor _editor;
    private JBPopupMenu _popupMenu;
    /**
     * Starts hidden and is shown only through setBooleanPopupButtonVisible.
     */
    public JButton _showPopupBtn;

    @Override
    public IPropertyEditor getEditor() {
      return ExpressionEditor.this;
    }

    @Override
    public void addFocusListenerToEditor(FocusListener listener) {
      getEditorComponent().addFocusListener(listener);
    }

    @Override
    public JComponent getEditorComponent() {
      return _editor.getContentComponent();
    }

    private void initUi() {
      setLayout(new BorderLayout());
      _editor = createEditor();

      // Keys typed in the code editor reach this panel as its KeyListener.
      getEditorComponent().addKeyListener(this);
      _showPopupBtn = StudioUtilities.createArrowButton();
      _showPopupBtn.setVisible(false);
      // A non-focusable button does not take focus from the code editor when clicked.
      _showPopupBtn.setFocusable(false);
      _showPopupBtn.addMouseListener(new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent mouseEvent) {
          toggleBooleanPopup();
        }
      });

      add(_showPopupBtn, BorderLayout.EAST);
      _popupMenu = new JBPopupMenu();
      _popupMenu.add(new ExpressionLiteralAction("true"));
      _popupMenu.add(new ExpressionLiteralAction("false"));
      _popupMenu.setBorder(BorderFactory.createLineBorder(Color.BLACK));
      add(_editor.getComponent(), BorderLayout.CENTER);
    }

    public void toggleBooleanPopup() {
      // The menu is as wide as the editor plus the button, so it spans the whole cell. For
      // example, 200 + 20 gives 220 px, and the height stays at its preferred value.
      _popupMenu.setPreferredSize(new Dimension(_editor.getComponent().getBounds().width + _showPopupBtn.getBounds().width, _popupMenu.getPreferredSize().height));
      // Placed at x 0 and y equal to the editor's height, so it drops just below the editor.
      _popupMenu.show(_editor.getComponent(), 0, _editor.getComponent().getBounds().height);
    }

    public void setBooleanPopupButtonVisible(boolean visible) {
      _showPopupBtn.setVisible(visible);
    }

    public void changeString(final String strValue, boolean bChangeUI) {
      // A null-tolerant comparison, so identical text returns early and no write action or
      // document change happens.
      if (ObjectUtils.equals(_editor.getDocument().getText(), strValue)) {
        return;
      }

      // The document may only be changed in a write action, and the focus request runs inside it
      // too.
      ApplicationManager.getApplication().runWriteAction(() -> {
        _editor.getDocument().setText(strValue);
        _editor.getContentComponent().requestFocus();
      });
    }

    @Override
    public void setReadOnly(boolean bReadonly) {
      // Disabled and unfocusable together, so a read-only cell can neither be typed into nor
      // tabbed into; revalidate then refreshes the layout.
      _editor.getContentComponent().setEnabled(!bReadonly);
      _editor.getContentComponent().setFocusable(!bReadonly);
      revalidate();
    }

    void clearValue() {
      ApplicationManager.getApplication()
        .runWriteAction(() -> _editor.getDocument().setText(""));
    }

    /**
     * One menu entry whose label and inserted text are the same literal, "true" or "false".
     */
    private class ExpressionLiteralAction extends AbstractAction {
      private String _literal;

      public ExpressionLiteralAction(String literal) {
        super(literal);
        _literal = literal;
      }

      @Override
      public void actionPerformed(ActionEvent actionEvent) {
        // The text is written only when openForEdit returns true, as an undo-transparent change
        // inside a write action.
        if (openForEdit()) {
          ApplicationManager.getApplication().runWriteAction(
                  () -> CommandProcessor.getInstance().runUndoTransparentAction(() -> changeString(_literal, true))
          );
        }
      }
    }
  }

}
