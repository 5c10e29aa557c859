/*
 * Package-private contract for handing untyped insets and a status-bar-background flag to an
 * implementation.
 */
package com.misaza.lovelyreader.tre.widget;

interface MyDrawerLayoutImpl {
    /**
     * Insets is typed Object, so callers and implementations must agree on its concrete type.
     */
    void setChildInsets(Object insets, boolean drawStatusBarBackground);
}
