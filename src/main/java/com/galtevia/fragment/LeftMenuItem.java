package com.galtevia.fragment;

/**
 * One entry of the left menu, holding its owning fragment.
 */
final class LeftMenuItem {
	String name;
	String type;
	boolean selected;
	String url;
	final LeftFragment fragment;

	LeftMenuItem(LeftFragment fragment) {
		this.fragment = fragment;
	}
}
