/*
 * Supplies the view shown for the tab at an index.
 */
package com.galtevia.view;

import android.view.View;

public abstract interface TabViewProvider {
	public abstract View getTabView(int index);
}
