/*
 * Holds a label and its value as two mutable public strings.
 */
package com.wellaren.data;

public final class LabelValue {
	public String label;
	public String value;
}
