/*
 * Renders each list entry, cast to TypeKey, as one row: the code, a hyphen separator and the
 * display name in the project locale. setUpLabels builds the row layout once. setLabelsValues then
 * sets the text, colors, font and enabled state for each entry from the list.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.project.ProjectProperties;

import gw.entity.TypeKey;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;

public class TypeListCellRenderer extends AbstractRangeCellRenderer {
  private JLabel _hyphen;
  private JLabel _labelName;
  private JLabel _labelCode;

  public TypeListCellRenderer(JList list) {
    super(list);
    init();
  }

  /**
   * Gives the pixel width of the entry's code in the given font. Unlike setLabelsValues, it has no
   * null check.
   */
  protected int getCodeWidth(FontMetrics metrics, Object value) {
    TypeKey key = (TypeKey) value;
    return metrics.stringWidth(key.getCode());
  }

  protected void setUpLabels() {
    _labelCode = new JLabel() {
      public Dimension getPreferredSize() {
        Dimension pref = super.getPreferredSize();
        // Only the width is replaced and the computed height is kept. Every code label therefore
        // takes the inherited _iMaxCodeWidth, so hyphens and names line up across rows of any code
        // length.
        pref.width = _iMaxCodeWidth;
        return pref;
      }
    };
    _labelCode.setOpaque(false);

    _labelName = new JLabel();
    _labelName.setOpaque(false);

    JPanel codePanel = new JPanel(new BorderLayout());
    codePanel.setOpaque(false);
    _hyphen = new JLabel("  -  ");
    _hyphen.setOpaque(false);

    // The code sits on the west and the hyphen on the east of their own panel, so the hyphen
    // always follows the fixed-width code column.
    codePanel.add(_labelCode, BorderLayout.WEST);
    codePanel.add(_hyphen, BorderLayout.EAST);

    add(codePanel, BorderLayout.WEST);
    add(_labelName, BorderLayout.CENTER);
  }

  protected void setLabelsValues(JList list, Object value, boolean isSelected) {
    TypeKey typecode = (TypeKey) value;

    // All three labels take the list's selection or normal foreground together, so a row's parts
    // never differ in color.
    if(isSelected) {
      _labelName.setForeground(list.getSelectionForeground());
      _labelCode.setForeground(list.getSelectionForeground());
      _hyphen.setForeground(list.getSelectionForeground());
    }
    else {
      _labelName.setForeground(list.getForeground());
      _labelCode.setForeground(list.getForeground());
      _hyphen.setForeground(list.getForeground());
    }

    _labelCode.setEnabled(list.isEnabled());
    _labelCode.setFont(list.getFont());
    // A null entry shows an empty code and name instead of throwing.
    _labelCode.setText(typecode == null ? "" : typecode.getCode());

    _labelName.setEnabled(list.isEnabled());
    _labelName.setFont(list.getFont());
    _labelName.setText(typecode == null ? "" : typecode.getDisplayName(ProjectProperties.getInstance().getLocale()));

    _hyphen.setEnabled(list.isEnabled());
    _hyphen.setFont(list.getFont());
  }
}
