// Stand-in for loopeer's ItemTouchHelperExtension Extension: a row holder that tells how far its row opens to show its action.
package com.loopeer.itemtouchhelperextension;

public interface Extension {
    float getActionWidth();
}
