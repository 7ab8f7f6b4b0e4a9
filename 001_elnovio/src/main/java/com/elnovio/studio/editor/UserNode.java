/*
 * An admin tree node wrapping a user's DisplayableKey, which serves as its id and supplies its
 * display name.
 */
package com.elnovio.studio.editor;

import com.elnovio.pl.system.gosu.entity.DisplayableKey;

public class UserNode implements IAdminNode {

  private DisplayableKey _user;

  public UserNode( DisplayableKey user ) {
    _user = user;
  }

  public DisplayableKey getId() {
    return _user;
  }

  public String getDisplayName() {
    return _user.getDisplayName();
  }

}
