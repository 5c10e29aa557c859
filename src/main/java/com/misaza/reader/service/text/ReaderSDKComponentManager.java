/*
 * Declares the per-book components handed to the SDK layer, most typed as SDK interfaces, so
 * ReaderDynamicSDKImpl can forward to them without knowing the concrete services.
 */
package com.misaza.reader.service.text;

import com.misaza.reader.sdk.SDKBookContentManager;
import com.misaza.reader.sdk.SDKBookImageManager;
import com.misaza.reader.sdk.SDKBookMetaManager;
import com.misaza.reader.sdk.SDKCatalogManager;
import com.misaza.reader.sdk.SDKCurrentTypeFaceManager;
import com.misaza.reader.sdk.SDKInteractiveManager;
import com.misaza.reader.sdk.SDKPageManager;
import com.misaza.reader.sdk.SDKPageNumberManager;
import com.misaza.reader.sdk.SDKPageSelectionManager;
import com.misaza.reader.sdk.SDKPageStressService;
import com.misaza.reader.sdk.SDKStressManager;
import com.misaza.reader.sdk.SDKStressMemoryManager;

/**
 * ReaderComponentService implements this; apart from the catalog and book-meta getters, its
 * getters return null or throw until makeComponent has run.
 */
public interface ReaderSDKComponentManager {

    SDKCatalogManager getSDKCatalogManager();

    SDKPageNumberManager getSDKPageNumberManager();

    SDKCurrentTypeFaceManager getSDKCurrentTypeFaceManager();

    SDKPageSelectionManager getSDKPageSelectionManager();

    SDKPageStressService getSDKPageStressService();

    SDKStressMemoryManager getSDKStressMemoryManager();

    SDKStressManager getSDKStressManager();

    SDKPageManager getSDKPageManager();

    SDKBookContentManager getSDKBookContentManager();

    SDKBookMetaManager getSDKBookMetaManager();

    SDKBookImageManager getSDKBookImageManager();

    SDKInteractiveManager getSDKInteractiveManager();

    /**
     * The only member returning a concrete class from this package instead of an SDK interface.
     */
    BookReadHistoryService getBookReadHistoryService();
}
