/*
 * Picks one contextual form for each letter found in allchar by looking at its immediate
 * neighbours, and folds lam followed by alef into a single ligature. row finds a letter's table
 * entry, and joinsNext and joinsPrevious answer from that entry's length alone, so the row lengths
 * carry all the joining rules. reshape works in reading order, and reshape_browser wraps it in two
 * reversals.
 */
package com.jaltalix.farsisms.arabicutil;

/**
 * Turns Arabic and Farsi letters into their presentation forms, so that text shows joined on
 * phones that can't shape it themselves.
 */
public class ArabicReshape {

	/**
	 * One row a letter: the letter, then its isolated, final, initial and medial forms. A letter
	 * that joins only to the letter before it has no initial or medial form; one that never joins
	 * has only its isolated form.
	 */
	public static final char[][] allchar = {
			{ '\u0621', '\uFE80' }, // hamza
			{ '\u0622', '\uFE81', '\uFE82' }, // alef with madda
			{ '\u0623', '\uFE83', '\uFE84' }, // alef with hamza above
			{ '\u0624', '\uFE85', '\uFE86' }, // waw with hamza
			{ '\u0625', '\uFE87', '\uFE88' }, // alef with hamza below
			{ '\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C' }, // yeh with hamza
			{ '\u0627', '\uFE8D', '\uFE8E' }, // alef
			{ '\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92' }, // beh
			{ '\u0629', '\uFE93', '\uFE94' }, // teh marbuta
			{ '\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98' }, // teh
			{ '\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C' }, // theh
			{ '\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0' }, // jeem
			{ '\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4' }, // hah
			{ '\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8' }, // khah
			{ '\u062F', '\uFEA9', '\uFEAA' }, // dal
			{ '\u0630', '\uFEAB', '\uFEAC' }, // thal
			{ '\u0631', '\uFEAD', '\uFEAE' }, // reh
			{ '\u0632', '\uFEAF', '\uFEB0' }, // zain
			{ '\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4' }, // seen
			{ '\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8' }, // sheen
			{ '\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC' }, // sad
			{ '\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0' }, // dad
			{ '\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4' }, // tah
			{ '\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8' }, // zah
			{ '\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC' }, // ain
			{ '\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0' }, // ghain
			{ '\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4' }, // feh
			{ '\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8' }, // qaf
			{ '\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC' }, // kaf
			{ '\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0' }, // lam
			{ '\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4' }, // meem
			{ '\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8' }, // noon
			{ '\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC' }, // heh
			{ '\u0648', '\uFEED', '\uFEEE' }, // waw
			{ '\u0649', '\uFEEF', '\uFEF0' }, // alef maksura
			{ '\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4' }, // yeh
			{ '\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59' }, // peh
			{ '\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D' }, // tcheh
			{ '\u0698', '\uFB8A', '\uFB8B' }, // jeh
			{ '\u06A9', '\uFB8E', '\uFB8F', '\uFB90', '\uFB91' }, // keheh
			{ '\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95' }, // gaf
			{ '\u06CC', '\uFBFC', '\uFBFD', '\uFBFE', '\uFBFF' } // farsi yeh
	};

	/**
	 * Scans all 42 rows in order. Returns null for anything not in the table (spaces, digits,
	 * Latin letters, the Arabic comma), and callers treat that as a break in joining.
	 */
	private static char[] row(char letter) {
		for (char[] Row : allchar) {
			if (Row[0] == letter) {
				return Row;
			}
		}
		return null;
	}

	/** True when the letter has a form that joins the letter after it. */
	private static boolean joinsNext(String text, int i) {
		// A position outside the string counts as non-joining, so the first letter never takes a
		// joined-before form and the last never a joined-after one.
		char[] Row = (i >= 0 && i < text.length()) ? row(text.charAt(i)) : null;
		// Only rows with five entries have an initial form at index 3, so only those letters reach
		// forward.
		return Row != null && Row.length > 3;
	}

	/** True when the letter has a form that joins the letter before it. */
	private static boolean joinsPrevious(String text, int i) {
		char[] Row = (i >= 0 && i < text.length()) ? row(text.charAt(i)) : null;
		// Rows of length 2 (hamza) have no final form and never accept a join from before.
		return Row != null && Row.length > 2;
	}

	/** Text in reading order becomes presentation forms; what is not in allchar passes unchanged. */
	public static String reshape(String text) {
		StringBuilder Retval = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char[] Row = row(text.charAt(i));
			// This reads the previous input character, not the previous output. After a lam-alef,
			// i has skipped the alef, and alef's 3-entry row makes this false for the next letter.
			boolean Before = joinsNext(text, i - 1);
			if (Row == null) {
				Retval.append(text.charAt(i));
			} else if (Row[0] == '\u0644' && i + 1 < text.length() && text.charAt(i + 1) == '\u0627') {
				// lam followed by alef is one ligature
				Retval.append(Before ? '\uFEFC' : '\uFEFB');
				// Skips the alef that the ligature has already consumed. In "بلا", lam follows a
				// joining beh, so it gives FEFC.
				i++;
			} else {
				// Joining forward needs both sides: this letter needs an initial form, and the
				// next letter needs a final form.
				boolean After = Row.length > 3 && joinsPrevious(text, i + 1);
				Before = Before && Row.length > 2;
				// Index 4 is medial, 3 initial, 2 final, 1 isolated. In "بدب", the first beh gets
				// 3 (FE91) and dal gets 2 (FEAA); the last beh gets 1 (FE8F) because dal cannot
				// join forward.
				int Form = (Before && After) ? 4 : After ? 3 : Before ? 2 : 1;
				Retval.append(Row[Form]);
			}
		}
		return Retval.toString();
	}

	/** The same for text already reversed, whose neighbours stand on the other side. */
	public static String reshape_browser(String text) {
		// Reversing first puts the neighbours back in reading order for reshape. Since a lam-alef
		// pair becomes one character, the result can be shorter than the input.
		return new StringBuilder(reshape(new StringBuilder(text).reverse().toString())).reverse().toString();
	}
}
