/*
 * Holds an empty main method; running it does nothing.
 */
package com.ly.sxh.pay;

public class Test {

	public static void main(String[] args){
	}
}
