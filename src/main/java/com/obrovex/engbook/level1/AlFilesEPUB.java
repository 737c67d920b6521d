/*
 * Prepares a ZIP-backed epub reader whose record holds only the container.xml entry.
 */
package com.obrovex.engbook.level1;

import java.util.ArrayList;

public class AlFilesEPUB extends AlFilesZIPRecord {

	@Override
	public int initState(final String name, final AlFiles afiles, ArrayList<AlFileZipEntry> list) {
		String s = "/META-INF/container.xml";
		
		super.initState(s, afiles, list);

		fileName = null;
		formatName = "epub";

		// Empties the record list and resets the index so only the entry added below remains.
		recordList.clear();
		recordIndex = 0;
		
		addFilesToRecord(s,1);
		
		return 0;
	}
}
