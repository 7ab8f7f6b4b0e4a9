/*
 * Holds a shared empty list of feature records and a list model that lets a popup read a given
 * list of feature records by position.
 */
package com.elnovio.studio.editor;

import gw.lang.tidb.IFeatureInfoRecord;

import java.util.Collections;
import java.util.List;

class TypeInfoDatabasePopupUtil {
    public static final List<IFeatureInfoRecord> EMPTY_LIST = Collections.emptyList();

    public static class SymbolModel extends AbstractGotoPopup.AbstractPopupListModel<IFeatureInfoRecord> {
        private List<IFeatureInfoRecord> _allSymbols;
        /**
         * Keeps the list it is given, so later changes to that list show through getSize and
         * getElementAt.
         */
        public SymbolModel(List<IFeatureInfoRecord> allTypes) {
            _allSymbols = allTypes;
        }

        @Override
        public int getSize() {
            return _allSymbols.size();
        }

        @Override
        public IFeatureInfoRecord getElementAt(int index) {
            return _allSymbols.get(index);
        }
    }
}
