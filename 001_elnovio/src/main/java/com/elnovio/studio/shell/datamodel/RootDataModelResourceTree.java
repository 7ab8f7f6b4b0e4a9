/*
 * Root of the data model extensions section in the resource tree. It lists the field validators
 * and datatypes config files, the FIELD_VALIADATORS_COUNTRIES directory, and three extra children
 * built here, each initialized with this tree's shell. The read-only metadata directory tree and
 * the data model schema file are returned for the base class to place, while the extensions folder
 * tree is added directly. Its resource controller is the data model singleton.
 */
package com.elnovio.studio.shell.datamodel;

import com.elnovio.commons.config.CommonsConfigResourceKeys;
import com.elnovio.modules.key.ConfigResourceKey;
import com.elnovio.modules.key.SingleDirKey;
import com.elnovio.modules.key.VDirKey;
import com.elnovio.pl.config.PLConfigResourceKeys;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.shell.misc.MiscResourceController;
import com.elnovio.studio.shell.misc.MiscResourceFolderTree;
import com.elnovio.studio.shell.misc.ReadOnlyMiscResourceFileTree;
import com.elnovio.studio.shell.misc.ReadOnlyMiscResourceMultiDirTree;
import com.elnovio.studio.shell.misc.RootMiscResourceTree;
import com.elnovio.studio.util.StudioUtilities;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

public class RootDataModelResourceTree extends RootMiscResourceTree
{
  public RootDataModelResourceTree()
  {
  }

  protected ConfigResourceKey[] getConfigFiles()
  {
    return new ConfigResourceKey[]{PLConfigResourceKeys.FIELDVALIDATORS_XML, PLConfigResourceKeys.DATATYPES_XML};
  }

  protected List<IResourceTree> getAdditionalChildren()
  {
    ReadOnlyMiscResourceMultiDirTree dmFiles = new DataModelReadOnlyResourceMultiDirTree(PLConfigResourceKeys.METADATA_DIR);
    dmFiles.initialize(getShell(), this);

    ReadOnlyMiscResourceFileTree xsd = new ReadOnlyMiscResourceFileTree(PLConfigResourceKeys.DATAMODEL_XSD.getFile());
    xsd.initialize(getShell(), this);

    MiscResourceFolderTree folderTree = new DataModelExtensionsFolderTree(CommonsConfigResourceKeys.EXTENSIONS_DIR);
    folderTree.initialize(getShell(), this);
    // Unlike the two trees in the returned list, this tree is attached here with addChild.
    addChild(folderTree);

    return Arrays.asList(new IResourceTree[]{dmFiles, xsd});
  }

  protected VDirKey[] getDirectories()
  {
    return new VDirKey[]{PLConfigResourceKeys.FIELD_VALIADATORS_COUNTRIES};
  }

  @Override
  protected SingleDirKey[] getSingleDirectories() {
    // An empty array means this root has no single-directory children.
    return new SingleDirKey[0];
  }

  //## operation: getIcon(int)
  public Icon getIcon(int iTypeFlags)
  {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/ExtensionsFolder.png");
  }


  @Override
  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("RootExtensionsResourceTree.Data_Model_Extensions", new String[0]);
  }

  @Override
  public MiscResourceController getResourceController()
  {
    return DataModelResourceController.getInstance();
  }
}
