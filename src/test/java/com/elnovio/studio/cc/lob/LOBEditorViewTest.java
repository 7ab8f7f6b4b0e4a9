package com.elnovio.studio.cc.lob;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.cc.MetadataInitializer;
import com.elnovio.studio.cc.lob.model.LOBRelationshipModel;
import com.elnovio.studio.cc.lob.model.LOBRootNode;
import com.elnovio.studio.cc.lob.model.LOBTreeNode;
import com.elnovio.studio.plugin.PluginRegistry;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.Studio;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.typelists.TypelistResource;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeListener;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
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

  @Test
  public void startsWithTheClaimsPlugInRegistered() {
    assertTrue(PluginRegistry.getInstance().getInitializers().stream().anyMatch(i -> i instanceof MetadataInitializer));
  }

  @Test(timeout = 120000)
  public void opensLossTypesAsTreeOfRelatedTypecodes() throws Exception {
    EventQueue.invokeAndWait(() -> {
      TypelistResource lossType = lobTree("LossType").getTypelist();
      LOBRootNode root = new LOBRootNode(lossType.getData(), SampleConfiguration.MODULE);
      assertEquals(2, root.getChildCount());
      LOBTreeNode auto = (LOBTreeNode) root.getChildAt(0);
      assertEquals("AUTO", auto.getTypecodeModel().getCode());
      LOBTreeNode autoline = (LOBTreeNode) auto.getChildAt(0);
      assertEquals("autoline", autoline.getTypecodeModel().getCode());
      assertEquals("auto", ((LOBTreeNode) autoline.getChildAt(0)).getTypecodeModel().getCode());
    });
  }

  @Test(timeout = 120000)
  public void opensEditorsOfTwoLinesOfBusinessNamingTheTabAfterTheEditedTypecode() throws Exception {
    EventQueue.invokeAndWait(() -> {
      Studio studio = StudioFrame.instance().getStudio();
      LOBEditorView lobCode = (LOBEditorView) studio.editResource(lobTree("LOBCode"));
      LOBTreeNode autoline = (LOBTreeNode) new LOBRootNode(lobTree("LOBCode").getTypelist().getData(), SampleConfiguration.MODULE).getChildAt(0);
      lobCode.editTypecode(autoline);
      assertEquals(autoline.getDisplayName(), lobCode._editorTabPane.getSelectedTab().getLabel().getDisplayName());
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
  public void savesAddedPolicyTypeOfLineOfBusinessAsExtensions() throws Exception {
    Thread user = new Thread(LOBEditorViewTest::answerYesToMessageBoxes);
    user.setDaemon(true);
    user.start();
    EventQueue.invokeAndWait(() -> {
      LOBResourceTree tree = lobTree("LOBCode");
      TypelistResource lobCode = tree.getTypelist();
      TypecodeNode autoline = lobCode.getData().getTypecode("autoline");
      LOBChildTableEntityController children = new LOBChildTableEntityController(SampleConfiguration.MODULE, autoline);
      assertTrue(children.canAddEntity());
      // as the children table does: accept the edit of both typelists, add a row and pick its code
      assertTrue(new LOBRelationshipPromptPreFilter(lobCode, children.getChildTypelistModel(), tree).acceptEdit());
      LOBRelationshipModel row = (LOBRelationshipModel) children.addEntity(null);
      row.setCode("homeowners");
      assertEquals("Homeowners policy", row.getName());
      try {
        ((LOBEditorView) tree.createView(null)).commitChanges();
      }
      catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    user.interrupt();
    String lobCode = FileUtils.readFileToString(new File(app, "config/extensions/LOBCode.ttx"), StandardCharsets.UTF_8);
    String policyType = FileUtils.readFileToString(new File(app, "config/extensions/PolicyType.ttx"), StandardCharsets.UTF_8);
    assertTrue(lobCode, lobCode.contains("typelist=\"PolicyType\"\n      code=\"homeowners\""));
    assertTrue(policyType, policyType.contains("typelist=\"LOBCode\"\n      code=\"autoline\""));
    // the unchanged categories of the line of business stay out of its extension
    assertFalse(lobCode, lobCode.contains("code=\"auto\""));
  }

  private static void answerYesToMessageBoxes() {
    while (!Thread.currentThread().isInterrupted()) {
      for (Window window : Window.getWindows()) {
        if (window instanceof JDialog && window.isShowing() && find(window, JOptionPane.class) != null) {
          JButton yes = find(window, JButton.class);
          EventQueue.invokeLater(yes::doClick);
        }
      }
      try {
        Thread.sleep(200);
      }
      catch (InterruptedException e) {
        return;
      }
    }
  }

  private static <T extends Component> T find(Container c, Class<T> type) {
    for (Component child : c.getComponents()) {
      if (type.isInstance(child)) return type.cast(child);
      if (child instanceof Container) {
        T found = find((Container) child, type);
        if (found != null) return found;
      }
    }
    return null;
  }
}
