/*
 * Draws a bar chart from a list of doubles. setValueList stores the list, caches its count in size
 * and asks for a redraw. onDraw then scales every bar against the largest value and draws green
 * bars left to right, with a black label above each nonzero bar.
 */
package com.selmemex.keeweight.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selmemex.keeweight.helper.Global;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class BarView extends View {

    private List<Double> valueList = new ArrayList<Double>();
    /**
     * Count of bars, set together with valueList; onDraw loops over this value rather than the
     * list's size.
     */
    private int size = 0;

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValueList(List<Double> list){
        if(list != null){
            this.valueList = list;
            this.size = list.size();

            this.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        double maxValue = this.getMaxValue(this.valueList);

        float margin = 20;
        // bars and gaps share the width left after a margin on each side
        float rectWidth = (width - margin * 2) / (size + size - 1);

        // Example: width 200 and 3 values give (200-40)/5 = 32 pixels per slot. With no values the
        // divisor is -1, so rectWidth is negative and nothing is drawn.
        if(rectWidth <= 0 || this.valueList == null){
            return;
        }

        for (int i=0; i<size; i++) {
            double lineValue = this.valueList.get(i);
            // The bar height is the value's share of the maximum, taken of 85% of the view height,
            // which leaves room for the label. Height 100, value 5 and max 10 give 42.5.
            float lineHeight = (float) (height * lineValue / maxValue * 0.85);

            float top = height - lineHeight;
            float bottom = height;
            // Bar i fills slot 2i, and slot 2i+1 stays empty as the gap.
            float left = i*2*rectWidth + (margin);
            float right = (i*2+1)*rectWidth + (margin);

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setColor(Color.GREEN);

            canvas.drawRect(left, top, right, bottom, mPaint);

            if(lineValue != 0){
                Paint textPaint = new Paint();
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(25);
                textPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(Global.df_double_1.format(lineValue),(left+right)/2,top-15,textPaint);
            }
        }
    }

    private double getMaxValue(List<Double> list){
        if(list != null && list.size() > 0){
            // Any larger value replaces this start, so the result is the list's largest value. A
            // null or empty list returns 0.
            double max = -999999;

            for (Double d : list){
                if(d > max){
                    max = d;
                }
            }

            return max;
        }else{
            return 0;
        }
    }
}
