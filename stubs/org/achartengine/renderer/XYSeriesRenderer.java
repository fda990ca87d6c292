/*
 * Small replacement for the chart library (not served by any registry here): how one series is
 * drawn, its colour.
 */
package org.achartengine.renderer;

public class XYSeriesRenderer {
	private int color;

	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}
}
