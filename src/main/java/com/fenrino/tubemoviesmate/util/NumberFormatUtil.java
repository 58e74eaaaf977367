package com.fenrino.tubemoviesmate.util;

import java.text.DecimalFormat;

/**
 * Thin wrappers over the wrapper-class constructors. Malformed text throws NumberFormatException.
 * Null throws NumberFormatException for Integer and Long, but NullPointerException for Double and
 * Float.
 */
public final class NumberFormatUtil
{
	/**
	 * Holds an instance of NumberFormatUtil.
	 */
	private static NumberFormatUtil instance;

	/**
	 * Private constructor for singleton pattern.
	 */
	private NumberFormatUtil()
	{
	}

	/**
	 * Provides a synchronized singleton instance of NumberFormatUtil class.
	 * 
	 * @return an instance of NumberFormatUtil
	 */
	public synchronized static NumberFormatUtil getInstance()
	{

		// getInstance is synchronized, so concurrent first calls still share one instance.
		if (instance == null)
		{
			instance = new NumberFormatUtil();
		}

		return instance;
	}

	/**
	 * Converts String to Long format.
	 * 
	 * @param pLongInString
	 *            String which needs to be converted to Long format.
	 * @return a Long format of given String.
	 */
	public Long getLong(String pLongInString)
	{
		return new Long(pLongInString);
	}

	/**
	 * Converts String to double format.
	 * 
	 * @param pDoubleInString
	 *            String which needs to be converted to double format.
	 * @return a double format of given String.
	 */
	public Double getDouble(String pDoubleInString)
	{
		return new Double(pDoubleInString);
	}

	/**
	 * Converts String to Integer format.
	 * 
	 * @param pIntegerInString
	 *            String which needs to be converted to Integer format.
	 * @return an Integer format of given String.
	 */
	public Integer getInt(String pIntegerInString)
	{
		// Whole numbers only: "12.5" and " 12" both throw NumberFormatException.
		return new Integer(pIntegerInString);
	}

	/**
	 * Converts String to Float format.
	 * 
	 * @param pFloatInString
	 *            String which needs to be converted to Float format.
	 * @return a Float format of given String.
	 */
	public Float getFloat(String pFloatInString)
	{
		return new Float(pFloatInString);
	}

	public String getCurrency(String pCurrencyVal)
	{
		Double dd = new Double(pCurrencyVal);
		// Groups by threes and keeps at most two fraction digits with half-even rounding, dropping
		// trailing zeros. Separators follow the default locale. For example, 1234567.891 gives
		// "1,234,567.89" and 5.50 gives "5.5".
		DecimalFormat formatter = new DecimalFormat("##,###.##");

		return formatter.format(dd);
	}
}
