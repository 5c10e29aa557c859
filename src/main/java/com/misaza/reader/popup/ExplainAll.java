/*
 * Groups a pinyin reading with its explanation list and an optional ChengYu entry.
 */
package com.misaza.reader.popup;

import java.util.ArrayList;
import java.util.List;

class ExplainAll
{
    public String   pinyin;
    /**
     * Null until set, unlike the list, which starts empty.
     */
    public ChengYu  chengYu = null;
    public List<Explain>    explainList = new ArrayList<>();

    public ExplainAll() {}
}
