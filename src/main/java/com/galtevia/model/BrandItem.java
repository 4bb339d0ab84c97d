/*
 * Holder for a grid brand. brandPy has a setter but no getter, and the logo is read through
 * getImageUrl.
 */
package com.galtevia.model;

/**
 * A brand of the brand tab's recommended grid.
 */
public final class BrandItem {
	/**
	 * The id is kept as text, as in AttentionBrand.
	 */
	private String id;
	private String brandName;
	private String brandPy;
	private String brandLogo;

	public void setId(String value) {
		id = value;
	}

	public String getId() {
		return id;
	}

	public void setBrandName(String value) {
		brandName = value;
	}

	public String getName() {
		return brandName;
	}

	public void setBrandPy(String value) {
		brandPy = value;
	}

	public void setBrandLogo(String value) {
		brandLogo = value;
	}

	public String getImageUrl() {
		return brandLogo;
	}
}
