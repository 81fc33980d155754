package text;

import java.util.Locale;

public abstract class TextNormalizer
{
	/*
	 * Lower-cases the value using the English locale; null yields an empty string.
	 */
	public static String normalize(String value)
	{

		// Fixed English locale keeps results independent of the default locale, so a Turkish
		// default cannot yield a dotless i.
		if (value != null) {
			// Normalize string
			value = value.toLowerCase(Locale.ENGLISH);

		} else {
			value = "";
		}

		return value;

	}

	public static String normalizeAndTrim(String value)
	{
		// Normalize never returns null, so trim always gets a string; null input gives "".
		return normalize(value).trim();
	}

	/*
	 * Surrounding whitespace is only removed when keepWhitespace is false.
	 */
	public static String normalize(String value, boolean keepWhitespace)
	{
		String result;

		if (keepWhitespace) {
			result = normalize(value);
		} else {
			result = normalizeAndTrim(value);
		}

		return result;
	}
}
