/*
 * Implemented by anything that can hand out a GXTransferable on request.
 */
package com.elnovio.studio.gx.dnd;

public interface GXTransferableSource {

  GXTransferable getTransferable();

}
