/*
 * Builds AChartEngine renderer and dataset objects for a line chart of weight and BMI from a list
 * of Weight entries. Both builders map entry i to x index i, so passing them the same list keeps
 * date labels and points aligned. Shared styling comes from two private helpers: white axes and
 * labels, a transparent background, horizontal panning and no zoom. getDensityDpi reads the screen
 * density from an activity.
 */
package com.selmemex.keeweight.helper;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.DisplayMetrics;

import com.selmemex.keeweight.R;
import com.selmemex.keeweight.been.Weight;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartHelper {
	public static final float SMOTHNESS = 0.0f;
	public static final float POINT_SIZE = 8f;
	private static int TEXT_SIZE = 17;
	public static final int TOP = 50;
	public static final int LEFT = 80;
	public static final int RIGHT = 20;
	public static final int BOTTOM = 20;
	public static final int LINE_WIDTH = 5;
	public static final int PADDING_SIZE = 20;

	/**
	 * Styles the given renderer, creating one when it is null, and returns it; setRenderer_chart
	 * passes a null typeface.
	 */
	private static XYMultipleSeriesRenderer setNormalXYMultipleSeriesRenderer(XYMultipleSeriesRenderer mRenderer, Typeface face) {
		if (mRenderer == null)
			mRenderer = new XYMultipleSeriesRenderer();
		mRenderer.setTextTypeface(face);
		mRenderer.setShowGridY(true);
		mRenderer.setPanEnabled(true, false);
		mRenderer.setPanLimits(new double[] { 0, 0, 0, 0 });
		mRenderer.setZoomEnabled(false, false);

		// Alpha 0 makes the margins and background fully transparent, so whatever lies behind the
		// chart view shows through.
		mRenderer.setMarginsColor(Color.argb(0, 255, 255, 255));
		mRenderer.setBackgroundColor(Color.argb(0, 255, 255, 255));
		mRenderer.setApplyBackgroundColor(true);
		mRenderer.setGridColor(Color.WHITE);
		mRenderer.setLabelsColor(Color.WHITE);
		mRenderer.setXLabelsColor(Color.WHITE);
		mRenderer.setYLabelsColor(0, Color.WHITE);
		mRenderer.setAxesColor(Color.WHITE);

		mRenderer.setXAxisMin(0);
		mRenderer.setYLabelsAlign(Paint.Align.RIGHT);
		mRenderer.setYLabelsPadding(PADDING_SIZE);
		mRenderer.setLabelsTextSize(TEXT_SIZE);
		mRenderer.setLegendTextSize(TEXT_SIZE);
		mRenderer.setAxisTitleTextSize(TEXT_SIZE);
		mRenderer.setPointSize(POINT_SIZE);
		// AChartEngine takes margins in top, left, bottom, right order, which is why LEFT comes
		// second.
		mRenderer.setMargins(new int[] { TOP, LEFT, BOTTOM, RIGHT });
		return mRenderer;
	}

	private static XYSeriesRenderer setNormalXYSeriesRenderer(XYSeriesRenderer r) {
		if (r == null)
			r = new XYSeriesRenderer();
		r.setLineWidth(LINE_WIDTH);
		r.setPointStyle(PointStyle.CIRCLE);
		r.setFillPoints(true);
		return r;
	}

	public static XYMultipleSeriesRenderer setRenderer_chart(Context context, List<Weight> weightList) {
		XYMultipleSeriesRenderer mRenderer = setNormalXYMultipleSeriesRenderer(new XYMultipleSeriesRenderer(), null);
		// The x axis spans 0 to 7, so about eight points are in view; later points are reached by
		// horizontal panning.
		mRenderer.setXAxisMax(7);
		mRenderer.setShowGridY(false);
		mRenderer.setShowGridX(false);
		// Zero numeric x labels leaves only the date text labels added below.
		mRenderer.setXLabels(0);
		for (int i = 0; i < weightList.size(); i++) {
			String date = weightList.get(i).getDate();
			mRenderer.addXTextLabel(i, date);
		}
		mRenderer.setXTitle(context.getString(R.string.Date));
		mRenderer.setYTitle(context.getString(R.string.Weight_BMI)); 
		// The y axis runs from 0 to the largest weight plus 20, so a top weight of 80 gives 100;
		// the 20 is added in whatever unit the list holds.
		mRenderer.setYAxisMax(getMaxWeight(weightList) + 20);
		mRenderer.setYAxisMin(0);
		XYSeriesRenderer r = new XYSeriesRenderer();
		r = setNormalXYSeriesRenderer(r);
		r.setColor(Color.RED);
		XYSeriesRenderer r2 = new XYSeriesRenderer();
		r2 = setNormalXYSeriesRenderer(r2);
		r2.setColor(Color.BLUE);
		// Renderer order must match the series order in setDataset_chart: red
		// is weight and blue is BMI.
		mRenderer.addSeriesRenderer(r);
		mRenderer.addSeriesRenderer(r2);
		return mRenderer;
	}

	private static double getMaxWeight(List<Weight> weightList) {
		if (weightList != null && weightList.size() > 0) {
			// Starting at 0 means null entries are skipped and weights that are all non-positive
			// give 0.
			double max = 0;
			for (Weight weight : weightList) {
				if (weight != null) {
					double value = weight.getWeight();
					if (value > max) {
						max = value;
					}
				}
			}
			return max;
		}
		return 0;
	}
	/**
	 * height_cm is divided by 100 for calculateBMI. When unitChoice is not 1, the BMI uses the
	 * same index of weightList_kg, which must then be at least as long as weightList.
	 */
	public static XYMultipleSeriesDataset setDataset_chart(Context context, List<Weight> weightList,  double height_cm,List<Weight> weightList_kg,int unitChoice) {
		XYMultipleSeriesDataset mDataset = new XYMultipleSeriesDataset();
		XYSeries series_weight = new XYSeries(context.getString(R.string.Weight));
		XYSeries series_bmi = new XYSeries(context.getString(R.string.BMI));

		// A null list yields two empty series, which are still added.
		if (weightList != null) {
			for (int i = 0; i < weightList.size(); i++) {
				Weight weight = weightList.get(i);
				if (weight != null) {
					double weightValue = weight.getWeight();
					series_weight.add(i, weightValue);
					// For any unitChoice other than 1, the plotted weight stays in the chosen unit
					// while BMI uses the kg value at the same index. For example, 154.4 lb is
					// plotted while 70 kg at 170 cm gives 70 / 1.7 / 1.7 ≈ 24.2.
					if(unitChoice!=1){
						Weight weightKg=weightList_kg.get(i);
						weightValue=weightKg.getWeight();
					}
					double bmi = CalculateHelper.calculateBMI(height_cm / 100, weightValue);
					series_bmi.add(i, bmi);
				} else {
					// A null entry is plotted as 0 in both series so that the later indexes still
					// match their date labels.
					series_weight.add(i, 0);
					series_bmi.add(i, 0);
				}
			}
		}
		mDataset.addSeries(series_weight);
		mDataset.addSeries(series_bmi);

		return mDataset;
	}

	public static int getDensityDpi(Activity context) {
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		return metric.densityDpi;
	}
	
}
