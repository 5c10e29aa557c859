/*
 * Declares an in-memory store of Stress records, such as the bookmark list, grouped by catalog id.
 * It covers loading by catalog and type, lookup of text stresses in a position range, and adds and
 * deletes that reach either the current page or every page.
 */
package com.misaza.reader.service.stress;

import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.mark.AbstractTextStressBase;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public interface StressCacheManager {
    List<Stress> getBookMarkList();

    Map<Integer, List<Stress>> getCatalogIdToTextStressesMap();

    void updateStressCatalogId();

    Stress loadStress(long catalogId, Stress.StressType stressType);

    TextStress loadTextStress(long catalogId, Stress.StressType stressType);

    void findStress(final long startPostition, long endPosition, final LinkedList<AbstractTextStressBase> stressBases);

    void deleteStressFromMemoryCurrentPage(Stress stress);

    void deleteStressFromMemoryAndAllPage(Stress stress);

    void addStressToMemoryAndAllPage(Stress stress);

    void addStressToMemory(Stress stress);

    Stress recordCurrentPosition();
}
