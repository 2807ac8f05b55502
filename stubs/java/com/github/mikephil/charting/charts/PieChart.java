/*
 * Stand-in for MPAndroidChart 2.x's PieChart (not served here), only what the app calls. It draws
 * the ring from its data: one arc per value in the data set's colours, starting at the rotation
 * angle, then the hole and the centre text over it. Settings it does not draw are accepted and
 * ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

/**
 * Draws a wedge per value, sized by its share of the total and coloured from the data set in turn,
 * then the hole and centred text over it.
 */
public class PieChart extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private PieData data;
    private int holeColor = Color.WHITE;
    private float holeRadiusPercent = 50f;
    private boolean drawHole = true;
    private boolean drawCenterText = true;
    private String centerText = "";
    private int centerTextColor = Color.BLACK;
    private float centerTextSizeDp = 12f;
    private float rotationAngle = 270f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    public String getCenterText() {
        return centerText;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float sizeDp) {
        centerTextSizeDp = sizeDp;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    /**
     * This and the setters below it, through setHighlightPerTapEnabled, do nothing here, while the
     * library draws the description, the translucent circle and slice labels, allows touch
     * rotation, shows percent values and highlights slices.
     */
    public void setDescription(String description) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawSliceText(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setUsePercentValues(boolean enabled) {
    }

    public void highlightValues(Object[] highlights) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        oval.set(left, top, left + size, top + size);

        if (data != null) {
            PieDataSet dataSet = data.getDataSet();
            float total = 0f;
            for (Entry entry : dataSet.getYVals()) {
                total += entry.getVal();
            }
            float angle = rotationAngle;
            for (int i = 0; total > 0 && i < dataSet.getYVals().size(); i++) {
                float sweep = 360f * dataSet.getYVals().get(i).getVal() / total;
                paint.setColor(dataSet.getColor(i));
                canvas.drawArc(oval, angle, sweep - dataSet.getSliceSpace(), true, paint);
                angle += sweep;
            }
        }
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(oval.centerX(), oval.centerY(), size / 2f * holeRadiusPercent / 100f, paint);
        }
        if (drawCenterText && centerText != null) {
            paint.setColor(centerTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, centerTextSizeDp, getResources().getDisplayMetrics()));
            canvas.drawText(centerText, oval.centerX(), oval.centerY() - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }
}
