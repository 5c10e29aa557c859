/*
 * Bundles an EDict and a ZDict, both created in the constructor, with four string fields that stay
 * null until assigned.
 */
package com.misaza.reader.popup;

class TranslateEntity {
    public TranslateEntity() {
        edict = new EDict();
        zdict = new ZDict();
    }

    public EDict edict;

    public ZDict zdict;

    public String sourceSoundHttp;

    public String destSoundHttp;

    public String lang;

    public String dest;
}
