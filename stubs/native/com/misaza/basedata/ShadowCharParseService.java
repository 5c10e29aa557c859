package com.misaza.basedata;

import com.misaza.reader.service.text.CharParseService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

/**
 * Stands in for the reader's native library "BaseData": takes the punctuation that must not
 * start or end a line. The stand-in breaks lines with TextPageService, which reads the same
 * lists from CharParseService, so it keeps nothing.
 */
@Implements(value = CharParseService.class, isInAndroidSdk = false)
public class ShadowCharParseService {

    @Implementation
    protected static void initRowHeadTailChar(List<String> headCharList, int sizeHead, List<String> tailCharList, int sizeTail) {
    }
}
