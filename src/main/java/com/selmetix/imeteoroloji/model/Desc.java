/*
 * Wraps one description text; the condition classes keep these in their weatherDesc lists.
 */
package com.selmetix.imeteoroloji.model;

class Desc{
	public String value;
}
