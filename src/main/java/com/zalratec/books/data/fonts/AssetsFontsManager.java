/*
 * Turns the fonts listed in the font_file_names and font_names resource arrays into Typeface
 * objects, list entries and engine font resources. Entries ending with the given extension are
 * asset files; other entries are passed to Typeface.create as family names. Styled variants are
 * found by inserting the getStyleSuffix text before the extension, so each asset font needs one
 * file per style, e.g. "Serif.ttf" and "Serif Bold.ttf".
 */
package com.zalratec.books.data.fonts;

import android.content.Context;
import android.graphics.Typeface;

import androidx.annotation.NonNull;

import com.obrovex.engbook.forpublic.AlEngineOptions;
import com.obrovex.engbook.forpublic.AlResourceFont;
import com.zalratec.books.R;
import com.zalratec.books.gui.adapters.FontListAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import unnamed.DebugLog;

public class AssetsFontsManager {

	/**
	 * Cuts the extension at the last dot, then the folder before the last separator, so
	 * "fonts/Serif.ttf" gives "Serif"; a name with neither comes back unchanged.
	 */
	public static String getFontNameFromFontFilePath(@NonNull final String fontFilePath) {
		String fontName = fontFilePath;

		final int extensionIndex = fontName.lastIndexOf(".");
		if (extensionIndex >= 0) {
			fontName = fontName.substring(0, extensionIndex);
		}

		final int slashIndex = fontName.lastIndexOf(File.separatorChar);
		if (slashIndex >= 0) {
			fontName = fontName.substring(slashIndex + 1);
		}
		return fontName;
	}

	public static Typeface getTypeface(
			@NonNull final Context context, final String fontName, final int fontWeight, final String extAssets) {
		Typeface fontFace = null;
		ArrayList<String> listFonts = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.font_file_names)));

		if (fontName != null) {
			for (int i = 0; i < listFonts.size(); ++i) {
				String fontFileName = listFonts.get(i);
				// The first file whose bare name matches wins; a null fontName or no match returns
				// null.
				if (fontName.equals(getFontNameFromFontFilePath(fontFileName))) {
					String f = fontFileName;
					if (f.endsWith(extAssets)) {
						// For a non-normal weight the ".ttf" tail is cut (the -1 also drops the
						// dot) and rebuilt with the style suffix, so "fonts/Serif.ttf" with
						// extension "ttf" and BOLD loads "fonts/Serif Bold.ttf".
						if (fontWeight != Typeface.NORMAL)
							f = DebugLog.concat(DebugLog.builderOf(f.substring(0, f.lastIndexOf(extAssets) - 1)).append(getStyleSuffix(fontWeight)).toString(), ".", extAssets);

						fontFace = Typeface.createFromAsset(context.getAssets(), f);
					} else {
						fontFace = Typeface.create(f, fontWeight);
					}
					break;
				}
			}
		}
		return fontFace;
	}

	/**
	 * Appends one FontInfo per font_names entry, paired by index with font_file_names, so that
	 * array must be at least as long; the display label comes from font_names.
	 */
	public static void loadFontsFromAssetsToList(@NonNull final Context context, @NonNull final ArrayList<FontListAdapter.FontInfo> fontInfos) {
		final ArrayList<String> fonts = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.font_names)));
		final String ext = context.getString(R.string.assets_font_file_extension);
		final ArrayList<String> fontFileNames = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.font_file_names)));

		for (int i = 0; i < fonts.size(); i++) {
			final String file = fontFileNames.get(i);
			Typeface typeface;
			String fontName;
			if (file.endsWith(ext)) {
				typeface = Typeface.createFromAsset(context.getAssets(), file);

				fontName = file.substring(0, file.lastIndexOf(ext) - 1);
				final int lastFileSeparatorIndex = fontName.lastIndexOf(File.separatorChar);
				if (lastFileSeparatorIndex >= 0) {
					fontName = fontName.substring(lastFileSeparatorIndex + 1);
				}
			} else {
				typeface = Typeface.create(file, Typeface.NORMAL);
				fontName = file;
			}
			fontInfos.add(new FontListAdapter.FontInfo(fonts.get(i), fontName, typeface, false));
		}
	}

	/**
	 * Replaces options.font_resource with one AlResourceFont per file ending with ext_assets,
	 * skipping other files; each entry holds the bare name and the regular, bold, italic and
	 * bold-italic paths built from the base path.
	 */
	public void addFontsFromAssets(
			@NonNull final String[] filesListAssets,
			@NonNull final String ext_assets,
			@NonNull final AlEngineOptions options) {
		final ArrayList<String> fontFileNames = new ArrayList<>();

		int inSize = 0;
		for (String f : filesListAssets) {
			if (f.endsWith(ext_assets)) {
				inSize += 1;
				fontFileNames.add(f);
			}
		}
		options.font_resource = new AlResourceFont[inSize];
		for (int i = 0; i < inSize; ++i) {
			String f = fontFileNames.get(i);
			String file = f.substring(0, f.lastIndexOf(ext_assets) - 1);
			String newFontName = getFontNameFromFontFilePath(file);
			options.font_resource[i] = new AlResourceFont(
					newFontName,
					DebugLog.builderOf(file).append(getStyleSuffix(Typeface.NORMAL)).append(".").append(ext_assets).toString(),
					DebugLog.builderOf(file).append(getStyleSuffix(Typeface.BOLD)).append(".").append(ext_assets).toString(),
					DebugLog.builderOf(file).append(getStyleSuffix(Typeface.ITALIC)).append(".").append(ext_assets).toString(),
					DebugLog.builderOf(file).append(getStyleSuffix(Typeface.BOLD_ITALIC)).append(".").append(ext_assets).toString());
		}
	}

	/**
	 * The leading space separates the base name from the style; NORMAL or any other value gives
	 * "".
	 */
	public static String getStyleSuffix(final int value) {
		String result = "";
		switch (value) {
			case Typeface.BOLD_ITALIC:
				result += " Bold Italic";
				break;

			case Typeface.BOLD:
				result += " Bold";
				break;

			case Typeface.ITALIC:
				result += " Italic";
				break;
		}

		return result;
	}
}
