/*
 * Starts DetailForeignActivity and CategoryPromotionsActivity directly with the extras each reads,
 * and waits for each list to fill from the server. The city list should end with three rows under
 * one header and its progress image hidden. The promotions list's fourth row should open
 * DetailSubjectActivity with that subject's id and title. Row counting and adapter access reuse
 * SearchActivityTest's static helpers.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two list screens nothing in the program opens, started with the extras their code reads:
 * DetailForeignActivity (the destination list's twin) and CategoryPromotionsActivity (a
 * category's subjects).
 */
@RunWith(RobolectricTestRunner.class)
public class UnreachedListsTest {

	@Before
	public void setUp() {
		TestSupport.server();
	}

	@Test
	public void theForeignCityListShowsTheCitysCoupons() {
		Context context = RuntimeEnvironment.getApplication();
		// This screen reads its "id" as a String and also takes the city name.
		Intent intent = new Intent(context, DetailForeignActivity.class).putExtra("id", "1003").putExtra("cityname", "首尔");
		DetailForeignActivity page = Robolectric.buildActivity(DetailForeignActivity.class, intent).setup().get();
		// The list and progress image are read straight from the activity's fields.
		ListView list = page.detailListView;
		// SearchActivityTest.rows counts the list's data rows; the load is done when it reaches
		// three.
		TestSupport.waitFor(() -> SearchActivityTest.rows(list) == 3);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(View.GONE, page.progressImage.getVisibility());
	}

	@Test
	public void theCategoryPromotionsListTheCategorysSubjectsAndOpenOne() {
		Context context = RuntimeEnvironment.getApplication();
		// This screen's "id" is an int, given with the category name.
		Intent intent = new Intent(context, CategoryPromotionsActivity.class).putExtra("id", 1).putExtra("categoryName", "旅游");
		CategoryPromotionsActivity page = Robolectric.buildActivity(CategoryPromotionsActivity.class, intent).setup().get();
		ListView list = page.listView;
		TestSupport.waitFor(() -> SearchActivityTest.rows(list) == 4);
		// A fresh row for position 3, built by the adapter without scrolling.
		View row = SearchActivityTest.adapter(list).getView(3, null, list);
		assertEquals("艺术人文", SearchActivityTest.text(row, R.id.promotion_title));
		// Tapping position 3 opens subject id 8, with the row's title passed on as "brandName".
		list.performItemClick(row, 3, 3);
		Intent subject = shadowOf(page).getNextStartedActivity();
		assertEquals(DetailSubjectActivity.class.getName(), subject.getComponent().getClassName());
		assertEquals(8, subject.getIntExtra("id", -1));
		assertEquals("艺术人文", subject.getStringExtra("brandName"));
	}
}
