/*
 * Stand-in for AChartEngine's org.achartengine.chart.PointStyle, which no registry serves. Only the
 * style that KeeWeight asks for is here.
 */
package org.achartengine.chart;

public enum PointStyle {
	CIRCLE
}
