/*
 * Initializes the permission keys and pushes the snapshot type factory onto the global type
 * loaders during construction; start then does nothing.
 */
package com.elnovio.studio.cc;

import com.elnovio.cc.domain.claim.snapshot.type.SnapshotTypeFactory;
import com.elnovio.cc.system.security.CCPermissionKeys;
import com.elnovio.studio.api.shell.IInitializer;

import gw.lang.reflect.TypeSystem;

public class MetadataInitializer implements IInitializer
{
  public MetadataInitializer ()
  {
    CCPermissionKeys.init ();
    TypeSystem.pushGlobalTypeLoader( SnapshotTypeFactory.instance() );
  }

  public void start ()
  {
  }
}
