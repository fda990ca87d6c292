/*
 * Small replacement for the chart library (not served by any registry here): the bar chart's
 * types; GraphicalView draws plain bars, the only type ZSMActivity asks for.
 */
package org.achartengine.chart;

public class BarChart {
	public enum Type {
		DEFAULT
	}
}
