/*
 * Edits the display name of one step per locale. There is one text area for each locale name in
 * the module, each prefilled with that locale's localized name or, when none exists, the step id.
 * Typing marks the controller dirty, and moving focus out of any area commits through the
 * controller's main view. commitChanges runs a write action that syncs each area into the step's
 * localization entries: text equal to the step id removes the entry, and any other text creates or
 * updates it. The locale-to-area map is the state shared between panel building and commit.
 */
package com.elnovio.studio.workflow.view.iviews;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.l10n.GosuI18nUtil;
import com.elnovio.studio.util.ExecutionUtil;
import com.elnovio.studio.util.ScrollablePanel;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.StepLocalization;
import com.elnovio.studio.workflow.view.resourcetrees.WorkflowStepResourceTree;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.components.JBScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import org.apache.commons.lang.StringUtils;

public class WorkflowStepLocalizationView extends AbstractWorkflowView {
  protected JComponent _panel;
  private Step _step;
  /**
   * This map is keyed by locale name and filled only by generateMainPanel. commitChanges iterates
   * it, so a commit before the panel exists changes nothing.
   */
  private Map<String, JTextArea> _valuesPerLocale = new HashMap<String, JTextArea>();

  public WorkflowStepLocalizationView(WorkflowProcessController controller, Step step, WorkflowStepResourceTree resourceTree, Project project, VirtualFile file) {
    // This view passes no editor to the base class and is driven entirely by the controller and
    // the step.
    super(null, controller);
    _step = step;
    WorkflowStepResourceTree _resourceTree = resourceTree;
  }

  /**
   * One adapter is shared by every locale area. When focus leaves an area, it commits the
   * controller's main view, and it does nothing when no controller is set.
   */
  final FocusAdapter focusAdapter = new FocusAdapter() {
    @Override
    public void focusLost(FocusEvent e) {
      if( getController() != null ) {
        getController().getMainView().commitChanges();
      }
    }
  };


  @Override
  public String getDisplayName() {
    return WorkflowBundle.message("WorkflowStepLocaleEditor.Title");
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return null;
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return _step;
  }

  @Override
  protected JComponent generateMainPanel() {
    ScrollablePanel valueBox = new ScrollablePanel();
    valueBox.setLayout(new BoxLayout(valueBox, BoxLayout.PAGE_AXIS));
    valueBox.setBackground(Color.WHITE);
    valueBox.setUnit(5);
      // An empty collection of locale names gives an empty panel and a commit that writes nothing.
      Collection<String> languages = GosuI18nUtil.getAllLocaleNames(getModule());
      final Box perLocaleBox = new Box(BoxLayout.PAGE_AXIS);
      for( String language : languages ) {
        final JTextArea localeArea = createValueArea(_step, language);
        // Each area is stored by locale so commitChanges can read its text back.
        _valuesPerLocale.put(language, localeArea);
        localeArea.addFocusListener(focusAdapter);
        // The shared focus listener is removed from each area when this view is disposed.
        Disposer.register(this, new Disposable() {
          @Override
          public void dispose() {
            localeArea.removeFocusListener(focusAdapter);
          }
        });
        JLabel label = new JLabel(language);
        label.setAlignmentX(Component.LEFT_ALIGNMENT);
        label.setFont(label.getFont().deriveFont(Font.BOLD));
        label.setOpaque(false);
        perLocaleBox.add(label);
        perLocaleBox.add(localeArea);
      }
      valueBox.add(perLocaleBox);
      perLocaleBox.setVisible(true);
    JBScrollPane scrollPanel = new JBScrollPane(valueBox, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    scrollPanel.getViewport().setBackground(Color.WHITE);
    scrollPanel.getViewport().setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    _panel = scrollPanel;
    return _panel;
  }

  private JTextArea createValueArea(Step step, final String locale) {
      final JTextArea valueArea = new JTextArea(2, 50);
      valueArea.setLineWrap(true);
      valueArea.setWrapStyleWord(true);
      // A 4-pixel border in the area's own background color acts as padding that blends into the
      // area.
      valueArea.setBorder(BorderFactory.createMatteBorder(4, 4, 4, 4, valueArea.getBackground()));
      StepLocalization localization = step.getLocalization(locale);
      // The default text is the step id, and an existing localization overrides it. For example,
      // with step id "review", a locale with no entry shows "review", and one with name "Revue"
      // shows "Revue".
      String text = StudioDomUtil.get(step.getId());
      if ( localization != null ) {
        text = StudioDomUtil.get(localization.getName());
      }
      // A null id or localized name is shown as "".
      valueArea.setText(StringUtils.defaultString(text));
      valueArea.setForeground(new Color(0, 128, 0));
      valueArea.setAlignmentX(Component.LEFT_ALIGNMENT);
      // Ctrl+Enter is bound to insert a newline at the caret through the document. A
      // BadLocationException is swallowed, so that keystroke then does nothing.
      valueArea.getActionMap().put("ctrl-enter", new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          try {
            valueArea.getDocument().insertString(valueArea.getCaretPosition(), "\n", null);
          } catch (BadLocationException ex) {
            // ignore
          }
        }
      });
      valueArea.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK), "ctrl-enter");
      valueArea.getDocument().addDocumentListener(new DocumentListener() {
        public void insertUpdate(DocumentEvent e) {
          // Short-circuit evaluation means tryToEdit is attempted only when the controller is not
          // already editable. If both checks fail, the typed text stays in the area but dirty is
          // not set.
          if (getController().isEditable() || getController().tryToEdit()) {
            getController().markDirty(false);
          }
        }

        public void removeUpdate(DocumentEvent e) {
          // Removals and attribute changes go through the same dirty-marking path as inserts.
          insertUpdate(e);
        }

        public void changedUpdate(DocumentEvent e) {
          insertUpdate(e);
        }
      });
    return valueArea;
  }

  @Override
  public void commitChanges() {
    // An invalid step skips the whole commit, leaving its localizations untouched.
    if( _step.isValid() ) {
      // The model edits run inside a write action on the project.
      ExecutionUtil.runWriteAction(getProject(), new Runnable() {
        public void run() {

            String id = StudioDomUtil.get(_step.getId());
            for( String locale : _valuesPerLocale.keySet() ) {
              String text = _valuesPerLocale.get(locale).getText();
              StepLocalization localization = _step.getLocalization(locale);
              // Text equal to the id means the locale needs no override. For example, with id
              // "review" and area text "review", an existing entry is undefined and none is
              // created. A null id compares as "", so an empty area is treated the same way.
              if ( StringUtils.defaultString(id).equals( text )) {
                if ( localization != null ) {
                  localization.undefine();
                }
                continue;
              }
              // The locale is set only when a new entry is created, while the name is set on every
              // commit.
              if( localization == null ) {
                localization = _step.addStepLocalization();
                StudioDomUtil.set( getProject(), localization.getLocale(), locale );
              }
              StudioDomUtil.set(getProject(), localization.getName(), text);
            }
        }
      });
    }
  }
}
