/*
 * Checks that addFontsFromAssets turns each asset with the given extension into one engine font
 * named after the file, with its regular, bold, italic and bold italic file names.
 */
package com.zalratec.books.data.fonts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.obrovex.engbook.forpublic.AlEngineOptions;

import org.junit.Test;

public class AssetsFontsManagerTest {

    @Test
    public void addFontsFromAssets_givesTheEngineOneFontPerAssetWithItsFourStyleFiles() {
        AlEngineOptions options = new AlEngineOptions();

        // readme.txt lacks the ttf extension and is skipped, so exactly one font resource remains.
        new AssetsFontsManager().addFontsFromAssets(
                new String[]{"fonts/Roboto.ttf", "fonts/readme.txt"}, "ttf", options);

        assertEquals(1, options.font_resource.length);
        assertEquals("Roboto", options.font_resource[0].aName);
        assertArrayEquals(new String[]{"fonts/Roboto.ttf", "fonts/Roboto Bold.ttf",
                        "fonts/Roboto Italic.ttf", "fonts/Roboto Bold Italic.ttf"},
                options.font_resource[0].aFile);
    }
}
