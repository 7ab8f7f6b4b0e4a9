/*
 * The error list is changed only through the ValidationErrors object from getValidationErrors.
 * Each add, remove or clear runs update, which sorts the errors, rebuilds the list model, writes
 * the count into the title and shows the strip only while errors exist. The list renders each
 * error as its title plus its description and navigates on a double-click.
 */
package com.elnovio.studio.metadata.ui.actions.validation;

import com.elnovio.studio.StudioBundle;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlElement;
import com.intellij.ui.components.JBScrollPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Strip under a metadata editor listing its validation errors. It is hidden while there are none;
 * double-clicking an error navigates to its location.
 */
public class ValidationErrorsComponent extends JPanel {
  private final List<ValidationError> myErrors = new ArrayList<>();
  private final DefaultListModel<ValidationError> myListModel = new DefaultListModel<>();
  private final JList<ValidationError> myList = new JList<>(myListModel);
  private final JLabel myTitle = new JLabel();
  /**
   * Each mutation ends in update, so the list, title and visibility stay in step with myErrors.
   */
  private final ValidationErrors myValidationErrors = new ValidationErrors() {
    public void addError(@NotNull ValidationError error) {
      myErrors.add(error);
      update();
    }

    public void removeError(@NotNull ValidationError error) {
      myErrors.remove(error);
      update();
    }

    public void clearErrors() {
      myErrors.clear();
      update();
    }

    /**
     * Errors located at the element or inside it.
     */
    public List<ValidationError> getErrors(XmlElement element) {
      List<ValidationError> result = new ArrayList<>();
      for (ValidationError error : myErrors) {
        // Walks up from the error's location through its parents. The error counts when the
        // element is its location or any ancestor of it. The break adds each error at most once,
        // and an error with no location never matches.
        for (PsiElement e = error.getLocation(); e != null; e = e.getParent()) {
          if (e == element) {
            result.add(error);
            break;
          }
        }
      }
      return result;
    }

    public List<ValidationError> getErrors() {
      // A read-only view of the live list, so it reflects later changes and the sorted order.
      return Collections.unmodifiableList(myErrors);
    }
  };

  public ValidationErrorsComponent() {
    super(new BorderLayout());
    myList.setCellRenderer(new DefaultListCellRenderer() {
      @Override
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        ValidationError error = (ValidationError) value;
        // When the description equals the title, the text is shown once. Otherwise the text reads
        // "title: description".
        String text = error.getDescription().equals(error.getPlainTextTitle()) ? error.getPlainTextTitle() : error.getPlainTextTitle() + ": " + error.getDescription();
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
      }
    });
    myList.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // The first click of a double-click has already selected the row, so the second click
        // finds it selected.
        ValidationError error = myList.getSelectedValue();
        if (e.getClickCount() == 2 && error != null) {
          error.navigate();
        }
      }
    });
    JBScrollPane scrollPane = new JBScrollPane(myList);
    scrollPane.setPreferredSize(new Dimension(100, 80));
    add(myTitle, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
    // Hidden until the first error arrives.
    setVisible(false);
  }

  public ValidationErrors getValidationErrors() {
    return myValidationErrors;
  }

  private void update() {
    // Sorts in place, so getErrors also returns the errors in sorted order.
    Collections.sort(myErrors);
    myListModel.clear();
    for (ValidationError error : myErrors) {
      myListModel.addElement(error);
    }
    myTitle.setText(StudioBundle.message("Metadata.ValidationErrors", myErrors.size()));
    setVisible(!myErrors.isEmpty());
    // Needed so the enclosing layout gives or takes the strip's space when its visibility changes.
    revalidate();
  }
}
