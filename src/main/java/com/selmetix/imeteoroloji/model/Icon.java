/*
 * Wraps one icon URL string; the condition classes read only the first entry's value.
 */
package com.selmetix.imeteoroloji.model;

class Icon{
	public String value;
}
