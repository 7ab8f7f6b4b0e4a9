package com.elnovio.studio.api.shell;

import com.elnovio.studio.property.IPropertiesOwner;
import com.elnovio.studio.shell.RootResourceTree;
import com.elnovio.studio.util.actions.GenericAction;

import gw.api.scm.IScmAdapter;
import gw.lang.reflect.IPropertyInfo;

import java.awt.Color;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.event.ChangeListener;

public interface IShell
{
  // ALWAYS check editable first - this represents a user interface element, which can be locked
  public final static Color COLOR_EDITABLE    = new Color(0x00, 0x30, 0xA5);
  /**
   * Colors for SCM states, alongside the editable color above.
   */
  public final static Color COLOR_ADDED       = new Color(0x3A, 0xCF, 0x1F);
  public final static Color COLOR_ADDED_TEXT  = new Color(0x08, 0x75, 0x00);
  public final static Color COLOR_NOT_IN_SCM  = new Color(0xC2, 0x00, 0x00);
  public final static Color COLOR_LOCAL_EDIT  = new Color(0x8D, 0x18, 0xC3);

  /**
   * @return true if the shell is not yet in a running state (which probably means we're
   *         starting up or shutting down), otherwise false.
   */
  public boolean isStarting();

  /**
   * @param tree IResourceTree
   * @return the associated text status.  Guaranteed not null.
   */
  String getResourceTreeScmStatus( IResourceTree tree );

  /**
   * @param state ScmState
   * @return the associated color.  Guaranteed not null.
   */
  public Color getScmStateColor( IScmAdapter.ScmState state );

  void makePropertyEditorVisible(IPropertyInfo prop);

  IView editResource( Class resourceType, Object relativeUid, Object[] args, String message );


  /**
   * Holds the single shell. instance returns null until set has been called.
   */
  class GET {

    private static IShell g_instance;

    public static IShell instance() {
      return g_instance;
    }

    /**
     * Only one non-null shell can be set; a second call throws IllegalAccessError. A null argument
     * leaves the slot empty, so set can be called again.
     */
    public static void set(IShell shell) {
      if (g_instance != null) {
        throw new IllegalAccessError("This method is for internal use only. It is called once on startup.");
      } else {
        g_instance = shell;
      }
    }
  }

  <T extends IService> T getService(Class<T> o);

  <T extends IService> List<? extends T> getServices(Class<T> o);

  RootResourceTree getRootResourceTree();

  public Color getResourceTreeColor(IResourceTree resourceTree, boolean hasFocus);

  /**
   * latest chooses between the freshest SCM state and the one already known.
   */
  public IScmAdapter.ScmState getScmState( IResourceTree tree, boolean latest );

  IResourceTree getSelectedResourceTree();

  IView editResource( IResourceTree resourceTree, Object... args );

  IView editResource(IResourceTree resourceTree, Object accessName, Object[] args );

  IView editResource(Class resourceType, Object relativeUid, Object... args);
  /**
   *
   * @param relativeUrl The URL relative to the user preferences, not to the WEB-INF folder. So this is preserved between different versions of the
   * Elnovio product
   *
   */
  IView editResource( String relativeUrl, Object[] args);
  /**
   *
   * @param relativeUrl The URL relative to the user preferences, not to the WEB-INF folder. So this is preserved between different versions of the
   * Elnovio product
   *
   */
  IView editResource( String relativeUrl, String parseText, Object[] args);

  /**
   * Returns the view that contains the IRsourceTree object,else null
   * @param treeNode
   * @return
   */
  IView getView(Object treeNode);

  /**
   * The result tells whether the view was closed.
   */
  boolean closeView(IView viewObj);

  void closeViewByContentId(Object treeNode);

  IView getActiveView();

  void setActiveView( IView viewObj );

  void activateView( IResourceTree tree,
                     IView viewObj );

  /**
   * closeViewIfBusy decides whether a busy view is closed on deactivation.
   */
  void deactivateView( IView viewObj,
                       boolean closeViewIfBusy );

  IView[] getOpenViews();

  boolean isPathOpenToTree( IResourceTree tree);

  void showProperties(IPropertiesOwner properties, boolean reset, boolean force);

  void refreshProperties();

  void makePropertyEditorActive( IPropertyInfo pi );

  void makePropertyEditorActive( IPropertyInfo pi, int line, int linePos );

  void closeProperties();

  JComponent getContainer();

  JFrame getFrame();

  String getMachine();

  String[] getCommandLineArgs();

  boolean closeShell();    // returns true if shutdown safely

  void setTemporaryStatusText( String statusTxt );

  void setStatusText( String statusTxt );

  IDecorator getDecorator();

  GenericAction getAction( String src );

  IStandardComponentFactory getStandardComponentFactory();

  /**
   * Differs from isStarting, which also covers startup.
   */
  boolean isShellClosing();

  void saveAll();


  public void addShellStateListener(ChangeListener listener);

  public void removeShellStateListener(ChangeListener listener);

  public String getProductCode();

  public String getCustomerApplicationName();

  boolean isServerMutable();

}
