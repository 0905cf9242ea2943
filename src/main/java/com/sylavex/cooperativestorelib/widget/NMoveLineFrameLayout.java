/*
 * FrameLayout that draws over its children a blurred glow and a stroked outline of a rounded ring
 * set inside the padding band. Along the middle of that band it draws a loop of dots whose colors
 * shift over time. onSizeChanged builds the ring path and the middle path and samples the dot
 * positions. dispatchDraw paints everything, then posts advanceRunnable, which decrements
 * colorOffset and invalidates. Drawing and the runnable keep each other going, and lastDrawTime
 * limits how often a post is made.
 */
package com.sylavex.cooperativestorelib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.sylavex.cooperativestorelib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 绕着页面四周旋转的拖尾效果
 */
public class NMoveLineFrameLayout extends FrameLayout {

    public Point currentPoint;//当前绘制的点
    public List<Point> points = new ArrayList<>(); //存储坐标
    public float cornerRadius;
    public Paint paint;
    public PathMeasure pathMeasure;
    public BlurMaskFilter blurFilter;
    public Path outerPath;
    public Path ringPath;
    /**
     * Starts at Long.MAX_VALUE and only decreases; dispatchDraw adds it to each dot index to pick
     * that dot's color.
     */
    public long colorOffset = Long.MAX_VALUE;//颜色动画 原点

    //颜色切换使用的颜色
    public static final int[] presetColors = {Color.parseColor("#ff217b"), Color.parseColor("#fbe812")};
    public int[] activeColors = presetColors;

    public NMoveLineFrameLayout(Context context) {
        this(context, null);
    }

    public NMoveLineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NMoveLineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFromAttributes(context, attrs);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MoveBallFrameLayout);
        // Falls back to 10 px when the ball_corners_round attribute is absent.
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.MoveBallFrameLayout_ball_corners_round, 10);
        typedArray.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);

        outerPath = new Path();
        ringPath = new Path();

        // BlurMaskFilter is not drawn under hardware acceleration, so the glow needs a software
        // layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // OUTER draws the 15 px blur only outside the filled shape, which gives a glow around the
        // ring.
        blurFilter = new BlurMaskFilter(15, BlurMaskFilter.Blur.OUTER);

    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Paths and points are rebuilt only when the size really changes.
        if (width != oldWidth || height != oldHeight) {
            outerPath.reset();
            ringPath.reset();
            points.clear();
            int spaceToEdge = getPaddingLeft();
            int paddingTop = getPaddingTop();
            // Only left and top padding are compared; right and bottom padding are never read.
            if (spaceToEdge != paddingTop) {
                throw new IllegalArgumentException("padding must be set , or set paddingLeft == paddingTop == PaddingRight == PaddingBottom ");
            }
            // Worked example with padding 40: spaceToEdge is 38 and spaceToRing is 38 - 20 = 18.
            // Since + binds tighter than >>, pathIndex is (38 + 18) / 2 = 28, so the ring spans
            // insets 18 to 38 and the dots run at 28.
            spaceToEdge -= 2;
            final int ringIntervals = 10; //两个绘制区域间的间距
            int spaceToRing = spaceToEdge - ringIntervals * 2;
            int pathIndex = spaceToEdge + spaceToRing >> 1;
            //区域2  中指路径，位于环的中间
            RectF outerRect = new RectF(pathIndex, pathIndex, width - pathIndex, height - pathIndex);
            outerPath.addRoundRect(outerRect, cornerRadius, cornerRadius, Path.Direction.CW);

            // 区域1  环的内边界 ，方向为顺时针
            ringPath.addRoundRect(new RectF(spaceToRing, spaceToRing, width - spaceToRing, height - spaceToRing), cornerRadius, cornerRadius, Path.Direction.CW);
            // 区域1  环的外边界 ，方向为顺时针
            ringPath.addRoundRect(new RectF(spaceToEdge, spaceToEdge, width - spaceToEdge, height - spaceToEdge), cornerRadius, cornerRadius, Path.Direction.CW);

            // EVEN_ODD fills only the band between the two rectangles and leaves the inner area as
            // a hole.
            ringPath.setFillType(Path.FillType.EVEN_ODD);

            //使用中指路径初始化路径计算器
            pathMeasure = new PathMeasure(outerPath, false);
            float length = pathMeasure.getLength();
            //求当前LENGTH 可以获得多少个点 以此保证绕圈的点数量
            int vetrices = (int) (length / 64);
            float step = length / vetrices;
            float[] pos = new float[2];
            float start = 0;
            while (start <= length) {
                if (pathMeasure.getPosTan(start, pos, null)) {
                    points.add(new Point((int) pos[0], (int) pos[1]));
                }
                start += step;
            }
        }

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Calling super first draws the children, so the ring and dots appear on top of them.
        super.dispatchDraw(canvas);
        paint.setMaskFilter(blurFilter);
        paint.setColor(Color.parseColor("#fb7812"));//阴影颜色
        paint.setStyle(Paint.Style.FILL);
        // The blurred fill draws the glow, and the same path is then stroked sharply as the
        // outline.
        canvas.drawPath(ringPath, paint);

        paint.setMaskFilter(null);
        paint.setColor(Color.parseColor("#fbab12"));//线条颜色
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawPath(ringPath, paint);

        //设置为填充  开始绘制动点的的颜色 和  小球的颜色
        paint.setStyle(Paint.Style.FILL);
        //fill a shared ballColor
        int shadowCount = activeColors.length;
        int leng = points.size();
        for (int i = 0; i < leng; i++) {
            currentPoint = points.get(i);
            // Math.abs handles overflow. At offset MAX_VALUE, i=1 wraps to Long.MIN_VALUE, whose
            // remainder by 2 is 0. i=2 gives -1, and abs turns it into 1, so the index always
            // stays within the array.
            int colorIndex = Math.abs((int) ((i + colorOffset) % shadowCount));
            paint.setColor(activeColors[colorIndex]);
            canvas.drawCircle(currentPoint.x, currentPoint.y, 10, paint);
        }

        final int moveDeley = 300;

        long elapsedRealtime = SystemClock.elapsedRealtime();
        // Any invalidate leads here, so this check allows at most one post per 300 ms no matter
        // how often the view redraws.
        if (elapsedRealtime - lastDrawTime > moveDeley) {
            postDelayed(advanceRunnable, moveDeley);
            lastDrawTime = elapsedRealtime;
        }
    }

    public long lastDrawTime=0;//限制draw每隔300毫秒才加入任务序列

    /**
     * 推进颜色偏移并重绘
     */
    public Runnable advanceRunnable = new Runnable() {
        @Override
        public void run() {
            // Lowering the offset by one moves every dot to the next color, so with two colors
            // each dot alternates on every step.
            colorOffset--;
            //开启下一帧
            invalidate();
        }
    };


}
