/*
 * Prepares a ZIP-backed odt reader whose record holds meta.xml, styles.xml and content.xml, in
 * that order.
 */
package com.obrovex.engbook.level1;

import java.util.ArrayList;

public class AlFilesODT extends AlFilesZIPRecord {
	@Override
	public int initState(final String name, final AlFiles afiles, ArrayList<AlFileZipEntry> list) {
		String s = "/content.xml";
		
		super.initState(s, afiles, list);

		fileName = null;
		formatName = "odt";

		recordList.clear();
		recordIndex = 0;
		
		addFilesToRecord("/meta.xml",2);
		addFilesToRecord("/styles.xml",8);
		// content.xml, also passed to super.initState, comes last.
		addFilesToRecord(s,0);
		
		return 0;
	}
}
