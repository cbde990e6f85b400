/*
 * Checks ArabicUtilities.hasArabicWords and reshape against ArabicReshape. Detection accepts plain
 * letters, presentation forms and Farsi letters but not Latin text, digits or a lone letter.
 * Shaping follows neighbours, and the browser variant mirrors the plain one.
 */
package com.jaltalix.farsisms.arabicutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ArabicUtilitiesTest {

	@Test
	public void hasArabicWordsInPlainAndPresentationForms() {
		assertTrue(ArabicUtilities.hasArabicWords("Hi, سلام دوست من"));
		assertTrue(ArabicUtilities.hasArabicWords("\uFEB3\uFEFC\uFEE1"));
		assertTrue(ArabicUtilities.hasArabicWords("گچ ژ پ"));
		assertFalse(ArabicUtilities.hasArabicWords("Your code is 4821"));
		assertFalse(ArabicUtilities.hasArabicWords("12345 678"));
		// A single letter alone is not enough to count as Arabic words.
		assertFalse(ArabicUtilities.hasArabicWords("ب"));
	}

	@Test
	public void reshapeJoinsLettersByTheirNeighbours() {
		// beh initial, medial, final; alone isolated; dal joins only the letter before
		assertEquals("\uFE91\uFE92\uFE90 \uFE8F \uFE91\uFEAA\uFE8F", ArabicReshape.reshape("ببب ب بدب"));
		// Farsi letters: gaf initial, tcheh and farsi yeh medial, jeh final
		assertEquals("\uFB94\uFB7D\uFBFF\uFB8B", ArabicReshape.reshape("گچیژ"));
		// lam-alef alone and after a joining letter
		assertEquals("\uFEFB \uFE91\uFEFC", ArabicReshape.reshape("لا بلا"));
		// Characters outside the table pass through unchanged.
		assertEquals("A1 ", ArabicReshape.reshape("A1 "));
	}

	@Test
	public void reshapeBrowserMirrorsReshape() {
		String Text = "سلام، خدا حافظ";
		String Reversed = new StringBuilder(Text).reverse().toString();
		assertEquals(new StringBuilder(ArabicReshape.reshape(Text)).reverse().toString(), ArabicReshape.reshape_browser(Reversed));
		assertEquals(ArabicReshape.reshape_browser(Reversed), ArabicUtilities.reshape(Text, true));
		// Text with no Arabic words shapes to an empty string.
		assertEquals("", ArabicUtilities.reshape("no Farsi here", false));
	}
}
