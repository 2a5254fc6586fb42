/*
 * Maps fixed product type codes to values taken from a price configuration string, each with its
 * own default. All the work is done by PriceConfig. Each method passes the string, its type code
 * and a default: 4 for type 11, 8 for type 12 and 1 for the others. The methods without a suffix
 * call getMaxDuration, and the Lenient ones call getMaxValue.
 */
package com.zentafen.androiddrive.business.model;

public class FeeParser {
	static private int defaultFee1 = 1;
	static private int defaultFee7 = 1;
	static private int defaultFee8 = 1;
	static private int defaultFee11 = 4;
	static private int defaultFee12 = 8;
	static private int defaultFee15 = 1;
	
	static public double type1Fee(String priceConfig){
		return PriceConfig.getMaxDuration(priceConfig, "1", defaultFee1);
	}
	static public double type7Fee(String priceConfig){
		return PriceConfig.getMaxDuration(priceConfig, "7", defaultFee7);
	}
	static public double type8Fee(String priceConfig){
		return PriceConfig.getMaxDuration(priceConfig, "8", defaultFee8);
	}
	static public double type11Fee(String priceConfig){
		return PriceConfig.getMaxDuration(priceConfig, "11", defaultFee11);
	}
	static public double type12Fee(String priceConfig){
		return PriceConfig.getMaxDuration(priceConfig, "12", defaultFee12);
	}
	
	
	
	/**
	 * Same type codes and defaults as the methods above, but read through PriceConfig.getMaxValue
	 * instead.
	 */
	static public double type1FeeLenient(String priceConfig){
		return PriceConfig.getMaxValue(priceConfig, "1", defaultFee1);
	}
	static public double type7FeeLenient(String priceConfig){
		return PriceConfig.getMaxValue(priceConfig, "7", defaultFee7);
	}
	static public double type8FeeLenient(String priceConfig){
		return PriceConfig.getMaxValue(priceConfig, "8", defaultFee8);
	}
	static public double type11FeeLenient(String priceConfig){
		return PriceConfig.getMaxValue(priceConfig, "11", defaultFee11);
	}
	static public double type12FeeLenient(String priceConfig){
		return PriceConfig.getMaxValue(priceConfig, "12", defaultFee12);
	}
	/**
	 * Type 15 appears only in this lenient form, with defaultFee15 of 1.
	 */
	static public double type15FeeLenient(String priceConfig){
		return PriceConfig.getMaxValue(priceConfig, "15", defaultFee15);
	}
	
}
