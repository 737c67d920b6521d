/*
 * Directory filter that accepts TrueType and OpenType font files. It skips hidden entries,
 * fallback fonts and, when excludeBundledFonts is set, a fixed list of bundled Droid font files.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class SystemFontFilter implements FilenameFilter {
    public final int mode;
    public final boolean excludeBundledFonts;

    public SystemFontFilter(boolean excludeBundledFonts, int mode) {
        this.mode = mode;
        this.excludeBundledFonts = excludeBundledFonts;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // Every mode value, zero or not, takes this same branch, so mode has no effect on the
        // result.
        switch (mode) {
            case 0:
            default:
                if (name.startsWith(".")) {
                    return false;
                }
                // Matching on the lowercased name makes the suffix checks case-insensitive, so
                // Roboto-Regular.TTF passes the extension test.
                String lowercaseName = name.toLowerCase();
                // Names ending in fallback.ttf are rejected here, before the extension test that
                // they would otherwise pass.
                if (lowercaseName.endsWith("fallback.ttf")) {
                    return false;
                }
                if (excludeBundledFonts && (
                        lowercaseName.equalsIgnoreCase("droidsans.ttf") ||
                                lowercaseName.equalsIgnoreCase("droidsans-bold.ttf") ||
                                lowercaseName.equalsIgnoreCase("droidsansmono.ttf") ||
                                lowercaseName.equalsIgnoreCase("droidserif-regular.ttf") ||
                                lowercaseName.equalsIgnoreCase("droidserif-bold.ttf") ||
                                lowercaseName.equalsIgnoreCase("droidserif-italic.ttf") ||
                                lowercaseName.equalsIgnoreCase("droidserif-bolditalic.ttf"))) {
                    return false;
                }
                return lowercaseName.endsWith(".ttf") || lowercaseName.endsWith(".otf");
        }
    }
}
