package com.norvatro.workplace.mail.core.parser.msg;

import com.norvatro.osgi.services.Logger;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Util class to decode html encoded in rtf
 */
public class RtfUtil
{
	private final static Logger logger = Logger.getLogger(RtfUtil.class);

	/**
	 * Decode html hidden in this rtf
	 */
	@SuppressWarnings("boxing")
	public static String decodeRtfHtml(String rtfText)
	{
		int c, argnum;
		boolean neg;
		/* ignore_tag: skip subsequent \htmltag groups with this number */
		/* (-1 = don't skip)                                            */
		int ignore_tag = -1;
		int ignore_chars = 1;
		String encoding;
		// Stays null when there is no \ansicpg or its number is 0; hex escapes are then appended
		// as raw char codes unless a font encoding applies.
		String defaultEncoding = null;

		final StringBuilder output = new StringBuilder();
		final int max = rtfText.length();

		c = rtfText.indexOf("\\ansicpg");
		if ((c != -1) && (c + 8 < max))
		{
			c += 8;
			int codepage = 0;
			while (isDigit(rtfText.charAt(c)))
			{
				// E.g. \ansicpg1252 accumulates 1, 12, 125, 1252, giving the encoding "Cp1252".
				codepage = (codepage * 10) + rtfText.charAt(c++) - '0';
			}
			defaultEncoding = getEncoding(codepage);
		}

		String currentEncoding = null;

		c = rtfText.indexOf("{\\fonttbl");
		Map<Integer, String> fontDefs = Collections.emptyMap();
		// Each font group that closes back to level 1 stores its \f number with the encoding of
		// its \fcharset; e.g. {\f1\fcharset204 Arial;} maps 1 to "Cp1251", and a font without
		// \fcharset maps to null through codepage 0.
		if ((c != -1) && (c + 9 < max))
		{
			c += 9;
			int level = 1;
			fontDefs = new HashMap<Integer, String>();
			/* skip leading whitespace */
			while (rtfText.charAt(c) == ' ' ||
				rtfText.charAt(c) == '\r' ||
				rtfText.charAt(c) == '\n')
			{
				c++;
			}

			int fontNum = 0;
			int fontCodepage = 0;
			/* assume nesting level of 5 is an error */
			while (level != 0 && level < 5)
			{
				if (rtfText.charAt(c) == '{')
				{
					level++;
					c++;
				}
				else if (rtfText.charAt(c) == '}')
				{
					level--;
					c++;
					if (level == 1)
					{
						encoding = getEncoding(fontCodepage);
						fontDefs.put(fontNum, encoding);
						// Resetting keeps one font's number or charset from leaking into the next
						// definition.
						fontNum = fontCodepage = 0;
					}
				}
				else if (rtfText.charAt(c) == ' ' || rtfText.charAt(c) == '\r' || rtfText.charAt(c) == '\n')
				{
					c++;
				}
				/* read charset and font number of the font definitions */
				else if (rtfText.regionMatches(c, "\\fcharset", 0, 9))
				{
					c += 9;
					while (isDigit(rtfText.charAt(c)))
					{
						fontCodepage = (fontCodepage * 10) + rtfText.charAt(c++) - '0';
					}
				}
				else if (rtfText.regionMatches(c, "\\f", 0, 2))
				{
					// Reached only when \fcharset did not match, which is why \fcharset is tested
					// first; a \f with no digits just advances past the two characters.
					c += 2;
					while (isDigit(rtfText.charAt(c)))
					{
						fontNum = (fontNum * 10) + rtfText.charAt(c++) - '0';
					}
				}
				else
				{
					/* assume anything not matching the above is font name */
					c++;
				}
			}
			// Reaching level 5 stops the font loop, and the whole decode then returns null.
			if (level == 5)
			{
				/* something went wrong */
				logger.error("Nesting in fonttbl >= 5, abort parse");
				return null;
			}
			if (rtfText.charAt(c) == '{')
			{
				c++;
				level++;
			}
		}

		// When no font table was found, c is -1 here, which indexOf treats as a search from the
		// start; without any \*\htmltag there is no HTML to extract.
		c = rtfText.indexOf("\\*\\htmltag", c);
		if (c == -1)
		{
			return null;
		}

		while (c < max)
		{
			char curChar = rtfText.charAt(c);
			if (curChar == '\r' || curChar == '\n' || curChar == '{' || curChar == '}')
			{
				/* newlines and braces are ignored in RTF format */
				c++;
			}
			else if (rtfText.regionMatches(c, "\\{", 0, 2))
			{
				output.append('{');
				c += 2;
			}
			else if (rtfText.regionMatches(c, "\\}", 0, 2))
			{
				output.append('}');
				c += 2;
			}
			else if (rtfText.regionMatches(c, "\\*\\htmltag", 0, 10))
			{
				c += 10;
				int tag = 0;
				while (isDigit(rtfText.charAt(c)))
				{
					tag = (tag * 10) + rtfText.charAt(c++) - '0';
				}
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
				// A preceding \*\mhtmltag N set ignore_tag to N, so this \*\htmltag N group is
				// dropped up to its closing brace and only the mhtmltag text is kept; the flag is
				// cleared whether or not it matched.
				if (tag == ignore_tag)
				{
					/* skip to next right brace and start over */
					while (c < max && rtfText.charAt(c) != '}')
					{
						c++;
					}
					if (rtfText.charAt(c) == '}')
					{
						c++;
					}
				}
				ignore_tag = -1;
			}
			else if (rtfText.regionMatches(c, "\\*\\mhtmltag", 0, 11))
			{
				c += 11;
				int tag = 0;
				while (isDigit(rtfText.charAt(c)))
				{
					tag = (tag * 10) + rtfText.charAt(c++) - '0';
				}
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
				ignore_tag = tag;
			}
			else if (rtfText.regionMatches(c, "\\par", 0, 4))
			{
				output.append("\r\n");
				/* skip `\par ' */
				c += 4;
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
			}
			else if (rtfText.regionMatches(c, "\\tab", 0, 4))
			{
				output.append("    ");
				/* skip `\tab ' */
				c += 4;
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
			}
			else if (rtfText.regionMatches(c, "\\uc", 0, 3))
			{
				/* setting the number of chars to ignore... */
				c += 3;
				int tag = 0;
				while (isDigit(rtfText.charAt(c)))
				{
					tag = (tag * 10) + rtfText.charAt(c++) - '0';
				}
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
				ignore_chars = tag;
			}
			else if (rtfText.regionMatches(c, "\\u", 0, 2))
			{
				c += 2;
				neg = false;
				if (rtfText.charAt(c) == '-')
				{
					neg = true;
					c++;
				}
				int tag = 0;
				while (isDigit(rtfText.charAt(c)))
				{
					tag = (tag * 10) + rtfText.charAt(c++) - '0';
				}
				if (neg)
				{
					tag = (65535 - tag) + 1;
				}
				output.append((char) tag);
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
				// Skips ignore_chars fallback characters, stopping early at the end of the input.
				for (int i = 0; i < ignore_chars && c < max; i++)
				{
					/* a hex-escaped fallback counts as one character */
					if (rtfText.regionMatches(c, "\\'", 0, 2))
					{
						c += 4;
					}
					else
					{
						c++;
					}
				}
			}
			else if (rtfText.regionMatches(c, "\\li", 0, 3))
			{
				// Indent words \liN and \fi-N are dropped together with their digits and one
				// trailing space.
				c += 3;
				while (isDigit(rtfText.charAt(c)))
				{
					c++;
				}
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
			}
			else if (rtfText.regionMatches(c, "\\fi-", 0, 4))
			{
				c += 4;
				while (isDigit(rtfText.charAt(c)))
				{
					c++;
				}
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
			}
			else if (c + 4 < max && rtfText.regionMatches(c, "\\'", 0, 2))
			{
				/* escaped value */
				argnum = fromHexaDecimal(rtfText.charAt(c + 2), rtfText.charAt(c + 3));
				// E.g. \'e9 gives argnum 233; with no encoding it is appended as char 233,
				// otherwise the single byte is decoded in the current font's charset or else the
				// \ansicpg one, and an unknown charset name yields '?'.
				if (currentEncoding == null && defaultEncoding == null)
				{
					output.append((char) argnum);
				}
				else
				{
					try
					{
						output.append(
							new String(new byte[] {(byte) argnum}, currentEncoding != null ? currentEncoding : defaultEncoding)
						);
					}
					catch (final UnsupportedEncodingException e)
					{
						logger.warn("Unsupported encoding: " + ((currentEncoding != null) ? currentEncoding : defaultEncoding));
						output.append("?");
					}
				}
				c += 4;
			}
			else if (rtfText.regionMatches(c, "\\pntext", 0, 7))
			{
				/* skip list labels */
				c += 7;
				// Stops at the closing brace without consuming it; the next pass drops it as an
				// ordinary brace.
				while (c < max && rtfText.charAt(c) != '}')
				{
					c++;
				}
			}
			else if (rtfText.regionMatches(c, "\\htmlrtf", 0, 8))
			{
				/* handle htmlrtf */
				c += 8;
				// Text up to \htmlrtf0 is discarded, but any \fN inside still sets currentEncoding
				// from the font table; an unknown font number sets it to null, so the \ansicpg
				// encoding applies again.
				while (c + 9 < max && !rtfText.regionMatches(c, "\\htmlrtf0", 0, 9))
				{
					if ((c + 3 < max) && rtfText.regionMatches(c, "\\f", 0, 2) &&
							isDigit(rtfText.charAt(c + 2)))
								{
									c += 2;
									int fontNum = 0;
									while (isDigit(rtfText.charAt(c)))
									{
										fontNum = (fontNum * 10) + rtfText.charAt(c++) - '0';
									}
									currentEncoding = fontDefs.get(fontNum);
								}
					else
					{
						c++;
					}
				}
				// Steps over \htmlrtf0 itself only when it was found before the end.
				if (c + 9 < max)
				{
					c += 9;
				}
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
			}
			else if (c + 6 < max &&
					(rtfText.regionMatches(c, "\\rtlch", 0, 6) || rtfText.regionMatches(c,  "\\ltrch", 0,  6)))
			{
				/* skip but don't reset encoding */
				c += 6;
				if (rtfText.charAt(c) == ' ')
				{
					c++;
				}
			}
			else
			{
				output.append(curChar);
				c++;
			}
		}

		/* Add meta tag */
		int headPos = output.indexOf("<head>");
		// Only the exact forms <head> and <HEAD> are searched for.
		if (headPos == -1)
		{
			headPos = output.indexOf("<HEAD>");
		}
		if (headPos != -1)
		{
			// The meta tag goes directly after the 6 characters of the head tag.
			output.insert(
				headPos + 6,
				"<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">"
			);
		}
		return output.toString();
	}

	/**
	 * Check if this rtf contains html
	 */
	public static boolean isRtfHtml(String rtfText)
	{
		// A plain substring test, so the marker anywhere in the text counts.
		return rtfText.contains("\\fromhtml");
	}

	/**
	 * Get a java compatible encoding from a codepage value
	 */
	private static String getEncoding(final int codepage)
	{
		// Listed values map to fixed Java charset names, 0 means no charset (null), and any other
		// value becomes "Cp" plus the number, e.g. 1252 gives "Cp1252".
		switch (codepage)
		{
			case 204:
				return "Cp1251";
			case 238:
				return "Cp1250";
			case 178:
				return "Cp1256";
			case 161:
				return "Cp1253";
			case 162:
				return "Cp1254";
			case 177:
				return "Cp1255";
			case 186:
				return "Cp1257";
			case 0:
				return null;
			default:
				return "Cp" + codepage;
		}
	}

	/**
	 * Check if c is a digit
	 */
	@SuppressWarnings("boxing")
	private static boolean isDigit(char c)
	{
		return 	(c >= '0') &&
				(c <= '9');
	}

	/**
	 * Check if c is an uppercase alpha character
	 */
	@SuppressWarnings("boxing")
	private static boolean isAlphaUC(char c)
	{
		return 	(c >= 'A') &&
				(c <= 'Z');
	}

	/**
	 * Check if c is a lowercase alpha character
	 */
	@SuppressWarnings("boxing")
	private static boolean isAlphaLC(char c)
	{
		return 	(c >= 'a') &&
				(c <= 'z');
	}

	/**
	 * Construct an int from it's hexadecimal representation given by hiC loC
	 * Example : (8, C) becomes 140
	 */
	@SuppressWarnings("boxing")
	private static int fromHexaDecimal(char hiC, char loC)
	{
		// E.g. ('e', '9') gives 14 * 16 + 9 = 233; a char that is neither a digit nor a letter
		// keeps its raw code value.
		int hi = hiC;
		int lo = loC;
		if (isDigit(hiC))
		{
			hi = hi - '0';
		}
		else if (isAlphaUC(hiC))
		{
			hi = hi - 'A' + 10;
		}
		else if (isAlphaLC(hiC))
		{
			hi = hi - 'a' + 10;
		}
		if (isDigit(loC))
		{
			lo = lo - '0';
		}
		else if (isAlphaUC(loC))
		{
			lo = lo - 'A' + 10;
		}
		else if (isAlphaLC(loC))
		{
			lo = lo - 'a' + 10;
		}
		return hi * 16 + lo;
	}
}
