// Stand-in for the IDE platform's gutter marks of a text editor (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeHighlighting.TextEditorHighlightingPass;
import com.intellij.codeInsight.daemon.LineMarkerInfo;
import com.intellij.codeInsight.daemon.LineMarkerProvider;
import com.intellij.lang.LanguageExtensionPoint;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the line marker providers registered for the file's language for the marks of the file's elements and shows each
 * mark's icon in the editor's gutter at the line of its element, with its tooltip; a click on the
 * icon runs the mark's navigation.
 */
public class LineMarkersPass extends TextEditorHighlightingPass {
  private final List<LineMarkerInfo> myMarkers = new ArrayList<>();

  public LineMarkersPass(Project project, VirtualFile file, Editor editor) {
    super(project, file, editor);
  }

  protected void collectFrom(PsiFile file) {
    List<PsiElement> elements = CollectHighlightsUtil.getElementsInRange(file, 0, file.getTextLength());
    for (LineMarkerProvider provider : LanguageExtensionPoint.<LineMarkerProvider>allForLanguage("com.intellij.codeInsight.lineMarkerProvider", file.getLanguage())) {
      for (PsiElement element : elements) {
        LineMarkerInfo info = provider.getLineMarkerInfo(element);
        if (info != null) myMarkers.add(info);
      }
      provider.collectSlowLineMarkers(elements, myMarkers);
    }
  }

  public void applyInformationToEditor() {
    if (!(myEditor.getComponent() instanceof JScrollPane) || !(myEditor.getContentComponent() instanceof JTextComponent)) return;
    ((JScrollPane) myEditor.getComponent()).setRowHeaderView(myMarkers.isEmpty() ? null : new Gutter((JTextComponent) myEditor.getContentComponent(), myMarkers));
  }

  /** The icons of the marks beside the lines of the text. */
  private static class Gutter extends JComponent {
    private final JTextComponent myText;
    private final List<LineMarkerInfo> myMarkers;

    Gutter(JTextComponent text, List<LineMarkerInfo> markers) {
      myText = text;
      myMarkers = markers;
      setToolTipText("");
      addMouseListener(new MouseAdapter() {
        @Override
        @SuppressWarnings("unchecked")
        public void mouseClicked(MouseEvent e) {
          LineMarkerInfo marker = at(e.getY());
          if (marker != null && marker.getNavigationHandler() != null) marker.getNavigationHandler().navigate(e, marker.getElement());
        }
      });
    }

    /** The mark on the line at the height given, or null. */
    LineMarkerInfo at(int y) {
      for (LineMarkerInfo marker : myMarkers) {
        Rectangle line = line(marker);
        if (line != null && y >= line.y && y < line.y + line.height) return marker;
      }
      return null;
    }

    private Rectangle line(LineMarkerInfo marker) {
      try {
        return myText.modelToView(Math.min(marker.startOffset, myText.getDocument().getLength()));
      }
      catch (BadLocationException e) {
        return null;
      }
    }

    @Override
    public Dimension getPreferredSize() {
      return new Dimension(20, myText.getPreferredSize().height);
    }

    @Override
    protected void paintComponent(Graphics g) {
      for (LineMarkerInfo marker : myMarkers) {
        Rectangle line = line(marker);
        Icon icon = marker.getIcon();
        if (line != null && icon != null) icon.paintIcon(this, g, 2, line.y + (line.height - icon.getIconHeight()) / 2);
      }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
      LineMarkerInfo marker = at(event.getY());
      return marker == null ? null : marker.getLineMarkerTooltip();
    }
  }
}
