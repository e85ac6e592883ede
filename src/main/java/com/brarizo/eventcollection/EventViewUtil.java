/*
 * Detects taps in a stream of MotionEvents, finds the view under the finger by walking the view
 * tree, and reports it through EventLog.onClick or onLongClick with a path string and a text
 * label. isClickEvent must see every event of a gesture, because DOWN, MOVE and UP update the
 * shared static fields it reads. Only UP can pass, so the tree search and the report happen once
 * per tap. Since the state is static, one gesture is tracked at a time across both report
 * overloads.
 */
package com.brarizo.eventcollection;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmera.gameplus.utils.log.Log;

import java.lang.reflect.Field;

public class EventViewUtil {
    private static final String TAG = EventViewUtil.class.getName();
    static long touchDuration;
    static StringBuilder viewPos = new StringBuilder();
    static long startTime = 0;
    static float startX = 0f; //手指按下的坐标
    static float startY = 0f;
    /**
     * Total finger travel per axis since DOWN, summed over MOVE events and tested against 50
     * pixels on UP.
     */
    static float moveX = 0f;
    static float moveY = 0f;

    /**
     * 获取点击view的并上报
     *
     * @param view
     * @param ev
     */
    public static void report(View view, MotionEvent ev) {
        // Runs before the null check, so the gesture state is updated even when no view is given.
        if (!isClickEvent(ev)) {
            return;
        }
        if (view == null) {
            return;
        }
        Log.debug(TAG, "view click report");
        // Can return a container that cannot click when nothing under the touch can click, or null
        // when the touch misses the view.
        View clickView = searchClickView(view, ev);
        clear();
        if (clickView != null) {
            String content = "";
            // The label is the content description, replaced by the text when the view is a
            // TextView with non-null text. An empty text therefore leaves the label empty even
            // when a description exists.
            if (clickView.getContentDescription() != null) {
                content = clickView.getContentDescription().toString();
            }
            if (clickView instanceof TextView) {
                TextView touchTextView = (TextView) clickView;
                if (touchTextView.getText() != null) {
                    content = touchTextView.getText().toString();
                }
            }
            if (content.equals("")) {
                // Here an unlabeled view is only logged. The Activity overload also reports it.
                if (getViewType(clickView)) {
                    Log.error(TAG, "current view doesn't have a content description.  " + clickView.toString());
                    Log.error(TAG, "current view is:" + getPath(clickView));
                }
            } else {
                Log.error(TAG, "current view is:" + content);
                // Clickable or touch-listening views count as clicks, and views that are only
                // long-clickable count as long clicks. Any other labeled view is not reported.
                if (clickView.isClickable() || hasOnTouchListener(clickView)) {
                    EventLog.onClick(getPath(clickView), content);
                } else if (clickView.isLongClickable()) {
                    EventLog.onLongClick(getPath(clickView), content);
                }
            }
        }
    }

    private static boolean isClickEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                startY = ev.getY();
                startTime = System.currentTimeMillis();
                moveX = 0;
                moveY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Sums the distances between successive MOVE points, not the straight distance
                // from DOWN. For example, x moves of 30 and then 25 pixels give 55, which is over
                // 50, so the UP is not a click.
                moveX += Math.abs(ev.getX() - startX);
                moveY += Math.abs(ev.getY() - startY);
                startX = ev.getX();
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchDuration = System.currentTimeMillis() - startTime;
                // Either axis alone over 50 pixels rejects the tap.
                if (moveX > 50 || moveY > 50) {
                    return false;
                }
                return true;
        }
        // CANCEL and every other action return false without touching the state.
        return false;
    }

    /**
     * 获取点击view的并上报
     *
     * @param ev
     */
    public static void report(Activity activity, MotionEvent ev) {
        if (!isClickEvent(ev)) {
            return;
        }
        if (activity == null) {
            return;
        }
        Log.debug(TAG, "view click report");
        // The search starts at the content root, so views outside android.R.id.content are never
        // found.
        View view = activity.findViewById(android.R.id.content);
        View clickView = searchClickView(view, ev);
        clear();
        if (clickView != null) {
            String content = "";
            if (clickView.getContentDescription() != null) {
                content = clickView.getContentDescription().toString();
            }
            if (clickView instanceof TextView) {
                TextView touchTextView = (TextView) clickView;
                if (touchTextView.getText() != null) {
                    content = touchTextView.getText().toString();
                }
            }
            if (content.equals("")) {
                if (getViewType(clickView)) {
                    Log.error(TAG, "current view doesn't have a content description.  " + clickView.toString());
                    Log.error(TAG, "current view is:" + getPath(clickView));
                    // Unlike the View overload, an unlabeled view is reported here, with its path
                    // as both id and name.
                    EventLog.onClick(getPath(clickView), getPath(clickView));
                }
            } else {
                Log.error(TAG, "current view is:" + content);
                if (clickView.isClickable() || hasOnTouchListener(clickView)) {
                    EventLog.onClick(getPath(clickView), content);
                } else if (clickView.isLongClickable()) {
                    EventLog.onLongClick(getPath(clickView), content);
                }
            }
        }
    }

    /**
     * 递归遍历所有子View，根据当前点击的位置获取需要点击事件的view
     *
     * @param view
     * @param e    点击事件
     */
    public static View searchClickView(View view, MotionEvent e) {
        if (view == null) {
            return null;
        }
        // Returns null when the touch misses the view or the view is not VISIBLE. Otherwise it
        // returns the view itself, unless a child wins.
        View targetView = null, targetGroup = null;
        //点击坐标是否在view内
        if (isInClickView(view, e) && view.getVisibility() == View.VISIBLE) {
            targetGroup = view;
            targetView = targetGroup;
            if (view instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) view;
                targetView = viewCanClick(targetGroup);
                // Children are scanned from the last index down, so the child drawn on top is
                // tried first. The first child whose recursive result can click is returned at
                // once.
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    View childView = viewGroup.getChildAt(i);
                    // The recursion may return a view that cannot click. viewCanClick turns that
                    // into null, so the scan moves on.
                    View clickChildView = viewCanClick(searchClickView(childView, e));
                    if (clickChildView != null) {
                        return clickChildView;
                    }
                }
            }

            // When neither a child nor the group itself can click, the group is still returned, so
            // callers check clickability themselves.
            if (targetView == null) {
                targetView = targetGroup;
            }
        }
        return targetView;
    }

    public static String getId(View currentView) {
        if (currentView != null) {
            // A null view or one with View.NO_ID gives "no-id". Any Throwable from the resource
            // lookup is swallowed.
            try {
                if (currentView.getId() == View.NO_ID) {
                    return "no-id";
                }
                currentView.getResources().getResourceName(currentView.getId());
            } catch (Throwable e) {

            }
        } else {
            return "no-id";
        }
        return "no-id";
    }

    /**
     * 获取当前view所在的对应路径
     *
     * @param currentView
     * @return
     */
    public static String getPath(View currentView) {
        StringBuilder builder = new StringBuilder();
        do {
            // getViewType is true for any non-null view, so each level that has a View parent adds
            // one segment.
            if (getViewType(currentView) && getViewParentType(currentView)) {
                String viewName = currentView.getClass().getSimpleName();
                // The index among siblings. For example, a Button that is the third child adds
                // "Button[2]-". Segments run from the clicked view up toward the root, each ending
                // in "-".
                int position = ((ViewGroup) currentView.getParent()).indexOfChild(currentView);
                String idName = getId(currentView);
                if (idName == null || idName.equals("no-id")) {
                    builder.append(viewName + "[" + position + "]" + "-");
                } else {
                    builder.append(viewName + "[" + position + "]" + "[" + idName + "]" + "-");
                }

            }
            // Stops at the first parent that is not a View, so the last segment is the outermost
            // view.
            if (getViewParentType(currentView)) {
                currentView = (View) currentView.getParent();
            } else {
                break;
            }
        } while (currentView != null);
        Log.debug("ViewEventUtilTest", builder.toString());
        return builder.toString();
    }

    private static boolean getViewParentType(View currentView) {
        if (currentView == null) {
            return false;
        }
        // ViewGroup is a subclass of View, so this reduces to the parent being a View.
        return (currentView.getParent() instanceof View || currentView.getParent() instanceof ViewGroup);
    }

    private static boolean getViewType(View currentView) {
        if (currentView == null) {
            return false;
        }
        return (currentView instanceof View || currentView instanceof ViewGroup);
    }

    /**
     * 清空缓存的view路径
     */
    public static void clear() {
        if (viewPos != null) {
            viewPos.delete(0, viewPos.length());
        }
    }

    /**
     * 判断目标view或对应的子view是否能处理点击事件
     *
     * @param targetView
     * @return
     */
    private static View viewCanClick(View targetView) {
        if (targetView == null) {
            return null;
        }
        // Long-clickable views also pass, so report can later classify them as long clicks.
        if (targetView.isClickable() || targetView.isLongClickable() || hasOnTouchListener(targetView)) {
            return targetView;
        }
        return null;
    }

    /**
     * 判断是否触发的是这个控件
     */
    public static boolean isInClickView(View targetView, MotionEvent motionEvent) {
        if (targetView != null) {
            // Raw coordinates are screen-based, matching getLocationOnScreen. Edges count as
            // inside, so a touch exactly on the right or bottom border is a hit.
            float x = motionEvent.getRawX();
            float y = motionEvent.getRawY();
            int measuredWidth = targetView.getMeasuredWidth();
            int measuredHeight = targetView.getMeasuredHeight();
            int location[] = new int[2];
            targetView.getLocationOnScreen(location);
            int screenX = location[0];
            int screenY = location[1];
            int viewWidth = targetView.getWidth();
            int viewHeight = targetView.getHeight();
            if (x >= screenX && x <= screenX + viewWidth
                    && y >= screenY && y <= screenY + viewHeight) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasOnTouchListener(View view) {
        if (view == null) {
            return false;
        }
        try {
            // Reads View's private mListenerInfo and its mOnTouchListener by reflection, since
            // View offers no public getter for a touch listener.
            Class<?> viewClass = Class.forName("android.view.View");
            Field listenerInfoField = viewClass.getDeclaredField("mListenerInfo");
            if (null != listenerInfoField) {
                listenerInfoField.setAccessible(true);
            }

            // mListenerInfo is null for a view that never had a listener set, and that case gives
            // false.
            Object listenerIfro = listenerInfoField.get(view);
            Class<?> listenInfoClass = Class.forName("android.view.View$ListenerInfo");
            Field onTouchListenerField = listenInfoClass.getDeclaredField("mOnTouchListener");
            if (onTouchListenerField != null && listenerIfro != null) {
                onTouchListenerField.setAccessible(true);
                View.OnTouchListener listener = (View.OnTouchListener) onTouchListenerField.get(listenerIfro);
                if (listener != null) {
                    return true;
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
}
