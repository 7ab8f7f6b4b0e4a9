/*
 * The fixed top-level folder of the LOB editor tree. Its children are one LOBResourceTree per
 * typelist, in the order LossType, LOBCode, PolicyType, CoverageType, CoverageSubtype,
 * ExposureType. They are built on the first getChildren call and kept afterwards. The node is
 * read-only: the can* queries return false, deletion is refused, and the matching operations throw
 * UnsupportedOperationException. initialize registers a ResourceTreeUpdater on the shared typelist
 * resource controller.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.cc.domain.claim.tl.LOBCode;
import com.elnovio.cc.domain.claim.tl.LossType;
import com.elnovio.cc.domain.exposure.tl.ExposureType;
import com.elnovio.cc.domain.policy.tl.CoverageSubtype;
import com.elnovio.cc.domain.policy.tl.CoverageType;
import com.elnovio.cc.domain.policy.tl.PolicyType;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.ResourceTreeUpdater;
import com.elnovio.studio.shell.typelists.TypelistContainerResourceTree;
import com.elnovio.studio.shell.typelists.TypelistResourceController;
import com.elnovio.studio.util.StudioUtilities;

import gw.entity.ITypeList;
import gw.util.concurrent.LazyVar;

import java.awt.datatransfer.Clipboard;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class RootLOBEditorResourceTree extends EditableResourceTree implements TypelistContainerResourceTree {

  private final LazyVar<List<? extends LOBResourceTree>> _children;

  public RootLOBEditorResourceTree() {
    // The LazyVar defers calculateChildren until the first get(), so the getShell() it passes to
    // each child is read then, not during construction.
    _children = new LazyVar<List<? extends LOBResourceTree>>() {
      protected List<? extends LOBResourceTree> init() {
        return calculateChildren();
      }
    };
  }

  public void initialize(IShell shell, IService parent) {
    super.initialize(shell, parent);
    // Every initialize call adds another listener to the singleton controller, keyed with
    // "typekey".
    getResourceController().addResourceListener(new ResourceTreeUpdater(this, "typekey"));
  }

  public List<? extends LOBResourceTree> getChildren() {
    return _children.get();
  }

  /**
   * Children are not rebuilt here, so the list cached by the LazyVar stays in place after the
   * first access.
   */
  public void refresh(boolean bIncludeChildren)
  {

  }

  public boolean isFolder() {
    return true;
  }

  public boolean isReadonly() {
    return true;
  }

  public boolean canCreateView() {
    return false;
  }

  /**
   * canCreateView returns false, matching this method's exception.
   */
  public IView createView(Object uid)
  {
    throw new UnsupportedOperationException();
  }

  public Object getGlobalPreferences()
  {
    return null;
  }

  public boolean isVisible() {
    return true;
  }

  public void setDisplayName(String name)
  {
    throw new UnsupportedOperationException();
  }

  public boolean canSetDisplayName()
  {
    return false;
  }

  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  public IPropertiesOwner getProperties()
  {
    return null;
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("LOB.Title");
  }

  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/folder_closed.png");
  }


  public boolean canClipCut( Clipboard c )
  {
    return false;
  }

  public boolean canClipCopy( Clipboard c )
  {
    return false;
  }

  public boolean canClipPaste( Clipboard c )
  {
    return false;
  }

  public boolean canDuplicate()
  {
    return false;
  }

  public DeletionState getDeletionState()
  {
    return DeletionState.CANNOT_DELETE;
  }

  public void clipCut( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void clipCopy( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void clipPaste( Clipboard c )
  {
    throw new UnsupportedOperationException();
  }

  public void duplicate()
  {
    throw new UnsupportedOperationException();
  }

  public void delete()
  {
    throw new UnsupportedOperationException();
  }

  public String getPathName()
  {
    return this.getDisplayName();
  }

  public String getContentId()
  {
    return "LOBEditor";
  }

  public boolean showInCustomerMode()
  {
    return true;
  }

  private List<? extends LOBResourceTree> calculateChildren() {
    // The array order sets the display order of the child folders. Each child is keyed by the
    // typelist's relative name.
    ITypeList[] typeLists = {
        LossType.TYPE.get(), LOBCode.TYPE.get(), PolicyType.TYPE.get(), CoverageType.TYPE.get(),
        CoverageSubtype.TYPE.get(), ExposureType.TYPE.get()
    };

    ArrayList<LOBResourceTree> children = new ArrayList<LOBResourceTree>(typeLists.length);

    for (ITypeList typelist : typeLists) {
      LOBResourceTree lobResourceTree = new LOBResourceTree(typelist.getRelativeName());
      // Each child is initialized with this node as its parent service, so it is usable as soon as
      // getChildren returns it.
      lobResourceTree.initialize(getShell(), this);
      children.add(lobResourceTree);
    }

    return children;
  }

  /**
   * Always returns the shared singleton instance.
   */
  public TypelistResourceController getResourceController() {
    return TypelistResourceController.getInstance();
  }
}
