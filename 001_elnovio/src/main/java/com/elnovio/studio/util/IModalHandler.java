/*
 * Single query reporting whether the implementing component is modal.
 */
package com.elnovio.studio.util;

public interface IModalHandler {
	public boolean isModal();
}
