/*
 * Turns single taps on RecyclerView rows into onItemClick calls. The RecyclerView offers each
 * touch event to onInterceptTouchEvent, which asks the GestureDetector whether the event ends a
 * single tap. If a row lies under the touch point, it reports that row and its adapter position
 * and consumes the event; every other event passes through untouched.
 */
package onit.it.app.teleromagna;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Reports a tap on a RecyclerView row with the row's view and adapter position. Scrolls and long
 * presses are left to the RecyclerView.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener mListener;
    private GestureDetector mGestureDetector;

    public RecyclerItemClickListener(Context context, OnItemClickListener listener) {
        mListener = listener;
        // Only onSingleTapUp answers true, so the detector's onTouchEvent returns true just for
        // the up event of a tap; down, move and fling events give false.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        // Because && short-circuits, the detector is fed only when a row is under the finger and a
        // listener is set, so a touch that starts on empty space is never seen by it.
        if (child != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
            // getChildAdapterPosition can give RecyclerView.NO_POSITION (-1) for a row that is
            // being removed, and the listener receives that value as it is.
            mListener.onItemClick(child, view.getChildAdapterPosition(child));
            return true;
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
