/*
 * Tests MyCouponsActivity's two pages in one pager: ten unused codes and one used code. The used
 * tab moves the pager to page 1. A tap on the used row opens DimensionalCodeActivity with the
 * code's id and codeId. The unused tab then moves the underline back to the stored offset.
 */
package com.galtevia.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ListView;
import android.widget.TextView;

import com.galtevia.R;
import com.galtevia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The two-tab twin of my codes (nothing opens it): unused and used codes. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		VipTicketActivityTest.login();
	}

	@Test
	public void theTabsListTheUnusedAndTheUsedCodes() {
		MyCouponsActivity activity = Robolectric.buildActivity(MyCouponsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), MyCouponsActivity.class)).setup().get();
		ListView unused = (ListView) activity.findViewById(R.id.nouse_list_view);
		ListView used = (ListView) activity.findViewById(R.id.used_list_view);
		// Both lists get their adapters once the data has loaded.
		TestSupport.waitFor(() -> unused.getAdapter() != null && used.getAdapter() != null);
		assertEquals(10, unused.getCount());
		assertEquals(1, used.getCount());

		activity.findViewById(R.id.used).performClick();
		assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_list)).getCurrentItem());
		// Rows exist as children only after layout.
		TestSupport.waitFor(() -> used.getChildCount() > 0);
		assertEquals("诺亚户外雨林徒步", ((TextView) used.getChildAt(0).findViewById(R.id.titlename)).getText().toString());
		used.performItemClick(used.getChildAt(0), 0, 0);
		Intent code = shadowOf(activity).getNextStartedActivity();
		assertEquals(DimensionalCodeActivity.class.getName(), code.getComponent().getClassName());
		assertEquals(12, code.getIntExtra("id", 0));
		// The tap passes both an id and a codeId.
		assertEquals(130, code.getIntExtra("codeId", 0));

		// back on the first tab, the underline ends under it
		activity.findViewById(R.id.no_use).performClick();
		Animation line = activity.findViewById(R.id.iv_bottom_line).getAnimation();
		Transformation end = new Transformation();
		// The animation is driven by hand: initialized with zero sizes, then sampled at time 0 to
		// fix its start and at 1000 ms to read its end.
		line.initialize(0, 0, 0, 0);
		line.getTransformation(0, end);
		line.getTransformation(1000, end);
		float[] matrix = new float[9];
		end.getMatrix().getValues(matrix);
		// The end translation must be exactly the activity's offset.
		assertEquals(activity.offset, matrix[Matrix.MTRANS_X], 0);
	}
}
