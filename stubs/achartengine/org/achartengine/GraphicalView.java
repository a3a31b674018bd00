/*
 * Stand-in for AChartEngine's org.achartengine.GraphicalView, which no registry serves: a View that
 * draws a line chart from its dataset and renderer. It draws the axes over the renderer's x and y
 * ranges, each series as a line through its points in its renderer's colour, the x text labels
 * under the x axis and the two axis titles. Points outside the ranges are clipped.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * AChartEngine's GraphicalView is built from a chart object and draws the numeric axis labels.
 * This one takes the dataset and renderer directly and draws only the x text labels, with no
 * numbers on either axis.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset mDataset;
	private final XYMultipleSeriesRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		mDataset = dataset;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		XYMultipleSeriesRenderer r = mRenderer;
		if (r.isApplyBackgroundColor()) {
			canvas.drawColor(r.getMarginsColor());
		}
		int[] margins = r.getMargins();//top, left, bottom, right
		float labelSize = r.getLabelsTextSize();
		float titleSize = r.getAxisTitleTextSize();
		float left = margins[1] + titleSize;
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2] - labelSize - titleSize;
		if (right <= left || bottom <= top) {
			return;
		}
		if (r.isApplyBackgroundColor()) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(r.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		double xMin = r.getXAxisMin();
		double xScale = (right - left) / (r.getXAxisMax() - xMin);
		double yMin = r.getYAxisMin();
		double yScale = (bottom - top) / (r.getYAxisMax() - yMin);

		mPaint.setTypeface(r.getTextTypeface());
		mPaint.setStrokeWidth(1);
		mPaint.setColor(r.getAxesColor());
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawLine(left, top, left, bottom, mPaint);

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPaint.setTextSize(labelSize);
		mPaint.setColor(r.getXLabelsColor());
		for (Map.Entry<Double, String> label : r.getXTextLabels().entrySet()) {
			float x = (float) (left + (label.getKey() - xMin) * xScale);
			if (x >= left && x <= right) {
				canvas.drawText(label.getValue(), x, bottom + labelSize, mPaint);
			}
		}
		mPaint.setTextSize(titleSize);
		mPaint.setColor(r.getLabelsColor());
		canvas.drawText(r.getXTitle(), (left + right) / 2, bottom + labelSize + titleSize, mPaint);
		canvas.save();
		canvas.rotate(-90, margins[1] + titleSize, (top + bottom) / 2);
		canvas.drawText(r.getYTitle(), margins[1] + titleSize, (top + bottom) / 2, mPaint);
		canvas.restore();

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		for (int s = 0; s < mDataset.getSeriesCount() && s < r.getSeriesRendererCount(); s++) {
			XYSeries series = mDataset.getSeriesAt(s);
			XYSeriesRenderer seriesRenderer = r.getSeriesRendererAt(s);
			mPaint.setColor(seriesRenderer.getColor());
			mPaint.setStrokeWidth(seriesRenderer.getLineWidth());
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - xMin) * xScale);
				float y = (float) (bottom - (series.getY(i) - yMin) * yScale);
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, mPaint);
				}
				if (seriesRenderer.getPointStyle() == PointStyle.CIRCLE) {
					mPaint.setStyle(seriesRenderer.isFillPoints() ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(x, y, r.getPointSize(), mPaint);
				}
				lastX = x;
				lastY = y;
			}
		}
		canvas.restore();
	}
}
