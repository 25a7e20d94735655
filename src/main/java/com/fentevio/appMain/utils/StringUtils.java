/*
 * Static string helpers: null-tolerant checks and defaults, digit stripping, turning literal
 * backslash-n pairs into newlines, compact K/M/B count labels, integer parsing that yields
 * JSONObject.NULL on failure, and boolean parsing from text or a string resource. The methods are
 * independent of each other, except that each overload pair delegates to its typed counterpart.
 */
package com.fentevio.appMain.utils;

import twitter4j.JSONObject;

public class StringUtils
{
	public static String onlyDigits(String source)
	{
		if(source == null)
		{
			return null;
		}
		return source.replaceAll("[^\\d]", "");
	}

	public static boolean isEmpty(String source)
	{
		return source == null || source.isEmpty();
	}

	public static String replaceN(String str)
	{
		if(str == null)
			return "";
		// The regex matches a literal backslash followed by n, so that two-character sequence in
		// text becomes a real line break.
		return str.replaceAll("\\\\n", "\n");
	}

	public static String getOrEmpty(String str)
	{
		return str != null ? str : "";
	}

	public static String replaceBillions(String num)
	{
		String result = "";
		// Any parse failure, including null or non-numeric input, leaves the empty string as the
		// result.
		try
		{
			result = replaceBillions(Long.parseLong(num));

		}
		catch(Exception ex)
		{

		}
		return result;
	}

	/**
	 * Values are divided down and truncated: 1,500,000 gives "1 M", 1000 gives "1 K", 999 stays
	 * "999", and negative numbers fall through unchanged.
	 */
	public static String replaceBillions(long num)
	{
		if(num > 999999999)
			return String.valueOf(num / 1000000000)+" B";
		if(num > 999999)
			return String.valueOf(num / 1000000)+" M";
		if(num > 999)
			return String.valueOf(num / 1000)+" K";
		return String.valueOf(num);
	}

	/**
	 * Returns a boxed Integer on success, otherwise JSONObject.NULL, so the result can go straight
	 * into a JSON object.
	 */
	public static Object getIntOrNull(String integerString)
	{
		if(integerString == null)
		{
			return JSONObject.NULL;
		}

		Object result;
		try
		{
			result = Integer.parseInt(integerString);

		}
		catch (Exception e)
		{
			result = JSONObject.NULL;
		}
		return result;
	}

	public static boolean parseBoolean(int resId)
	{
		return parseBoolean(Utils.getString(resId));
	}

	public static boolean parseBoolean(String value)
	{
		try
		{
			if(!value.isEmpty() && Boolean.parseBoolean(value))
			{
				return true;
			}
			return false;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}
}
