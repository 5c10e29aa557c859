/*
 * Callback pair that receives an untyped result object on success or failure.
 */
package com.misaza.reader.sdk;

public interface ResultListener {
    void onSuccess(Object item);
    void onFail(Object item);
}
