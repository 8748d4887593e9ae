/*
 * Turns touch events on a view into four swipe callbacks. onTouch feeds every event to a
 * GestureDetector, whose listener uses onFling to decide whether the gesture was mostly horizontal
 * or vertical and in which direction. The callbacks are empty here, so subclasses override the
 * ones they need.
 */
package onit.it.app.teleromagna.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class OnSwipeTouchListener implements View.OnTouchListener
{

	private final GestureDetector gestureDetector;

	public OnSwipeTouchListener(Context ctx)
	{
		gestureDetector = new GestureDetector(ctx, new GestureListener());
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		/**
		 * Thresholds of 1 pixel and 1 pixel per second mean almost any fling counts as a swipe.
		 */
		private static final int SWIPE_THRESHOLD = 1;
		private static final int SWIPE_VELOCITY_THRESHOLD = 1;

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the gesture, so the detector keeps receiving its events and
			// can report the fling.
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			boolean result = false;
			try {
				float diffY = e2.getY() - e1.getY();
				float diffX = e2.getX() - e1.getX();
				// The larger movement picks the axis. For example, dx = -120 and dy = 30 is
				// horizontal and negative, so onSwipeLeft fires.
				if (Math.abs(diffX) > Math.abs(diffY))
				{
					if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD)
					{
						if (diffX > 0)
							onSwipeRight();
						else
							onSwipeLeft();
					}
				} else {
					if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD)
					{
						if (diffY > 0)
							onSwipeBottom();
						else
							onSwipeTop();
					}
				}
				// The result is true even when neither threshold was passed and no callback ran.
				result = true;
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return result;
		}
	}

	public void onSwipeRight()
	{

	}

	public void onSwipeLeft()
	{

	}

	public void onSwipeTop()
	{

	}

	public void onSwipeBottom()
	{

	}
}
