/*
 * Package node in the test source tree. It builds child nodes for its directory and offers actions
 * to run or debug the package's tests. handleAddResourceTree turns each subdirectory into another
 * test package node, and each ".gs", ".gsx" or ".gst" file into a test class, enhancement or
 * template node. Its Run and Debug menu items pass this tree as the ITestable.
 * findOrCreateTestInstance reuses, or registers as temporary, a package-scoped GUnit test entry
 * keyed by the qualified package name.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.modules.file.VirtualDirectory;
import com.elnovio.studio.api.menu.MenuExtension;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.junit.ITestable;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.project.SavedGUnitTestsProperties;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.project.TestListToolbar;
import com.elnovio.studio.project.TestRunnerProperties;
import com.elnovio.studio.shell.StudioController;
import com.elnovio.studio.shell.enhancement.GosuTestClassController;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.elnovio.studio.shell.enhancement.GosuTestEnhancementResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import gw.lang.reflect.gs.IFileSystemGosuClassRepository;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class GosuTestClassPackageResourceTree extends BaseGosuPackageResourceTree implements ITestable
{
    public GosuTestClassPackageResourceTree(File file, VirtualDirectory vDir ) {
        super(file, vDir);
    }

    @Override
    protected void handleAddResourceTree(File file, List<IResourceTree> children)
    {
        // Directories are checked before file names, so a directory is always treated as a package
        // node. Files that match none of the three extensions get no child node.
        if ( file.isDirectory() )
        {
            // The child package gets the subdirectory of the same name from this node's virtual
            // directory.
            GosuTestClassPackageResourceTree tree = makeNewTestPackageResourceTree(file, getDirectory().getDir(file.getName()));
            // Every child is initialized with the shell and with this node as parent before it is
            // added. getPackageName depends on this parent link.
            tree.initialize(getShell(), this);
            children.add(tree);
        }
        else if ( IFileSystemGosuClassRepository.Util.isClassFileName( file.getName(), new String[]{".gs"} ) )
        {
            GosuTestClassResourceTree tree = makeNewTestClassResourceTree(file);
            tree.initialize(getShell(), this);
            children.add(tree);
        }
        else if ( IFileSystemGosuClassRepository.Util.isClassFileName( file.getName(), new String[]{".gsx"} ) )
        {
            GosuTestEnhancementResourceTree tree = makeNewTestEnhancementResourceTree(file);
            tree.initialize(getShell(), this);
            children.add(tree);
        }
        else if ( IFileSystemGosuClassRepository.Util.isClassFileName( file.getName(), new String[]{".gst"} ) )
        {
            GosuTestTemplateResourceTree tree = makeNewTestTemplateResourceTree(file);
            tree.initialize( getShell(), this );
            children.add( tree );
        }
    }

    /**
     * Each kind of child is made through its own factory method, so subclasses can supply their
     * own node types.
     */
    protected GosuTestClassResourceTree makeNewTestClassResourceTree(File file) {
        return new GosuTestClassResourceTree(file);
    }

    protected GosuTestEnhancementResourceTree makeNewTestEnhancementResourceTree(File file) {
        // getController must return a GosuTestClassController, or this cast fails.
        return new GosuTestEnhancementResourceTree(file, (GosuTestClassController) getController());
    }

    protected GosuTestTemplateResourceTree makeNewTestTemplateResourceTree(File file) {
        return new GosuTestTemplateResourceTree( file );
    }

    protected GosuTestClassPackageResourceTree makeNewTestPackageResourceTree(File file, VirtualDirectory vDir) {
        return new GosuTestClassPackageResourceTree(file, vDir);
    }

    @Override
    protected GosuClassBaseController getController() {
        return GosuTestClassController.instance();
    }

    @Override
    public String getContentId()
    {
        // The content id is the full class name, a colon, then the package. For package a.b this
        // gives "com.elnovio.studio.shell.gosuclass.GosuTestClassPackageResourceTree:a.b".
        return getContentId(getQualifiedPackageName());
    }

    static String getContentId(String strQualifiedPackageName)
    {
        return GosuTestClassPackageResourceTree.class.getName() + ":" + strQualifiedPackageName;
    }

    @Override
    public TestSuiteResult getTestSuiteResult( boolean bDebugging, boolean runInBrowser)
    {
        return null;
    }

    @Override
    public MenuExtension[] getContextMenu()
    {
        // The inherited menu may be null. Its entries, if any, are kept, and the run and debug
        // group is added after them.
        MenuExtension[] menuExtensions = super.getContextMenu();
        List<MenuExtension> menuExtensionsList = new ArrayList<MenuExtension>();

        if ( menuExtensions != null )
        {
            menuExtensionsList.addAll( Arrays.asList( menuExtensions ) );
        }

        MenuExtension menuExtension = new MenuExtension( null, 2, false, getMenuItems());
        menuExtensionsList.add( menuExtension );
        return menuExtensionsList.toArray( new MenuExtension[menuExtensionsList.size()] );
    }

    private JComponent[] getMenuItems()
    {
        JMenuItem menu1 = getMenu( new TestRunActionHandler( this ), 'R', "com/elnovio/studio/resources/images/run.gif" );
        JMenuItem menu2 = getMenu( new TestDebugActionHandler( this ), 'D', "com/elnovio/studio/resources/images/debugger.gif" );

        // A separator follows the two action items.
        return new JComponent[] {menu1, menu2, new JSeparator()};
    }

    private JMenuItem getMenu(ResourcePackageTreeTestActionHandler actionHandler, char mnemonic, String icon)
    {
        JMenuItem menu = new JMenuItem();
        menu.setMnemonic(mnemonic);
        // The handler is both the item's action listener and the source of its label.
        menu.addActionListener(actionHandler);
        menu.setText(actionHandler.getDisplayName());
        menu.setIcon(StudioUtilities.loadIcon( icon ));
        return menu;
    }

    /**
     * Runs the package's tests. The toolbar's runOrShowSettings makes the choice between running
     * and showing settings.
     */
    class TestRunActionHandler extends ResourcePackageTreeTestActionHandler
    {
        public TestRunActionHandler( GosuTestClassPackageResourceTree packageTree )
        {
            super("GosuTestClassResourceTree.Run", packageTree);
        }

        protected void performAction(TestListToolbar testListToolbar)
        {
            testListToolbar.runOrShowSettings();
        }
    }

    /**
     * Debugs the package's tests. The toolbar's debugOrShowSettings makes the choice between
     * debugging and showing settings.
     */
    class TestDebugActionHandler extends ResourcePackageTreeTestActionHandler
    {
        public TestDebugActionHandler( GosuTestClassPackageResourceTree packageTree )
        {
            super("GosuTestClassResourceTree.Debug", packageTree);
        }

        protected void performAction(TestListToolbar testListToolbar)
        {
            testListToolbar.debugOrShowSettings();
        }
    }

    /**
     * Shared base for the Run and Debug handlers. It is always enabled, names no single method,
     * and gives back the package tree it was built with as the test target.
     */
    abstract static class ResourcePackageTreeTestActionHandler extends StudioController.RunOrDebugTestActionHandler
    {
        private final GosuTestClassPackageResourceTree _packageTree;

        public ResourcePackageTreeTestActionHandler(String actionName, GosuTestClassPackageResourceTree packageTree)
        {
            super( actionName );
            _packageTree = packageTree;
        }

        public boolean isEnabled()
        {
            return true;
        }

        protected String getMethodToRunIfAny()
        {
            return null;
        }

        protected ITestable getITestable()
        {
            return _packageTree;
        }

        public String getDisplayName() {
            // The label comes from the dotted package path, which is shortened and then passed to
            // getActionName.
            String testName = _packageTree.getPackageName();
            testName = getSuperShortTestName(testName);
            return getActionName(testName);
        }

        protected String getSuperShortTestName(String testName )
        {
            // A name longer than 20 characters keeps only its last 17 characters, with "..." in
            // front, so the result is exactly 20. For example, "com.example.tests.billing" (25
            // characters) becomes "...ple.tests.billing".
            if (testName.length() > 20)
                testName = "..." + testName.substring(testName.length() - 17, testName.length());
            
            return testName;
        }
    }

    public TestInstanceProperties findOrCreateTestInstance( TestRunnerProperties properties )
    {
        SavedGUnitTestsProperties gUnitTestsProperties = properties.getSavedGUnitTests();
        for ( TestInstanceProperties testInstanceProperties : gUnitTestsProperties.getTests() )
        {
          // An existing entry is reused only if its scope is PACKAGE and its class name equals the
          // qualified package name. Reusing it means repeated runs add no duplicates.
          if ( testInstanceProperties.getScope().equals( TestInstanceProperties.TestScopes.PACKAGE) &&
            testInstanceProperties.getClassName().equals( getQualifiedPackageName() ) )
          {
            return testInstanceProperties;
          }
        }

        // Otherwise a new GUnit entry is made from the default properties. Both its name and class
        // name are set to the package name, and it is marked temporary with package scope before
        // it is added to the saved tests.
        TestInstanceProperties testProperty = gUnitTestsProperties.getDefault().createTestProperties(TestInstanceProperties.TestInstanceTypes.GUNIT);
        testProperty.setName( getQualifiedPackageName() );
        testProperty.setClassName( getQualifiedPackageName() );
        testProperty.setTemporary( true );
        testProperty.setScope( TestInstanceProperties.TestScopes.PACKAGE );
        gUnitTestsProperties.addChildTest( testProperty );
        return testProperty;
    }

    protected String getModulePath() throws IOException {
        // Gives the canonical path of the module's root directory under the test controller. An
        // IOException from resolving the path is passed to the caller.
        return GosuTestClassController.instance().getRootDirForModule( getModule() ).getCanonicalPath();
    }

    private String getPackageName() {
        // Builds the dotted path by walking up through parent test packages and joining their
        // display names. For example, "billing" under "tests" under a top-level "gw" gives
        // "gw.tests.billing". The topmost package has no prefix.
        if( getParent() instanceof GosuTestClassPackageResourceTree ) {
            return ((GosuTestClassPackageResourceTree)getParent()).getPackageName() + "." + getDisplayName();
        }
        return getDisplayName();
    }

    @Override
    public GosuTestClassController getResourceController()
    {
        return GosuTestClassController.instance();
    }

}
