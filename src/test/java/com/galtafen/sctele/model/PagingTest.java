/*
 * Runs Paging.main with standard output redirected into a buffer and checks the exact text
 * printed: the Paging object's string form, then 30, then 5, each ending in the platform line
 * separator.
 */
package com.galtafen.sctele.model;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class PagingTest {

	@Test
	void mainPrintsTheWorkedExample() {
		PrintStream out = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try {
			Paging.main(new String[0]);
		} finally {
			// Restored in finally so a main that throws leaves no redirect behind for later tests.
			System.setOut(out);
		}
		assertEquals("Paging(pagesLen=3, rowsLen=5, pageNo=7, rowsTotalCount=34, startRowNo=31, endRowNo=34,"
				+ " startDescNo=4, pageTotalCount=7, sheetNo=3, sheetStartPageNo=7, sheetEndPageNo=7, sheetsTotalCount=3)"
				+ System.lineSeparator() + "30" + System.lineSeparator() + "5" + System.lineSeparator(), buf.toString());
	}
}
