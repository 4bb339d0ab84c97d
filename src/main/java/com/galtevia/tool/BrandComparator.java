package com.galtevia.tool;

import com.galtevia.model.LabeledValue;

import java.util.Comparator;

/**
 * Orders brand rows by their index letter: "#" sorts before "A" to "Z", as the letter tabs do.
 */
public final class BrandComparator implements Comparator {
	@Override
	public int compare(Object first, Object second) {
		// Plain string order: '#' comes before the capital letters, so that row sorts first.
		return ((LabeledValue) first).getHint().compareTo(((LabeledValue) second).getHint());
	}
}
