// Stand-in for the application platform's typelist editor panel (not the real platform).
package com.elnovio.configcenter.metadata.typelist;

import com.elnovio.configcenter.editor.TextViewer;
import com.elnovio.configcenter.metadata.MetadataEditor;
import com.elnovio.configcenter.metadata.MetadataEditorComponent;
import com.elnovio.configcenter.metadata.MetadataViewComponent;
import com.elnovio.configcenter.metadata.typelist.categories.CategoriesView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Tabs of the typelist tree and the XML text; the categories views show the same typelist.
 */
public class TypelistEditorComponent extends MetadataEditorComponent {
  protected TypelistMetadataController myFileViewController;
  protected MetadataViewComponent[] myCategoriesViewComponents;
  protected CategoriesView[] myCategoriesViews;

  public TypelistEditorComponent(Project project, VirtualFile file, MetadataEditor metadataEditor) {
    super(project, file, metadataEditor);
  }

  protected void createUI() {
    setLayout(new BorderLayout());
    JTabbedPane tabs = new JTabbedPane(SwingConstants.BOTTOM);
    tabs.addTab("Typelist", createFileViewComponent());
    myTextViewer = new TextViewer(myProject, myFile);
    tabs.addTab("XML", myTextViewer.getComponent());
    add(tabs, BorderLayout.CENTER);
    add(getValidationErrorsComponent(), BorderLayout.SOUTH);
  }

  protected JComponent createFileViewComponent() {
    myFileViewController = new TypelistMetadataController(myDocument, myFile, myValidationErrorsComponent.getValidationErrors());
    myFileViewController.initRootNode();
    TypelistMetadataView view = new TypelistMetadataView(myFileViewController.getRootNode(), myDocument, myFile, null, myFileViewController);
    return new MetadataViewComponent(view, myFileViewController, myDocument, myFile);
  }

  /** Index 0 is the incoming, index 1 the outgoing categories view. */
  protected JComponent createCategoriesViewComponent(int index) {
    myCategoriesViews[index] = new CategoriesView(myFileViewController.getRootNode(), myDocument, myFile, null, myFileViewController, index == 0);
    myCategoriesViewComponents[index] = new MetadataViewComponent(myCategoriesViews[index], myFileViewController, myDocument, myFile);
    return myCategoriesViewComponents[index];
  }
}
