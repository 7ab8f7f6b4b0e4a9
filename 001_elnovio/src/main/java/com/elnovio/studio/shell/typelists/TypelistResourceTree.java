/*
 * Represents one typelist as a leaf node in the studio resource tree. The tree stores only the
 * typelist name and looks up the TypelistResource from the shared TypelistResourceController, for
 * the node's module, each time it needs it. Clipboard, rename and duplicate operations are
 * refused. Viewing, verification, file listing and deletion go through the looked-up resource.
 * Deletion asks for one or two confirmations, depending on the deletion state, before deleting the
 * resource. SCM actions go through a TypelistScmActions created once in the constructor around
 * this tree, and the searcher is installed during initialize.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.internal.validator.ValidatorError;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.DeletionState;
import com.elnovio.studio.api.shell.EditableResourceTree;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IVerifiable;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.api.shell.XMLBasedResourceTreeSearcher;
import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.scm.IResourceScmActions;
import com.elnovio.studio.util.MessageDisplay;
import com.elnovio.studio.util.StudioUtilities;

import gw.api.scm.ScmAdapterException;
import gw.xml.XMLNode;

import java.awt.datatransfer.Clipboard;
import java.io.File;
import java.util.Collections;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class TypelistResourceTree extends EditableResourceTree implements IVerifiable {
  private final String _typelist;
  /**
   * Holds a back-reference to this tree, so its edit, revert and delete act on the same typelist
   * name and module.
   */
  private final TypelistScmActions _scmActions;

  public TypelistResourceTree(String typelist) {
    super();
    _typelist = typelist;
    _scmActions = new TypelistScmActions( this );
  }

  @Override
  public String getContentId()
  {
    return getResourceController().getContentId( _typelist );
  }

  @Override
  public List<IResourceTree> getChildren() {
    return Collections.emptyList();
  }

  @Override
  public void refresh( boolean bIncludeChildren ) {
    // Nothing to refresh
  }

  @Override
  public boolean isFolder() {
    return false;
  }

  @Override
  public boolean isReadonly() {
    TypelistResource resource = getTypelist();
    // A name with no resource in the current module counts as read-only.
    return resource == null || resource.isReadonly();
  }

  @Override
  public boolean canCreateView() {
    return true;
  }

  @Override
  public IView createView( Object uid ) {
    return new TypelistView( this );
  }

  @Override
  public Object getGlobalPreferences() {
    return null;
  }

  @Override
  public boolean isVisible() {
    return true;
  }

  @Override
  public void setDisplayName( String name ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public boolean canSetDisplayName() {
    return false;
  }

  @Override
  public MenuExtension[] getContextMenu() {
    return new MenuExtension[0];
  }

  @Override
  public IPropertiesOwner getProperties() {
    return null;
  }

  @Override
  public String getDisplayName() {
    return _typelist;
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    ImageIcon baseIcon = StudioUtilities.loadIcon( getBaseIconPath() );
    TypelistResource resource = getTypelist();
    // A missing or internal-only typelist gets a lightened copy of the base icon, so it stands
    // apart from the others in the tree.
    if (resource == null || resource.isInternalOnly()) {
      baseIcon = StudioUtilities.loadLighterIcon( baseIcon,  50 );
    }
    return baseIcon;
  }

  /**
   * Protected so subclasses can supply another base image; getIcon still lightens it for
   * internal-only or missing typelists.
   */
  protected String getBaseIconPath() {
    return "com/elnovio/studio/resources/images/Typelist.png";
  }

  @Override
  public boolean canClipCut( Clipboard clipboard ) {
    return false;
  }

  @Override
  public boolean canClipCopy( Clipboard clipboard ) {
    return false;
  }

  @Override
  public boolean canClipPaste( Clipboard clipboard ) {
    return false;
  }

  @Override
  public boolean canDuplicate() {
    return false;
  }

  @Override
  public void clipCut( Clipboard clipboard ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void clipCopy( Clipboard clipboard ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void clipPaste( Clipboard clipboard ) {
    throw new UnsupportedOperationException();
  }

  @Override
  public void duplicate() {
    throw new UnsupportedOperationException();
  }

  @Override
  public void delete() {
    // The deletion state picks the verb shown to the user: revert when it is CAN_REVERT_TO_BASE,
    // otherwise delete. The verb is then inserted into the confirmation text together with the
    // bolded typelist name.
    String action = getDeletionState() == DeletionState.CAN_REVERT_TO_BASE
      ? StudioDisplayKeys.instance().resolve( "TypelistResourceTree.revert" )
      : StudioDisplayKeys.instance().resolve( "TypelistResourceTree.delete" );

    String key = StudioDisplayKeys.instance().resolve( "TypelistResourceTree._html_Are_you_sure_you_want_t", action, "<b>" + _typelist + "</b>" );

    // first confirm deletion
    int iRet = MessageDisplay.displayConfirmation( ("<html>" + key), JOptionPane.YES_NO_OPTION );
    if( iRet != JOptionPane.YES_OPTION ) {
      return;
    }

    // one more confirmation when not reverting to base
    if( getDeletionState() != DeletionState.CAN_REVERT_TO_BASE ) {
      iRet = MessageDisplay.displayConfirmation( StudioDisplayKeys.instance().resolve( "TypelistResourceTree.Before_you_proceed__be_sure_y" ), JOptionPane.YES_NO_OPTION );
      if( iRet != JOptionPane.YES_OPTION ) {
        return;
      }
    }

    try
    {
      // The resource is looked up again at this point, after both prompts. An SCM failure is shown
      // to the user and not rethrown, so callers cannot tell from this method whether anything was
      // removed.
      TypelistResourceController.getInstance().getResource( getModule(), _typelist ).delete();
    }
    catch( ScmAdapterException e )
    {
      // cannot delete file
      MessageDisplay.displayError( e );
    }
  }

  @Override
  public String getPathName() {
    return getDisplayName();
  }

  public String getTypelistName() {
    return _typelist;
  }

  @Override
  public IResourceScmActions getScmActions() {
    return _scmActions;
  }

  /**
   * Prefixes the name, so "Color" gives "typekey.Color".
   */
  static String getContentId( String typelistName )
  {
    return "typekey." + typelistName;
  }

  @Override
  public SourceInfoTree verify(boolean bRecursive, boolean bSelection, int[] warnings, int[] errors)
  {
    TypelistResource resource = getTypelist();
    // A missing resource yields zero errors rather than failing. Only errors[0] is added to, and
    // warnings is left untouched, so the arrays can accumulate totals across several trees.
    List<ValidatorError> errorList = resource == null ? Collections.<ValidatorError>emptyList() : resource.verify();
    errors[0] += errorList.size();

    // The root node is built even when the list is empty, with one child node per validator error.
    SourceInfoTree result = new SourceInfoTree(new TypelistErrorRootInfoNode(_typelist));
    for( ValidatorError error : errorList )
    {
      result.append(new SourceInfoTree(new TypelistErrorInfoNode(_typelist, error)));
    }
    return result;
  }

  @Override
  public boolean alwaysVerifyInIncrementalMode() {
    return false;
  }

  @Override
  public List<File> getFiles() {
    TypelistResource resource = getTypelist();
    final List<File> result;
    if( resource == null  )
    {
      result = Collections.emptyList();
    }
    else
    {
      File file = resource.getFile();
      // Only a file that exists on disk is reported, so a resource whose file is absent gives an
      // empty list.
      result = file.exists() ? Collections.singletonList( file ) : Collections.<File>emptyList();
    }
    return result;
  }

  @Override
  public boolean showInCustomerMode() {
    return true;
  }

  @Override
  public TypelistResourceController getResourceController()
  {
    return TypelistResourceController.getInstance();
  }

  public TypelistResource getTypelist()
  {
    // Resolved on each call with the current module, so the result follows whatever the controller
    // holds at that moment.
    return TypelistResourceController.getInstance().getResource( getModule(), _typelist );
  }

  @Override
  public void initialize( IShell shell, IService parent ) {
    super.initialize( shell, parent );

    XMLBasedResourceTreeSearcher.ReplaceFilter replaceFilter = new XMLBasedResourceTreeSearcher.ReplaceFilter()
    {
      @Override
      public boolean shouldReplace( XMLNode node, String attributeName ) {
        // Only the name attribute of the root element, the node with no parent, is protected from
        // replacement, so search-and-replace cannot rename the typelist itself. Every other
        // attribute, and every attribute of nested nodes, may be replaced.
        return node.getParent() != null || !attributeName.equals( "name" );
      }
    };
    setSearcher(new XMLBasedResourceTreeSearcher( this, true, replaceFilter) {
      @Override
      protected void afterReplace() {
        // reset is called on the shared controller singleton once a replace completes.
        TypelistResourceController.getInstance().reset();
      }
    });
  }

  @Override
  public TypelistContainerResourceTree getParent() {
    // The cast assumes this node sits under a TypelistContainerResourceTree; any other parent
    // throws ClassCastException.
    return (TypelistContainerResourceTree) super.getParent();
  }
}
