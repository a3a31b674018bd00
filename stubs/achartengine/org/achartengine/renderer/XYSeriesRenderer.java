/*
 * Stand-in for AChartEngine's org.achartengine.renderer.XYSeriesRenderer, which no registry serves:
 * how one series is drawn.
 */
package org.achartengine.renderer;

import android.graphics.Color;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	private int mColor = Color.BLUE;
	private float mLineWidth = 1;
	private PointStyle mPointStyle;
	private boolean mFillPoints;

	public int getColor() {
		return mColor;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setLineWidth(float lineWidth) {
		mLineWidth = lineWidth;
	}

	/**
	 * Points are drawn only when a style is set.
	 */
	public PointStyle getPointStyle() {
		return mPointStyle;
	}

	public void setPointStyle(PointStyle pointStyle) {
		mPointStyle = pointStyle;
	}

	public boolean isFillPoints() {
		return mFillPoints;
	}

	public void setFillPoints(boolean fillPoints) {
		mFillPoints = fillPoints;
	}
}
