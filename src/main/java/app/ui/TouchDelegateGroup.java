/*
 * TouchDelegate that fans each touch event out to a list of child delegates for one view and
 * reports true if any of them handled it.
 */
package app.ui;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TouchDelegateGroup extends TouchDelegate{

    private final List delegates = new ArrayList();
    /**
     * This shared empty Rect only satisfies the superclass constructor; the overriding
     * onTouchEvent never reads it.
     */
    private static final Rect tempRect = new Rect();

    public TouchDelegateGroup(View view)
    {
        super(tempRect, view);
    }

    public void addDelegate(TouchDelegate touchdelegate)
    {
        if(touchdelegate != null)
            delegates.add(touchdelegate);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX();
        float y = event.getY();
        boolean handled = false;
        for (Iterator iterator = delegates.iterator(); iterator.hasNext();)
        {
            TouchDelegate delegate = (TouchDelegate) iterator.next();
            // Each delegate gets the event at its original coordinates.
            event.setLocation(x, y);
            // With |= every later delegate is still called after one has handled the event.
            handled |= delegate.onTouchEvent(event);
        }

        return handled;
    }
}
