/*
 * Unwraps an IBookEngine to its AlBookEng, accepting only BookEngineEpubWrapper instances and
 * throwing RuntimeException for any other engine, null included.
 */
package com.zalratec.books.pdf.view.reader;

import com.obrovex.engbook.bookobj.AlBookEng;
import com.zalratec.books.pdf.engine.IBookEngine;

public class BookComponentFabric
{
	public static AlBookEng getAlBookEngine(final IBookEngine bookEngine)
	{
		if (bookEngine instanceof BookEngineEpubWrapper)
		{
			return (AlBookEng) bookEngine.getRootBookEngine();
		}

		throw new RuntimeException("book engine must to be instance of AlBookEng");
	}
}
