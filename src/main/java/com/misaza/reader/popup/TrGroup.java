/*
 * Groups TrItem objects under a pos string; the list starts empty.
 */
package com.misaza.reader.popup;

import java.util.ArrayList;
import java.util.List;

class TrGroup {
    public TrGroup() {
        trList = new ArrayList<>();
    }
    public String pos;
    public List<TrItem> trList;

}
