// Stand-in for the application platform's bean order (not the real platform).
package com.elnovio.pl.system.exim;

import com.elnovio.commons.entity.KeyableBean;
import com.elnovio.util.ComparableUtil;
import java.util.Comparator;

public class KeyableBeanComparator implements Comparator<KeyableBean> {
  public int compare(KeyableBean bean1, KeyableBean bean2) {
    return compareBeans(bean1, bean2);
  }

  protected int compareBeans(KeyableBean bean1, KeyableBean bean2) {
    return ComparableUtil.compare(bean1.getPublicID(), bean2.getPublicID());
  }
}
