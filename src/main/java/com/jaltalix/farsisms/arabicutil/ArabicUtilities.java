/*
 * Decides whether text holds Arabic-script words and, if so, passes it to ArabicReshape for
 * shaping. reshape is the entry point. hasArabicWords strips Latin letters, hyphens and digits,
 * then splits the text on whitespace. isArabicWord accepts a word only if, after punctuation is
 * dropped, each character matches ArabicReshape.allchar or is char code 8204. With Reorder set,
 * text containing any such letter is first reversed character by character.
 */
package com.jaltalix.farsisms.arabicutil;

public class ArabicUtilities {

	private static boolean isArabicCharacter(char target) {

		boolean Retval = true;

		int Counter = 0;
		// Every row of allchar is scanned in full, so a match anywhere in any row counts. If
		// allchar is empty, every character is rejected, even 65275 and 65276, because that check
		// sits inside the loop.
		for (Counter = 0; Counter < ArabicReshape.allchar.length; Counter++) {

			if (ArabicReshape.allchar[Counter][0] == target) {

				return Retval;
			}

			int len = ArabicReshape.allchar[Counter].length;
			int j = 0;

			for (j = 0; j < len; j++) {

				if (ArabicReshape.allchar[Counter][j] == target) {

					return Retval;
				}
			}

			if (target == 65276 || target == 65275) {

				return Retval;
			}

		}

		Retval = false;
		return Retval;

	}

	private static String[] getWords(String sentence) {

		String[] Retval = {};

		if (sentence != null) {

			Retval = sentence.split("\\s");

		}

		return Retval;
	}

	public static boolean hasArabicWords(String sentence) {

		boolean Retval = false;

		// After cleaning, "hi 12" becomes a single space of length 1, so the method returns false
		// without splitting.
		String Clean = sentence.replaceAll("[a-zA-Z-]", "").replaceAll("[0-9]",
				"");

		if (Clean.length() > 1) {

			String[] Words = getWords(Clean);

			int i = 0;

			for (i = 0; i < Words.length; i++) {
				if (isArabicWord(Words[i])) {
					Retval = true;
					break;
				}
			}

		}

		return Retval;

	}

	private static boolean isArabicWord(String word) {

		boolean Retval = false;

		// One-character words are never counted, whether they were short before or after
		// punctuation is stripped.
		if (word.length() > 1) {

			String Clean = word.replaceAll("[;]", "")
					.replaceAll("[:]", "")
					.replaceAll("[.]", "")
					.replaceAll("[,]", "")
					.replaceAll("[\u060c]", "")
					.replaceAll("[']", "").replaceAll("[(]", "")
					.replaceAll("[)]", "").replaceAll("[!]", "")
					.replaceAll("[?]", "");

			if (Clean.length() > 1) {

				int i = 0;

				// Retval stays true only while each character passes; the first failing character
				// sets it false and stops the loop.
				for (i = 0; i < Clean.length(); i++) {

					if (Clean.charAt(i) == 8204
							|| isArabicCharacter(Clean.charAt(i))) {

						Retval = true;

					} else {

						Retval = false;
						break;
					}

				}

			}

		}

		return Retval;
	}

	private static boolean hasArabicLetters(String word) {

		boolean Retval = false;

		int i = 0;

		for (i = 0; i < word.length(); i++) {
			if (isArabicCharacter(word.charAt(i))) {
				Retval = true;
				break;
			}
		}

		return Retval;

	}

	private static String ReorderNoneLatinWords(String origSugg) {

		String Retval = "";

		if (origSugg != null) {

			try {

				Retval = origSugg.toString();

				// Input of length 1 or without Arabic letters is returned unchanged. Otherwise all
				// characters, Latin included, are reversed, so "x" followed by letters A and B
				// becomes B, A, x.
				if ((origSugg.length() > 1) && (hasArabicLetters(Retval))) {

					String Tmp = Retval;
					Retval = "";

					for (int i = Tmp.length() - 1; i >= 0; i--) {
						Retval += Tmp.charAt(i);
					}

				}
			} catch (Exception ex) {
			}
		}

		if (Retval == "") {

			Retval = origSugg.toString();
		}

		return Retval;

	}

	// Reorder: reverse text containing Arabic letters and reshape it for browser display
	public static String reshape(String allText, boolean Reorder) {
		String result = null;
		// Null input gives null, and text without Arabic words gives an empty string rather than
		// the input.
		if (allText != null) {
			result = "";
			if (hasArabicWords(allText)) {
				result = (Reorder) ? ArabicReshape
						.reshape_browser(ReorderNoneLatinWords(allText))
						: ArabicReshape.reshape(allText);
			}
		}

		return result;
	}
}
