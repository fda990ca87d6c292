/*
 * Small replacement for the chart library (not served by any registry here), written from
 * ZSMActivity's calls: the chart's view. It draws the background, then one bar per series point
 * in the series colour, scaled to the largest value between the X axis minimum and maximum, with
 * the X text labels under the bars.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public XYMultipleSeriesRenderer getRenderer() {
		return renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int[] margins = renderer.getMargins();
		float textSize = renderer.getLabelsTextSize();
		float left = margins[1];
		float top = margins[0];
		float right = getWidth() - margins[3];
		float bottom = getHeight() - margins[2] - textSize * 1.5f;
		if (renderer.isApplyBackgroundColor()) {
			canvas.drawColor(renderer.getMarginsColor());
			paint.setColor(renderer.getBackgroundColor());
			canvas.drawRect(left, top, right, bottom, paint);
		}
		double minX = renderer.getXAxisMin();
		double maxX = renderer.getXAxisMax();
		double maxY = 0;
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			for (int i = 0; i < series.getItemCount(); i++) {
				if (series.getX(i) >= minX && series.getX(i) <= maxX) {
					maxY = Math.max(maxY, series.getY(i));
				}
			}
		}
		float slot = (float) ((right - left) / (maxX - minX));
		paint.setTextSize(textSize);
		paint.setTextAlign(Paint.Align.CENTER);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			int color = renderer.getSeriesRendererAt(s).getColor();
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = left + (float) (series.getX(i) - minX) * slot;
				if (maxY > 0) {
					paint.setColor(color);
					float height = (float) (series.getY(i) / maxY) * (bottom - top);
					canvas.drawRect(x - slot * 0.4f, bottom - height, x + slot * 0.4f, bottom, paint);
				}
				String label = renderer.getXTextLabel(series.getX(i));
				if (label != null) {
					paint.setColor(Color.DKGRAY);
					canvas.drawText(label, x, bottom + textSize * 1.2f, paint);
				}
			}
		}
	}
}
