/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYMultipleSeriesRenderer, which no registry
 * serves: how a whole chart is drawn. Each setter keeps its value; GraphicalView reads those it
 * draws with, and panning, zooming, the grid and the legend are not drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class XYMultipleSeriesRenderer {
	private Typeface mTextTypeface;
	private boolean mShowGridX;
	private boolean mShowGridY;
	private boolean mPanXEnabled;
	private boolean mPanYEnabled;
	private double[] mPanLimits;
	private boolean mZoomXEnabled;
	private boolean mZoomYEnabled;
	private int mMarginsColor;
	private int mBackgroundColor;
	private boolean mApplyBackgroundColor;
	private int mGridColor;
	private int mLabelsColor = Color.LTGRAY;
	private int mXLabelsColor = Color.LTGRAY;
	private int mYLabelsColor = Color.LTGRAY;//scale 0, the only one here
	private int mAxesColor = Color.LTGRAY;
	private double mXAxisMin;
	private double mXAxisMax;
	private double mYAxisMin;
	private double mYAxisMax;
	/**
	 * Kept but never read, so neither y label alignment nor padding has any effect in this stub.
	 */
	private Paint.Align mYLabelsAlign;
	private float mYLabelsPadding;
	private float mLabelsTextSize = 10;
	private float mLegendTextSize;
	private float mAxisTitleTextSize = 12;
	private float mPointSize = 3;
	private int[] mMargins = new int[] { 20, 30, 10, 20 };//top, left, bottom, right
	/**
	 * Only stored. AChartEngine uses this count to place numeric x labels, but GraphicalView here
	 * draws only the text labels added through addXTextLabel.
	 */
	private int mXLabels;
	private final Map<Double, String> mXTextLabels = new TreeMap<Double, String>();
	private String mXTitle = "";
	private String mYTitle = "";
	private final List<XYSeriesRenderer> mSeriesRenderers = new ArrayList<XYSeriesRenderer>();

	public Typeface getTextTypeface() {
		return mTextTypeface;
	}

	public void setTextTypeface(Typeface textTypeface) {
		mTextTypeface = textTypeface;
	}

	public void setShowGridX(boolean showGrid) {
		mShowGridX = showGrid;
	}

	public void setShowGridY(boolean showGrid) {
		mShowGridY = showGrid;
	}

	public void setPanEnabled(boolean enabledX, boolean enabledY) {
		mPanXEnabled = enabledX;
		mPanYEnabled = enabledY;
	}

	public void setPanLimits(double[] panLimits) {
		mPanLimits = panLimits;
	}

	public void setZoomEnabled(boolean enabledX, boolean enabledY) {
		mZoomXEnabled = enabledX;
		mZoomYEnabled = enabledY;
	}

	public int getMarginsColor() {
		return mMarginsColor;
	}

	public void setMarginsColor(int color) {
		mMarginsColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getXLabelsColor() {
		return mXLabelsColor;
	}

	public void setXLabelsColor(int color) {
		mXLabelsColor = color;
	}

	public void setYLabelsColor(int scale, int color) {
		mYLabelsColor = color;
	}

	public int getAxesColor() {
		return mAxesColor;
	}

	public void setAxesColor(int color) {
		mAxesColor = color;
	}

	public double getXAxisMin() {
		return mXAxisMin;
	}

	public void setXAxisMin(double min) {
		mXAxisMin = min;
	}

	public double getXAxisMax() {
		return mXAxisMax;
	}

	public void setXAxisMax(double max) {
		mXAxisMax = max;
	}

	public double getYAxisMin() {
		return mYAxisMin;
	}

	public void setYAxisMin(double min) {
		mYAxisMin = min;
	}

	public double getYAxisMax() {
		return mYAxisMax;
	}

	public void setYAxisMax(double max) {
		mYAxisMax = max;
	}

	public void setYLabelsAlign(Paint.Align align) {
		mYLabelsAlign = align;
	}

	public void setYLabelsPadding(float padding) {
		mYLabelsPadding = padding;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public void setLegendTextSize(float textSize) {
		mLegendTextSize = textSize;
	}

	public float getAxisTitleTextSize() {
		return mAxisTitleTextSize;
	}

	public void setAxisTitleTextSize(float textSize) {
		mAxisTitleTextSize = textSize;
	}

	public float getPointSize() {
		return mPointSize;
	}

	public void setPointSize(float size) {
		mPointSize = size;
	}

	public int[] getMargins() {
		return mMargins;
	}

	public void setMargins(int[] margins) {
		mMargins = margins;
	}

	public void setXLabels(int xLabels) {
		mXLabels = xLabels;
	}

	public Map<Double, String> getXTextLabels() {
		return mXTextLabels;
	}

	public void addXTextLabel(double x, String text) {
		mXTextLabels.put(x, text);
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		mSeriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mSeriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return mSeriesRenderers.get(index);
	}
}
