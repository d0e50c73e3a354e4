/*
 * An ImageView that keeps a square shape by letting its width decide both dimensions.
 */
package com.as.stilmoda.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec measures the height under the same constraint
        // as the width, so a 200px-wide slot yields a 200px-tall view.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Forwards w as both width and height, so the superclass handler sees a square size.
        super.onSizeChanged(w, w, oldw, oldh);
    }
}
