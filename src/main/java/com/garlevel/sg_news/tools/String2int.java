/*
 * Splits a string on commas and parses each trimmed piece as an int; an empty or non-numeric piece
 * makes Integer.parseInt throw NumberFormatException.
 */
package com.garlevel.sg_news.tools;

/**
 * 坐标字符串转整型数组，如 "10,20,30,40" -> {10, 20, 30, 40}
 */
public class String2int {

	public static int[] ToInt(String str) {
		String[] nums = str.split(",");
		int[] ints = new int[nums.length];
		for (int i = 0; i < nums.length; i++) {
			ints[i] = Integer.parseInt(nums[i].trim());
		}
		return ints;
	}
}
