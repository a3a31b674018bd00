/*
 * Stand-in for AChartEngine's org.achartengine.ChartFactory, which no registry serves. Only the
 * cubic line chart that KeeWeight asks for is here; with a smoothness of 0 its lines are straight,
 * and GraphicalView draws them straight at any smoothness.
 */
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	public static GraphicalView getCubeLineChartView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer, float smoothness) {
		return new GraphicalView(context, dataset, renderer);
	}
}
