/*
 * A zoomable map view that draws scenic spots as coloured circles and an optional numbered route
 * over a background bitmap, and reports taps on spots that carry a sound. Spot and route data are
 * stored in bitmap-pixel coordinates and turned into view coordinates by getXPos/getYPos, using
 * the offset and scale reported by ZoomImageView, so the marks follow pan and zoom. A single tap
 * picks the first sounding spot within 50 view pixels, remembers its position, notifies the
 * listener and redraws. onDraw then highlights the spot at that position unless stopPlay was
 * called. The route is drawn after the spot marks, so it sits on top of them.
 */
package com.qualavo.tourkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.qualavo.tourkit.model.SenicRoute;
import com.qualavo.tourkit.model.SenicSpot;
import com.qualavo.tourkit.model.SenicSpots;
import com.qualavo.tourkit.util.TextUtil;
import com.qualavo.view.ZoomImageView;

import java.util.ArrayList;

import mobi.norvetra.youbei.R;

public class GuideMap extends ZoomImageView {

	private Paint mPaint;
	private Bitmap guideMapBackground;
	private SenicSpots senicSpots;
	/**
	 * Map coordinates of the last tapped spot; onDraw highlights every spot whose coordinates
	 * equal these, so two spots at the same point light up together.
	 */
	private int c_x, c_y;
	/**
	 * When true, no spot is drawn in the playing colour; stopPlay sets it, while a tap and
	 * startPlay clear it.
	 */
	private boolean stopPlaying;
	// 路线 经过景点
	 private ArrayList<SenicRoute> routeSpots;
	/**
	 * Index into senic_spots of the last tapped spot, -1 before any tap; spots without sound still
	 * advance the counter, so it is a position in the full list.
	 */
	private int currentItem = -1;
	private Bitmap mark, markPlaying;
	private OnClickMapListener onClickMapInterface;
	 
	public GuideMap(Context context, AttributeSet attrs) {
	    super(context, attrs);
	    mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    mark = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scenic_marker);
	    markPlaying = BitmapFactory.decodeResource(getResources(), R.drawable.ic_scenic_marker_playing);
	}
	
	public void SetOnClickMapListener(OnClickMapListener l){
		
		onClickMapInterface=l;
	}
	
	@Override
	public boolean onSingleTap(MotionEvent e) {
		// The tap is consumed (true) even when there is nothing to hit.
		if(senicSpots == null || senicSpots.senic_spots == null)
			return true;
		
		float x = e.getX(); float y = e.getY();
		// calculate the symbols that clicked
		int i = 0;
		// The first match in list order wins, so where marks overlap the earlier spot takes the
		// tap.
		for(SenicSpot spot : senicSpots.senic_spots) {
			if(!TextUtil.isEmpty(spot.sound)
				&& positionInMark(x, y, spot.pos_x, spot.pos_y)
				) {
				Log.e("tag", "position ("+x+","+y+") in mark ("+spot.pos_x+","+spot.pos_y+")");
				if(onClickMapInterface != null)
					onClickMapInterface.onClickMap(spot.sound);
				c_x =spot.pos_x; c_y = spot.pos_y;
				stopPlaying = false;
				currentItem = i;
				postInvalidate();
				return true;
			}
			i++;
		}
		
		return true;
	}
	
	/**
	 * Converts the spot to view coordinates, then tests Euclidean distance against a fixed 50 px
	 * radius at any zoom. Example: scale 2, offset (10,20), spot (100,50) gives (210,120); a tap
	 * at (240,150) is about 42.4 px away, which is a hit.
	 */
	private boolean positionInMark(float x, float y, float pos_x, float pos_y) {
		pos_x = getXPos(pos_x);
		pos_y = getYPos(pos_y);
		int r = 50;
		double distance = Math.sqrt(Math.pow((x-pos_x), 2)+Math.pow((y-pos_y), 2));
		return distance < r;
	}
	
	public void startPlay() {
		stopPlaying = false;
		postInvalidate();
	}
	
	public void stopPlay() {
		stopPlaying = true;
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(senicSpots == null || senicSpots.senic_spots == null)
			return;
		canvas.save();
		
		// draw position
		int i = 0;
		for(SenicSpot spot : senicSpots.senic_spots) {
			// Spots at (0,0) or without a sound get no mark.
			if((spot.pos_x == 0 && spot.pos_y == 0)
				|| TextUtil.isEmpty(spot.sound))
			{
				continue;
			}
			if(!stopPlaying && spot.pos_x == c_x && spot.pos_y == c_y)
			{
				drawMarkAtPosition(spot.pos_x, spot.pos_y, canvas, true);
			} else {
				drawMarkAtPosition(spot.pos_x, spot.pos_y, canvas, false);
			}
			i++;
		}
		drawRoute(canvas);
		canvas.restore();
	}
	/**
	 * 画路线
	 * @param canvas
	 */
	private void drawRoute(Canvas canvas) {
		if (routeSpots!=null&&routeSpots.size()>0) {		
			for (int i = 0; i < routeSpots.size(); i++) {
				SenicRoute spott = routeSpots.get(i);
				if (i == 0) {
					// The from-coordinates of 0 are ignored here because isDraw is false.
					drawRouteMark(0, 0, 0, spott.pos_x, spott.pos_y, i + 1, canvas, false);
				} else {
					SenicRoute spotf = routeSpots.get(i - 1);
					drawRouteMark(spotf.pos_x, spotf.pos_y, i, spott.pos_x,
							spott.pos_y, i + 1, canvas, true);
				}
			}
		}
	}

	/**
	 * 画路线 的和点
	 * @param fx
	 *            开始点x位置
	 * @param fy
	 *            开始点y位置
	 * @param indexf
	 *            开始点 编号
	 * @param tx
	 *            经过的点x位置
	 * @param ty
	 *            经过的点y位置
	 * @param indext
	 *            经过的点编号
	 * @param canvas
	 * @param isDraw
	 *            true 不是第一个点 画线，false 第一个点不画线 
	 */
	private void drawRouteMark(float fx, float fy, int indexf, float tx,
			float ty, int indext, Canvas canvas, boolean isDraw) {

		float pos_tx = getXPos(tx);
		float pos_ty = getYPos(ty);
		float pos_fx = getXPos(fx);
		float pos_fy = getYPos(fy);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// 画线
		if (isDraw) {
			paint.setColor(Color.parseColor("#55FF0000"));
			paint.setStrokeWidth(10);
			canvas.drawLine(pos_fx, pos_fy, pos_tx, pos_ty, paint);
			// 画开始点
			drawMarkPoint(pos_fx,pos_fy,indexf,canvas,paint);
		}
		// 画经过的点
		drawMarkPoint(pos_tx,pos_ty,indext,canvas, paint);
	}

	/**
	 * 画标记的点
	 * @param pos_tx
	 * @param pos_ty
	 * @param index
	 *            画的点 编号
	 * @param canvas
	 * @param paint
	 */
	private void drawMarkPoint(float pos_tx, float pos_ty, int index,
			Canvas canvas, Paint paint) {
		// 点
		paint.setColor(Color.parseColor("#FF0000"));
		canvas.drawCircle(pos_tx, pos_ty, 20, paint);
		// 编号
		paint.setColor(Color.parseColor("#ffffff"));
		paint.setTextSize(26);
		float startx=0;
		// 根据 序号大小，字体居中
		if (index<10) {
			// Shifts the label left so it looks centred on the circle: 6 px for one digit, 14 px
			// for two or more. The +5 on y lowers the baseline toward the middle.
			startx = pos_tx - 6 ;
		} else {
			startx = pos_tx - 14 ;
		}
		canvas.drawText("" + index, startx, pos_ty + 5,paint);
	}
	
	/**
	 * View x = offsetX + pos_x × scale. Without a background it returns 0, so every mark would
	 * collapse onto the left edge.
	 */
	private float getXPos(float pos_x) {
		if(guideMapBackground == null)
			return 0;
		float offsetX = getOffsetXY()[0];
		float scale = getScale();
		return offsetX + pos_x*scale;
	}
	
	private float getYPos(float pos_y) {
		if(guideMapBackground == null)
			return 0;
		float offsetY = getOffsetXY()[1];
		float scale = getScale();
		return offsetY + pos_y*scale;
	}
	
	public void setBackgroundBitmap(Bitmap guideMapBackground) {
		this.guideMapBackground = guideMapBackground;
		// Kept locally because getXPos/getYPos treat a null background as having no positions yet.
		super.setImageBitmap(this.guideMapBackground);
	}
	
	public void setSenicSpots(SenicSpots senicSpots) {
		// Neither this setter nor setRouteSpots invalidates the view, so new data appears on the
		// next redraw.
		this.senicSpots = senicSpots;
	}
	
	public void setRouteSpots(ArrayList<SenicRoute> routeSpots) {
		this.routeSpots = routeSpots;
	}
	
	public interface OnClickMapListener {
		public void onClickMap(String soundUrl);
	}
	
	/**
	 * 画标记 的点
	 * @param x
	 * @param y
	 * @param canvas
	 * @param playing
	 */
	private void drawMarkAtPosition(float x, float y, Canvas canvas, boolean playing) {
		// Radius 14 is smaller than the 50 px tap radius, so taps just outside the drawn circle
		// still count.
		final float pos_x = getXPos(x);
		final float pos_y = getYPos(y);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		if(playing) {
			paint.setColor(Color.argb(220, 255, 32, 0));
		} else {
			paint.setColor(Color.argb(220, 250, 128, 10));
		}
		canvas.drawCircle(pos_x, pos_y, 14, paint);
	}
}
