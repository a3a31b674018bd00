/*
 * Robolectric tests that drive the real MainActivity through AppHost. Each stores a user and daily
 * weights, opens the chart tab, and reads private fields by reflection (the bars' valueList and
 * the detail fragment's mDataset) to check the plotted numbers. They also check that the BMI tip
 * follows the newest weight, that pounds and stones are converted, and that sharing runs from the
 * detail screen through ShareActivity to the system chooser. Stored weights are the last days up
 * to today, so the expected values depend on the date the tests run.
 */
package com.selmemex.keeweight;

import static com.selmemex.keeweight.AppHost.click;
import static com.selmemex.keeweight.AppHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.selmemex.keeweight.been.User;
import com.selmemex.keeweight.chart.ShareActivity;
import com.selmemex.keeweight.database.DatabaseProvider;
import com.selmemex.keeweight.helper.Global;
import com.selmemex.keeweight.helper.ScreenshotHelper;
import com.selmemex.keeweight.main.MainActivity;

import java.io.File;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics are needed by the share test, which draws the chart into a PNG and reads its
 * width back.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartTest {

	/**
	 * The tip text is looked up inside the chart fragment's own view.
	 */
	private static String tips(MainActivity activity) {
		return ((TextView) AppHost.fragment(activity, "FRAGMENT_CHART").getView().findViewById(R.id.text_tips)).getText().toString();
	}

	/**
	 * The x values must run 0, 1, 2… in order, and each y value must match within 0.01.
	 */
	private static void assertSeries(XYSeries series, double... values) {
		assertEquals(values.length, series.getItemCount());
		for (int i = 0; i < values.length; i++) {
			assertEquals(i, series.getX(i), 0);
			assertEquals(values[i], series.getY(i), 0.01);
		}
	}

	@Test
	public void chartTabShowsBarsAndTipAndLinksToTipAndDetail() throws Exception {
		AppHost.storeWeights(AppHost.addUser("Ann", 170, 0), 68, 69, 70);
		MainActivity activity = AppHost.start().get();
		click(activity.findViewById(R.id.radio_chart));
		List<Double> bars = AppHost.field(activity.findViewById(R.id.bar_weight), "valueList");
		// Six daily bars, oldest first: the three days with no stored weight show 0.0, and today's
		// 70 comes last.
		assertEquals(Arrays.asList(0.0, 0.0, 0.0, 68.0, 69.0, 70.0), bars);
		List<Double> bmi = AppHost.field(activity.findViewById(R.id.bar_bmi), "valueList");
		// 70 kg at 1.70 m gives 70 / 2.89 = 24.22.
		assertEquals(24.22, bmi.get(5), 0.01);
		assertEquals(activity.getString(R.string.tips_bmi_normal), tips(activity));

		// Tapping the tip area switches to the tip tab and checks its radio button.
		click(activity.findViewById(R.id.layout_tips));
		assertTrue(((RadioButton) activity.findViewById(R.id.radio_tip)).isChecked());
		assertTrue(AppHost.fragment(activity, "FRAGMENT_TIP").isVisible());

		click(activity.findViewById(R.id.radio_chart));
		click(activity.findViewById(R.id.layout_weight));
		assertTrue(AppHost.fragment(activity, "FRAGMENT_CHART_DETAIL").isVisible());
		// The detail screen hides the chart fragment rather than removing it.
		assertTrue(AppHost.fragment(activity, "FRAGMENT_CHART").isHidden());
	}

	@Test
	public void chartTipFollowsTheNewestBmi() {
		User user = AppHost.addUser("Ann", 170, 0);
		MainActivity activity = AppHost.start().get();
		click(activity.findViewById(R.id.radio_chart));
		// With no weight stored, the no-data tip is shown.
		assertEquals(activity.getString(R.string.tips_bmi_no), tips(activity));
		new DatabaseProvider().insert_weight(activity, Calendar.getInstance(), user.getUserID(), 50);
		// Leaving the tab and coming back makes the chart read the database again; the test
		// depends on this to see the new weight.
		click(activity.findViewById(R.id.radio_scale));
		click(activity.findViewById(R.id.radio_chart));
		// 50 / 2.89 = 17.30, which is under the normal range.
		assertEquals(activity.getString(R.string.tips_bmi_under), tips(activity));
		new DatabaseProvider().update_weight(activity, Calendar.getInstance(), user.getUserID(), 80);
		click(activity.findViewById(R.id.radio_scale));
		click(activity.findViewById(R.id.radio_chart));
		// Today's weight is now 80, and 80 / 2.89 = 27.68 gives the over tip.
		assertEquals(activity.getString(R.string.tips_bmi_over), tips(activity));
	}

	@Test
	public void detailChartsEachStoredWeightInTheChosenUnit() throws Exception {
		AppHost.storeWeights(AppHost.addUser("Ann", 170, 0), 68, 69, 70);
		MainActivity activity = AppHost.start().get();
		// Item 0 picks pounds.
		AppHost.chooseImperialUnit(activity, 0);
		click(activity.findViewById(R.id.radio_chart));
		click(activity.findViewById(R.id.layout_weight));

		ViewGroup chart = (ViewGroup) activity.findViewById(R.id.layout_chart);
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		XYMultipleSeriesDataset dataset = AppHost.field(AppHost.fragment(activity, "FRAGMENT_CHART_DETAIL"), "mDataset");
		// The weight series is in pounds, with one point per stored day and no empty days. The BMI
		// series is still worked out from kilograms: 68 / 2.89 = 23.53, 69 / 2.89 = 23.88, 70 /
		// 2.89 = 24.22.
		assertSeries(dataset.getSeriesAt(0), 150.0, 152.2, 154.4);
		assertSeries(dataset.getSeriesAt(1), 23.53, 23.88, 24.22);
	}

	@Test
	public void stonesKeepTwoDigitLeftoverPoundsApart() throws Exception {
		// 155.2 lb is 11 st 1 lb and 164.2 lb is 11 st 10 lb.
		AppHost.storeWeights(AppHost.addUser("Ann", 170, 0), 70.4, 74.5);
		MainActivity activity = AppHost.start().get();
		AppHost.chooseImperialUnit(activity, 1);
		click(activity.findViewById(R.id.radio_chart));
		List<Double> bars = AppHost.field(activity.findViewById(R.id.bar_weight), "valueList");
		// Leftover pounds are cut to whole pounds (1.2 to 1, 10.2 to 10) and stored as a fraction
		// of a stone: 11 + 1/14 ≈ 11.071 and 11 + 10/14 ≈ 11.714. The two weights fill the last
		// two of the six bars, at index 4 and 5.
		assertEquals(11 + 1 / 14.0, bars.get(4), 0.001);
		assertEquals(11 + 10 / 14.0, bars.get(5), 0.001);

		click(activity.findViewById(R.id.layout_weight));
		XYMultipleSeriesDataset dataset = AppHost.field(AppHost.fragment(activity, "FRAGMENT_CHART_DETAIL"), "mDataset");
		// The detail series holds only the two stored days, without the empty ones the bars have.
		assertSeries(dataset.getSeriesAt(0), 11 + 1 / 14.0, 11 + 10 / 14.0);
	}

	@Test
	public void shareSavesTheChartAndSendsItWithTheTypedText() throws Exception {
		AppHost.storeWeights(AppHost.addUser("Ann", 170, 0), 68, 69, 70);
		MainActivity activity = AppHost.start().get();
		click(activity.findViewById(R.id.radio_chart));
		click(activity.findViewById(R.id.layout_weight));
		click(activity.findViewById(R.id.button_share));
		// The name is built from today's date, so the test expects the share to run on the same
		// day.
		String name = "keeweight_" + Global.sdf_date.format(Calendar.getInstance().getTime()) + ".png";
		File file = new File(ScreenshotHelper.filePath, name);
		// Polls until ShareActivity has been started, for at most 50 rounds of 100 ms (5 s),
		// running the main looper after each sleep so that posted work can finish.
		for (int i = 0; i < 50 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(file.length() > 0);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(name, started.getStringExtra("KEY_SCREENSHOOT_NAME"));

		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, started).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.image_chart)).getDrawable()).getBitmap();
		// The image shown is as wide as the laid-out chart area, so the screenshot is of
		// layout_chart at its drawn size.
		assertEquals(activity.findViewById(R.id.layout_chart).getWidth(), shown.getWidth());
		((EditText) share.findViewById(R.id.edit_content)).setText("My week");
		click(share.findViewById(R.id.button_send));
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser carries the real send intent under EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("My week", send.getStringExtra(Intent.EXTRA_TEXT));

		click(activity.findViewById(R.id.button_back));
		assertTrue(AppHost.fragment(activity, "FRAGMENT_CHART").isVisible());
		// Back removes the detail fragment entirely and shows the chart again.
		assertNull(AppHost.fragment(activity, "FRAGMENT_CHART_DETAIL"));
	}
}
