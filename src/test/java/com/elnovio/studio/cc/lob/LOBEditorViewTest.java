package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.cc.lob.model.LOBTreeNode;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.fields.TextIntelliTextField;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.event.ChangeListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class LOBEditorViewTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.copyTo(tmp.newFolder("app"));
    SampleConfiguration.startStudio(app, tmp.newFolder("studio"));
  }

  /** The line-of-business tree of the module, as the studio's resource tree shows it. */
  private static LOBResourceTree lobTree(String typelist) {
    for (IResourceTree root : ProjectController.instance().getModuleResourceTree(SampleConfiguration.MODULE).getChildren()) {
      if (root instanceof RootLOBEditorResourceTree) {
        for (LOBResourceTree tree : ((RootLOBEditorResourceTree) root).getChildren()) {
          if (tree.getTypelistName().equals(typelist)) return tree;
        }
      }
    }
    throw new AssertionError("No line-of-business tree for " + typelist);
  }

  @Test(timeout = 120000)
  public void opensEditorsOfTwoLinesOfBusinessOnTheTreeOfRelatedTypecodes() throws Exception {
    EventQueue.invokeAndWait(() -> {
      Studio studio = StudioFrame.instance().getStudio();
      LOBEditorView lossTypes = (LOBEditorView) studio.editResource(lobTree("LossType"));
      // a click on Auto in the tree shows its properties, the code first, which the base defines: read-only
      lossTypes.getAutomator().select("LossType/Auto");
      TextIntelliTextField code = SampleConfiguration.find(SampleConfiguration.find(lossTypes, LOBTypecodePanel.class), TextIntelliTextField.class);
      assertEquals("AUTO", code.getText());
      assertFalse(code.getEditor().isEditable());
      // a loss type leads to its line of business and on to the line's policy types
      TreeModel model = SampleConfiguration.find(lossTypes, JTree.class).getModel();
      Object root = model.getRoot();
      assertEquals(2, model.getChildCount(root));
      LOBTreeNode auto = (LOBTreeNode) model.getChild(root, 0);
      assertEquals("AUTO", auto.getTypecodeModel().getCode());
      LOBTreeNode autoline = (LOBTreeNode) model.getChild(auto, 0);
      assertEquals("autoline", autoline.getTypecodeModel().getCode());
      assertEquals("auto", ((LOBTreeNode) model.getChild(autoline, 0)).getTypecodeModel().getCode());
      // selecting a typecode in the tree edits it in the tab named after it
      SampleConfiguration.find(lossTypes, JTree.class).setSelectionPath(new TreePath(new Object[]{root, auto, autoline}));
      assertEquals(autoline.getDisplayName(), lossTypes._editorTabPane.getSelectedTab().getLabel().getDisplayName());
      // the editor opened next is the one shown, and the tree selects what it edits; the tab of
      // the first is not selected again on the way
      List<IView> selected = new ArrayList<>();
      ChangeListener listener = e -> selected.add(studio.getViewContainer().getSelectedView());
      studio.getViewContainer().addSelectionListener(listener);
      IView policyType = studio.editResource(lobTree("PolicyType"));
      studio.getViewContainer().removeSelectionListener(listener);
      assertEquals(Collections.singletonList(policyType), selected);
      assertSame(policyType, studio.getViewContainer().getSelectedView());
      assertEquals(policyType.getContentId(), studio.getResourceTreePanel().getSelectedTree().getContentId());
    });
  }

  @Test(timeout = 120000)
  public void policyTypeAddedToALineOfBusinessIsCommittedAsExtensionsOfBothTypelists() throws Exception {
    LOBEditorView lobCode = (LOBEditorView) SampleConfiguration.open(lobTree("LOBCode"));
    // both typelists of the base configuration are extended: Yes to each question
    Thread user = SampleConfiguration.answerMessageBoxes();
    EventQueue.invokeAndWait(() -> {
      // the line of business selected in the tree, Add in its children table, the code typed into the new row
      lobCode.getAutomator().select("LOBCode/Auto line");
      lobCode.getAutomator().addExistingChild("homeowners");
      assertTrue(lobCode.getAutomator().hasChild("homeowners"));
    });
    SampleConfiguration.commitChanges();
    user.interrupt();
    String lobCodes = FileUtils.readFileToString(new File(app, "config/extensions/LOBCode.ttx"), StandardCharsets.UTF_8);
    String policyTypes = FileUtils.readFileToString(new File(app, "config/extensions/PolicyType.ttx"), StandardCharsets.UTF_8);
    assertTrue(lobCodes, lobCodes.contains("typelist=\"PolicyType\"\n      code=\"homeowners\""));
    assertTrue(policyTypes, policyTypes.contains("typelist=\"LOBCode\"\n      code=\"autoline\""));
    // the unchanged categories of the line of business stay out of its extension
    assertFalse(lobCodes, lobCodes.contains("code=\"auto\""));
  }

  @Test(timeout = 120000)
  public void newTypecodeTakesThePriorityAsTheFieldShowsIt() throws Exception {
    EventQueue.invokeAndWait(() -> {
      TypelistNode policyTypes = new TypelistNode();
      policyTypes.setName("PolicyType");
      NewTypecodeDialog dialog = new NewTypecodeDialog(null, "New typecode", policyTypes, SampleConfiguration.MODULE);
      SampleConfiguration.find(dialog, JTextField.class).setText("boat");
      // a thousand, shown with its grouping separator once the field has taken it
      JFormattedTextField priority = SampleConfiguration.find(dialog, JFormattedTextField.class);
      priority.setValue(1000);
      TypecodeNode boat = dialog.getTypecode();
      assertEquals("1000", boat.getAttributeValue(TypecodeNode.PRIORITY));
      assertSame(boat, policyTypes.getTypecode("boat"));
      dialog.dispose();
    });
  }
}
