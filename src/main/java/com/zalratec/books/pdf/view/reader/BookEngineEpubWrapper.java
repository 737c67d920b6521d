/*
 * Adapts an AlBookEng to IBookEngine by forwarding each call to the engine held in one field. Most
 * methods pass arguments and results straight through. findText normalises whitespace first,
 * getPageBitmapForRange wraps a single page bitmap in a map, and scanMetaData and setNewScreenSize
 * each drop one parameter. Three page and resolution queries go to BookEngineDefaults together
 * with this wrapper. The search, search-result, image and page-count methods are synchronized on
 * the wrapper, so those four never overlap on one instance, while the other delegates take no
 * lock.
 */
package com.zalratec.books.pdf.view.reader;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

import com.obrovex.engbook.bookobj.AlBookEng;
import com.obrovex.engbook.forpublic.AlBitmap;
import com.obrovex.engbook.forpublic.AlBookOptions;
import com.obrovex.engbook.forpublic.AlBookProperties;
import com.obrovex.engbook.forpublic.AlCurrentPosition;
import com.obrovex.engbook.forpublic.AlEngineNotifyForUI;
import com.obrovex.engbook.forpublic.AlIntHolder;
import com.obrovex.engbook.forpublic.AlOneBookmark;
import com.obrovex.engbook.forpublic.AlOneSearchResult;
import com.obrovex.engbook.forpublic.AlPoint;
import com.obrovex.engbook.forpublic.AlSourceImage;
import com.obrovex.engbook.forpublic.AlTapInfo;
import com.obrovex.engbook.forpublic.EngBookMyType;
import com.obrovex.engbook.util.AlBookState;
import com.zalratec.books.pdf.engine.IBookEngine;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

import unnamed.BookEngineDefaults;

public class BookEngineEpubWrapper implements IBookEngine
{
	@NonNull
	public AlBookEng engine;

	public BookEngineEpubWrapper(@NonNull final AlBookEng engine)
	{
		this.engine = engine;
	}

	@Override
	public int closeBook()
	{
		return engine.closeBook();
	}

	@Override
	public synchronized int findText(String searchTerm)
	{
		// Null and empty terms skip the rewrite and reach the engine unchanged. For example "end
		// of" followed by a carriage return, a line feed and a tab, then "line", becomes "end of
		// line". Ordinary spaces are left alone, so "a  b" keeps both spaces.
		if (searchTerm != null && !searchTerm.isEmpty())
		{
			// Collapse runs of tabs and line breaks into single spaces before searching
			searchTerm = searchTerm.replaceAll("[\\t\\n\\r]+", " ");
		}

		return engine.findText(searchTerm);
	}

	@Override
	public void freeOwner()
	{
		engine.freeOwner();
	}

	@Override
	public AlBookProperties getBookProperties(boolean nullIfSlow)
	{
		return engine.getBookProperties(nullIfSlow);
	}

	@Override
	public synchronized ArrayList<AlOneSearchResult> getFindTextResult()
	{
		return engine.getFindTextResult();
	}

	@Override
	public String getFootNoteText(String refId)
	{
		return engine.getFootNoteText(refId);
	}

	@Override
	public synchronized AlSourceImage getImageSource(String refId)
	{
		return engine.getImageSource(refId);
	}

	@Override
	public AlTapInfo getInfoByTap(int x, int y, EngBookMyType.TAL_SCREEN_SELECTION_MODE tal_screen_selection_mode)
	{
		return engine.getInfoByTap(x, y, tal_screen_selection_mode);
	}

	@Override
	public AlBitmap getPageBitmap(EngBookMyType.TAL_PAGE_INDEX tal_page_index, int width, int height)
	{
		return engine.getPageBitmap(tal_page_index, width, height);
	}

	@Nullable
	@Override
	public SparseArrayCompat<AlBitmap> getPageBitmapForRange(EngBookMyType.TAL_PAGE_INDEX pageIndex, int width, int height)
	{
		// Only the single requested page is returned, keyed by its position
		AlBitmap bitmap = engine.getPageBitmap(pageIndex, width, height);
		// Stays null when the engine yields no bitmap, so callers get null rather than an empty
		// map.
		SparseArrayCompat<AlBitmap> map = null;

		if (bitmap != null)
		{
			map = new SparseArrayCompat<>();
			// The key is the bitmap's own position field, not the requested page index.
			map.put(bitmap.position, bitmap);
		}

		return map;
	}

	@Override
	public synchronized int getPageCount(AlCurrentPosition alCurrentPosition)
	{
		return engine.getPageCount(alCurrentPosition);
	}

	@Override
	public void getScrollShift(boolean forward, int w, AlIntHolder sx, AlIntHolder sy, boolean canCheckFullHeight)
	{
		engine.getScrollShift(forward, w, sx, sy, canCheckFullHeight);
	}

	@Override
	public AlPoint getSelectedPoint(boolean start)
	{
		return engine.getSelectedPoint(start);
	}

	@Override
	public String getSelectedText(boolean forQuote)
	{
		return engine.getSelectedText(forQuote);
	}

	@Override
	public EngBookMyType.TAL_SCREEN_SELECTION_MODE getSelectionMode()
	{
		return engine.getSelectionMode();
	}

	@Override
	public AlPoint getSelectionRange()
	{
		return engine.getSelectionRange();
	}

	@Override
	public int gotoPosition(EngBookMyType.TAL_GOTOCOMMAND tal_gotocommand, int pos)
	{
		return engine.gotoPosition(tal_gotocommand, pos);
	}

	@Override
	public void initializeOwner(AlEngineNotifyForUI alEngineNotifyForUI)
	{
		engine.initializeOwner(alEngineNotifyForUI);
	}

	@Override
	public int openBook(String path, AlBookOptions alBookOptions)
	{
		return engine.openBook(path, alBookOptions);
	}

	@Override
	@Nullable
	public AlBookState openState()
	{
		// Reads the engine's openState field directly rather than calling a method.
		return engine.openState;
	}

	@Override
	public AlBookProperties scanMetaData(String path, AlBookOptions alBookOptions, String s1)
	{
		// The third argument is not passed to the engine.
		return engine.scanMetaData(path, alBookOptions);
	}

	/**
	 * preferredPage is ignored, and only the two size values reach the engine.
	 */
	@Override
	public void setNewScreenSize(int preferredPage, int width, int height)
	{
		engine.setNewScreenSize(width, height);
	}

	@Override
	public EngBookMyType.TAL_SCREEN_SELECTION_MODE setSelectionMode(EngBookMyType.TAL_SCREEN_SELECTION_MODE tal_screen_selection_mode)
	{
		return engine.setSelectionMode(tal_screen_selection_mode);
	}

	@Override
	public int setSelectionRange(int start, int end)
	{
		return engine.setSelectionRange(start, end);
	}

	@Override
	public int updateBookmarks(ArrayList<AlOneBookmark> alOneBookmarks)
	{
		return engine.updateBookmarks(alOneBookmarks);
	}

	@Override
	public AlBookEng getRootBookEngine()
	{
		return engine;
	}

	@Override
	public boolean hasNextPage()
	{
		// These three defaults receive the wrapper itself, not the raw engine.
		return BookEngineDefaults.hasNextPage(this);
	}

	@Override
	public boolean hasPreviousPage()
	{
		return BookEngineDefaults.hasPreviousPage(this);
	}

	@Override
	public void requestHighResolution(AlBitmap bookBitmap, int effectiveResolutionX, int effectiveResolutionY)
	{
		BookEngineDefaults.requestHighResolution(this, bookBitmap, effectiveResolutionX, effectiveResolutionY);
	}
}
