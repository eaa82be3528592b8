/*
 * Draws a row of three arrow-shaped stages, each with a label, colored by state. State 1 marks the
 * first stage in progress. State 2 marks the first stage passed and the second in progress. State
 * 3 marks the first two passed and the last complete, and any other state draws no stages.
 * onSizeChanged computes sizes and loads the labels, and its call to fitText picks a text size and
 * sets the view's height. onDraw then paints each stage as a filled path with a centered label.
 */
package com.taobao.taocoupon.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.taocoupon.R;

public class ProgressIndicatorView extends View{
	/**
	 * Changed only through setProgressState. It starts at 0, which draws no stages.
	 */
	private int state;
	//各阶段水平距离的间隙
	private float xPadding;
	//每个阶段与左侧呈"<"语义的部分的距离
	private float xOffset;
	//阶段的宽度
	private float stageWidth;
	//每个阶段文本距离顶部和底部的距离
	private float padding;
	//文本字号
	private float textSize;
	//文本距离底部的像素值
	private float textBottom;
	//输入金额的文本
	private static String inputText = "";
	//确认金额的文本
	private static String confirmText = "";
	//核销成功的文本
	private static String successText = "";
	private StageColors inProcessColors;
	private StageColors defaultColors;
	private StageColors completeColors;
	private StageColors passedColors;
	
	public ProgressIndicatorView(Context context){
		super(context);
		this.initColors();
	}
	
	public ProgressIndicatorView(Context context, AttributeSet attrs){
		super(context, attrs);
		this.initColors();
	}
	
	public ProgressIndicatorView(Context context, AttributeSet attrs, int i){
		super(context, attrs, i);
		this.initColors();
	}
	
	private float maxWidth(float w1, float w2, float w3){
		float maxw = w1 > w2 ? w1 : w2;
		return maxw > w3 ? maxw : w3;
	}
	
	/**
	 * Starts from a default Paint's text size and moves it one unit at a time. If the widest label
	 * is too wide, the size shrinks but not below 1; otherwise it grows while the widest label
	 * still fits, capped at 40. For example, stageWidth 120, xOffset 10 and xPadding 5 leave 120 -
	 * 10 - 20 = 90 for the label.
	 */
	private void fitText(){
		Paint paint = new Paint();
		float textWidth = this.maxWidth(paint.measureText(inputText), paint.measureText(confirmText), paint.measureText(successText));
		float accepectWidth = this.stageWidth - xOffset - 4 * xPadding;
		this.textSize = paint.getTextSize();
		if(textWidth > accepectWidth){
			while(this.maxWidth(paint.measureText(inputText), paint.measureText(confirmText), paint.measureText(successText)) > accepectWidth && textSize > 1){
				textSize--;
				paint.setTextSize(textSize);
			}
		}else{
			while(this.maxWidth(paint.measureText(inputText), paint.measureText(confirmText), paint.measureText(successText)) < accepectWidth && textSize < 40){
				textSize++;
				paint.setTextSize(textSize);
			}
			// The grow loop stops one step past the last fitting size, or at 40, so one step back
			// is taken.
			textSize--;
			paint.setTextSize(textSize);
		}
		Paint.FontMetrics fm = paint.getFontMetrics();
		ViewGroup.LayoutParams lp = this.getLayoutParams();
		this.textBottom = fm.bottom + padding;
		// For example, top -20, bottom 5 and padding 6 give 25 + 12 + 8 = 45. This height change
		// triggers onSizeChanged again, but the width check there prevents another fit.
		lp.height = (int)((fm.bottom - fm.top) + 2 * padding + 8);
		this.setLayoutParams(lp);
		this.requestLayout();
	}
	
	private void drawInProcess(Canvas canvas){
		Paint p = new Paint();
		Paint tp = new Paint();
		applyColors(p, tp, inProcessColors, this.textSize);
		this.drawHeadStage(canvas, p, tp, inputText);
		applyColors(p, tp, defaultColors, this.textSize);
		this.drawStage(canvas, 1, p, tp, confirmText);
		this.drawStage(canvas, 2, p, tp, successText);
	}
	
	private void drawSegment(Canvas canvas, int i, Paint p){
		Path path = new Path();
		// Each later stage starts stageWidth - xOffset + xPadding further right, so its notch sits
		// inside the previous stage's point with an xPadding gap. With 120, 10 and 5, the stages
		// start at 0, 115 and 230.
		float offset = (this.stageWidth - xOffset + xPadding) * i;  
		// The outline has a flat top, a point xOffset deep at mid-height on the right, and a
		// matching notch on the left.
		path.moveTo(offset, 0);
		path.lineTo(stageWidth + offset - xOffset, 0);
		path.lineTo(stageWidth +offset, this.getHeight() / 2);
		path.lineTo(stageWidth + offset - xOffset, this.getHeight());
		path.lineTo(offset, this.getHeight());
		path.lineTo(xOffset + offset, this.getHeight() / 2);
		path.lineTo(offset, 0);
		path.close();
		canvas.drawPath(path, p);
	}
	
	private void drawStage(Canvas canvas, int i, Paint p, Paint tp, String text){
		
		this.drawSegment(canvas, i, p);
		this.drawLabel(text, i, canvas, tp);
	}
	
	private void drawHeadSegment(Canvas canvas, Paint p){
		Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(stageWidth - xOffset, 0);
		path.lineTo(stageWidth, this.getHeight() / 2);
		path.lineTo(stageWidth - xOffset, this.getHeight());
		path.lineTo(0, this.getHeight());
		path.lineTo(0, 0);
		path.close();
		canvas.drawPath(path, p);
	}
	
	private void drawHeadStage(Canvas canvas, Paint p, Paint tp, String text){
		this.drawHeadSegment(canvas, p);
		this.drawLabel(text, 0, canvas, tp);
	}
	
	private void applyColors(Paint p, Paint tp, StageColors sc, float textSize){
		if(sc == null){
			// Both fallback colors have zero alpha, so a missing color set draws nothing visible.
			sc = new StageColors(this, 0, 0x00ffffff);
		}
		p.setColor(sc.getBackgroundColor());
        p.setStyle(Paint.Style.FILL);
        tp.setColor(sc.getTextColor());
        tp.setTextSize(textSize);
	}
	
	private void drawLabel(String text, int i, Canvas canvas, Paint p){
		float width = p.measureText(text);
		// Centers the label over the full stageWidth, shifted by the same offset as the segment.
		// For example, a 60-wide label in a 120-wide stage starts at 30 plus that offset. The
		// baseline sits textBottom plus 4 above the bottom edge.
		canvas.drawText(text, (stageWidth - width) / 2.0f + (stageWidth - xOffset + xPadding) * i, this.getHeight() - this.textBottom - 4.0f, p);
	}
	
	private void initColors(){
		Resources r = this.getResources();
		defaultColors = new StageColors(this, r.getColor(R.color.progress_indicator_default_bg), r.getColor(R.color.progress_indicator_default_text_color));
		inProcessColors = new StageColors(this, r.getColor(R.color.progress_indicator_inprocess_bg_color), r.getColor(R.color.progress_indicator_inprocess_text_color));
		completeColors = new StageColors(this, r.getColor(R.color.progress_indicator_complete_bg_color), r.getColor(R.color.progress_indicator_complete_text_color));
		passedColors = new StageColors(this, r.getColor(R.color.progress_indicator_passed_bg_color), r.getColor(R.color.progress_indicator_passed_text_color));
	}
	
	private void drawPassed(Canvas canvas){
		Paint p = new Paint();
		Paint tp = new Paint();
		applyColors(p, tp, passedColors, this.textSize);
		this.drawHeadStage(canvas, p, tp, inputText);
		applyColors(p, tp, inProcessColors, this.textSize);
		this.drawStage(canvas, 1, p, tp, confirmText);
		applyColors(p, tp, defaultColors, this.textSize);
		this.drawStage(canvas, 2, p, tp, successText);
	}
	
	private void drawComplete(Canvas canvas){
		Paint p = new Paint();
		Paint tp = new Paint();
		applyColors(p, tp, passedColors, this.textSize);
		this.drawHeadStage(canvas, p, tp, inputText);
		// Stage 1 reuses the passed colors still set on the paints.
		this.drawStage(canvas, 1, p, tp, confirmText);
		applyColors(p, tp, completeColors, this.textSize);
		this.drawStage(canvas, 2, p, tp, successText);
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		switch(this.state){
			case 1:
				this.drawInProcess(canvas);
				break;
			case 2:
				this.drawPassed(canvas);
				break;
			case 3:
				this.drawComplete(canvas);
				break;
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh){
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a width change recomputes sizes, so the height that fitText sets does not start
		// another fit.
		if(w != oldw){
			Resources r = this.getResources();
			this.xPadding = r.getDimensionPixelSize(R.dimen.progress_indicator_xpadding);
			this.padding = this.xPadding;
			this.xOffset = r.getDimensionPixelSize(R.dimen.progress_indicator_xoffset);
			// The three stages overlap twice by xOffset - xPadding, so 3 * stageWidth - 2 *
			// (xOffset - xPadding) equals w. For example, w 340 with 10 and 5 gives 350 / 3, about
			// 116.7.
			this.stageWidth = (w + 2 * (xOffset - this.xPadding)) / 3.0f;
			// The labels are static, so every instance shares them and each resize reloads them.
			inputText = r.getString(R.string.writeoff_input_stage_text);
			confirmText = r.getString(R.string.writeoff_confirm_stage_text);
			successText = r.getString(R.string.writeoff_success_stage_text);
			this.fitText();
		}
	}
	
	public void setProgressState(int which){
		this.state = which;
		invalidate();
	}
}
