/*
 * Draws a circular countdown: a filled background disc, the remaining value as centred text, a
 * full ring, and a clockwise arc from the top covering progress/max of the circle. setProgress
 * clamps its input to 0..max, stores progress and displayedValue = max - progress, and requests a
 * redraw. setMax takes effect only on the next setProgress. Colours, widths, text size and
 * typeface come from the CircleProgressBar styleable attributes.
 */
package com.dallara.fs.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dallara.fs.widget.ProgressView;
import com.dallara.sdk.R;

/**
 * 自定义View，圆圈进度条，中间显示(总时间-已经过去时间)，达到倒计时效果
 *
 */
public class CircleProgressBar extends View implements ProgressView {
    /**
     * One Paint is reused for every draw step, so onDraw sets colour, style and stroke width again
     * before each shape.
     */
    public Paint paint;
    // 线的颜色
    public int roundColor;
    // 进度线的颜色
    public int progressColor;
    // 线的宽度
    public float strokeWidth;
    // 中间字符串的颜色
    public int textColor;
    // 中间字符串的字体，1为粗体
    public int typeface;
    // 中间字符串的大小
    public float textSize;
    // 背景颜色
    public int bgColor;
    //总时长
    public int max = 30;
    //进度, 已经过去的时长
    public int progress;
    //displayed value, 倒计时就是displayedValue = max - progress
    public int displayedValue;
    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        // 获取自定义属性和默认值
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        roundColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleRoundColor, Color.WHITE);// 线的颜色
        progressColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleRoundProgressColor, Color.RED);// 进度线的颜色
        strokeWidth = mTypedArray.getDimension(R.styleable.CircleProgressBar_circleRoundWidth, 5);// 线的宽度
        textColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleTextColor, Color.WHITE);
        textSize = mTypedArray.getDimension(R.styleable.CircleProgressBar_circleTextSize, 15);
        bgColor = mTypedArray.getColor(R.styleable.CircleProgressBar_circleBgColor, Color.TRANSPARENT);// 背景颜色
        // Typeface 1, the default, means bold; any other value uses the normal typeface.
        typeface = mTypedArray.getInt(R.styleable.CircleProgressBar_circleTypeface, 1);
        mTypedArray.recycle();
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates come from the width, so the circle is centred at (w/2, w/2). For
        // example, width 100 with stroke 5 gives centre 50 and radius (int) 47.5 = 47, keeping the
        // stroke inside the view.
        int centre = getWidth() / 2; // 获取圆心的x坐标
        int radius = (int) (centre - strokeWidth / 2); // 圆环的半径
        paint.setColor(bgColor);//设置背景颜色
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(strokeWidth);//设置线宽
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出背景圆
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTypeface(typeface==1 ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT); //设置字体
        paint.setTextSize(textSize); //设置字体大小
        String tips =  displayedValue+"";// 这里是居中的具体数据，如果放进100就显示100了
        float textWidth = paint.measureText(tips);   //测量字体宽度，我们需要根据字体的长度来设置在圆环中间
        // Raising the baseline by two fifths of the text size roughly centres the digits
        // vertically.
        canvas.drawText(tips, centre - textWidth / 2, centre + textSize*2/5, paint); // 画出中间的数字
        paint.setColor(roundColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环
        paint.setColor(progressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius); // 用于定义的圆弧的形状和大小的界限
        // Starting at -90 degrees puts the start of the arc at 12 o'clock. The sweep uses integer
        // division: progress 10 of 30 gives 3600 / 30 = 120 degrees, and progress 7 gives 2520 /
        // 30 = 84.
        canvas.drawArc(oval, -90, progress * 360 / max, false, paint);  //根据进度画圆弧
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    /**
     * 方法对外暴露给数据，通过方法来控制进度
     */
    @Override
    public void setProgress(int p) {
        // With max 30, p = 35 becomes progress 30 with 0 displayed, and p = -2 becomes 0 with 30
        // displayed.
        if (p < 0) {
            p = 0;
        }
        if (p > max) {
            p = max;
        }
        if (p <= max) {
            progress = p;
            this.displayedValue = max - p;
            postInvalidate(); //强制重绘
        }
    }
}
