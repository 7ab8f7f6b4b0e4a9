package com.elnovio.studio.api.shell;

import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.statusbar.StatusBarExtension;
import com.elnovio.studio.api.toolbar.ToolbarExtension;

import javax.swing.JMenu;

/**
 * Transient items follow the active view; permanent items stay for the life of the shell.
 */
public interface IDecorator
{

    /**
     * Add transient menu items. These are menus and menu items that are specific to a particular instance.  Since
     * the instance of a view is not known to the Shell, these menu items must be added when the view is made active.
     * These menus and menu items must be removed when the associated view is deactivated.  The <code>IView</code>
     * and <code>IViewComponent</code> interfaces are the recommended implementations.  One problem with Swing
     * that they have not addressed is that only <code>JMenuItem</code> can be the return value of the
     * <code>getMenuComponent()</code> method.  The recommended best practice is to check <code>instanceof</code> and
     * then access the <code>JMenuItem</code> method <code>getMenu()</code> to return the <code>JMenuItem</code> value.
     *
     * @param transientMenus
     * @param transientMenuItems
     */
    void addTransientMenus(final JMenu[] transientMenus, final JMenu[] transientMenuItems);

    /**
     * Transient like addTransientMenus: added when a view becomes active, removed when it is
     * deactivated.
     */
    void addTransientMenuItems(final MenuExtension menuItems);

    /**
     * Add permanent menu items. These are menus and menu items that should always be visible since the views are a
     * fundamental aspect of the Studio shell.
     *
     * @param permanentMenus
     * @param permanentMenuItems
     */
    void addPermanentMenus(final JMenu[] permanentMenus, final JMenu[] permanentMenuItems);


    /**
     * Permanent counterpart of addTransientMenuItems; the items stay visible.
     */
    void addPermanentMenuItems(final MenuExtension menuItems);

    /**
     * Transient toolbar shown with the active view; the component is an ILabeledComponent, so it
     * can be disposed.
     */
    void addTransientToolbar(ILabeledComponent toolbarComponent);

    /**
     * Add transient Toolbar items. These toolbar items are specific to a particular instance of a view.
     * Since the instance of a view is not known to the Shell, these toolbar items must
     * be added when the view is made active.  These toolbar items must be removed when the associated view is
     * deactivated.
     *
     * @param toolbarItemJComponents
     */
    void addTransientToolbarItems(final ToolbarExtension toolbarItemJComponents);

    /**
     * Add persistent Toolbar items. These icons are fundamentals aspects of the Studio UI.
     *
     * @param toolbarItemJComponents
     */

    void addPermanentToolbarItems(final ToolbarExtension toolbarItemJComponents);

    /**
     * Add transient status bar items.
     *
     * @param toolbarItemJComponents
     */

    void addTransientStatusBarItems(final StatusBarExtension toolbarItemJComponents);

    /**
     * Add persistent status bar items.
     *
     * @param toolbarItemJComponents
     */

    void addPermanentStatusBarItems(final StatusBarExtension toolbarItemJComponents);

    /**
     * Pair with removeWorkspacePane; showWorkspacePane brings an added pane to the front.
     */
    void addWorkspacePane(final ILabeledComponent theComponent);

    void removeWorkspacePane(final ILabeledComponent theComponent);

    void showWorkspacePane(final ILabeledComponent theComponent);

    /**
     * Pair with removeEastPane; showEastPane brings an added pane to the front.
     */
    void addEastPane(final ILabeledComponent theComponent);

    void removeEastPane(final ILabeledComponent theComponent);

    void showEastPane(final ILabeledComponent theComponent);

}
