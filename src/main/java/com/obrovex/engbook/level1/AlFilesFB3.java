/*
 * Prepares a ZIP-backed fb3 reader whose record lists the relations, content types, body
 * relations, description and body entries in that order.
 */
package com.obrovex.engbook.level1;

import java.util.ArrayList;

public class AlFilesFB3 extends AlFilesZIPRecord {

	@Override
	public int initState(final String name, final AlFiles afiles, ArrayList<AlFileZipEntry> list) {
		String s = "/fb3/body.xml";
		
		super.initState(s, afiles, list);

		fileName = null;
		formatName = "fb3";

		recordList.clear();
		recordIndex = 0;

		addFilesToRecord("/_rels/.rels",2);
		addFilesToRecord("/[Content_Types].xml",2);
		addFilesToRecord("/fb3/_rels/body.xml.rels",1);
		addFilesToRecord("/fb3/description.xml",2);
		// The path also given to super.initState is added last, with 0.
		addFilesToRecord(s,0);
		
		return 0;
	}
}
