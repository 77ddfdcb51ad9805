/*
 * Draws a water-ball effect centred in the view. It paints a solid disc, then a filled lower
 * half-circle, then a sine-shaped band of one-pixel lines above the centre line. Each draw
 * increments phase, so the sine shifts from frame to frame and the wave appears to move. The
 * constructor posts messages 1 and 2 to a handler built with this view, and the static accessors
 * expose phase, speed, animating and waveActive to other classes.
 */
package com.welvanix.myviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.welvanix.gold.R;

import unnamed.WaveRipViewHandler;

/**
 * 波纹效果呈现主体类
 */
public class WaveRipView extends View {
    // 画笔对象
    private Paint FillPaint, StrokePaint;

    private int phase = 0, speed = 1;// 动画控制
    // 动画开启flag
    private boolean animating = true;
    public Handler handler = new WaveRipViewHandler(this);
    private boolean waveActive;
    private int baseRadius;

    public static int getPhase(WaveRipView ripView) {
        return ripView.phase;
    }

    public static void setPhase(WaveRipView ripView, int phase) {
        ripView.phase = phase;
    }


    public static int getSpeed(WaveRipView ripView) {
        return ripView.speed;
    }

    public static void setSpeed(WaveRipView ripView, int speed) {
        ripView.speed = speed;
    }

    public static void setAnimating(WaveRipView ripView, boolean animating) {
        ripView.animating = animating;
    }

    public static boolean isAnimating(WaveRipView ripView) {
        return ripView.animating;
    }

    public static void setWaveActive(WaveRipView ripView, boolean waveActive) {
        ripView.waveActive = waveActive;
    }

    public static boolean isWaveActive(WaveRipView ripView) {
        return ripView.waveActive;
    }

    public WaveRipView(Context context) {
        this(context, null);
    }

    public WaveRipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveRipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    // 初始化画笔
    private void initPaints() {
        // In onDraw this becomes a drawn radius of 175 * 7 / 10 = 122 under integer arithmetic.
        baseRadius = 175;
        FillPaint = new Paint();
        FillPaint.setStyle(Paint.Style.FILL);
        FillPaint.setAntiAlias(true);
        FillPaint.setColor(getResources().getColor(R.color.watercolor));
        FillPaint.setAlpha(150);
        StrokePaint = new Paint();
        StrokePaint.setColor(getResources().getColor(R.color.white));
        StrokePaint.setStrokeWidth(10.0f);
        StrokePaint.setAntiAlias(true);
        // 发送动画消息
        handler.sendEmptyMessage(1);
        handler.sendEmptyMessage(2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        setBackgroundColor(getResources().getColor(R.color.transparent));
        int height = getHeight();
        int width = getWidth();
        // Advancing by one per draw moves the sine argument by one degree per frame.
        phase++;
        // 画白色圆
        int myRadius = baseRadius * 7/10;
        // The disc is inset 5 pixels from the half-circle's radius, so the filled half-circle
        // drawn next shows past the disc along the lower rim.
        canvas.drawCircle(width / 2, height / 2, myRadius - 5, StrokePaint);
        int mleft = width / 2 - myRadius;
        int mtop = height / 2 - myRadius;
        int mright = width / 2 + myRadius;
        int mbottom = height / 2 + myRadius;
        // 画弧，即水球初始轮廓
        canvas.drawArc(new RectF(mleft, mtop, mright, mbottom), 0, 180, true,
                FillPaint);
        int centerPoint = getHeight() / 2;
        float endX, endY;
        // 通过sin函数画出弧线曲线，波纹的精髓
        // beta(α)=π*x/180来控制波纹弧线的密度
        // endX+10*Math.sin(beta(正弦角度))修改整个波纹高度
        for (int i = mleft; i < mright; i++) {
            // For column i the wave top is centre - 7 + 10·sin((phase + i)°): with phase + i = 90
            // it sits 3 pixels below the centre line, and at 270 it sits 17 above. The wave
            // repeats every 360 columns.
            int j = 10;
            int h = 10*5;
            endX = i;
            endY = (int) (43 + (j
                    * Math.sin((phase + i) * Math.PI / 180) + centerPoint) - h);
            // Each column's line runs from the wave top to the centre line, where the half-circle
            // begins, so the gaps between them are filled.
            canvas.drawLine((float) ((int) endX + 0.5), (int) endY, (int) endX + 1,
                    height / 2, FillPaint);
        }
    }
}
