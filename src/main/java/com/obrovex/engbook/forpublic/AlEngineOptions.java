package com.obrovex.engbook.forpublic;

/**
 * Options the engine starts with: the fonts from the app's assets and the font folders.
 */
public class AlEngineOptions {
    public AlResourceFont[] font_resource = null;
    public String font_catalog = null;
    public String[] font_catalogs_addon = null;
}
