// Stand-in for the SlidingMenu library's side menu: an overlay over the activity's window that
// shows the menu view on the left (or right) while open. No swipe gestures or slide animation.
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    public static final int SLIDING_WINDOW = 0;
    public static final int SLIDING_CONTENT = 1;

    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    public interface OnOpenedListener {
        void onOpened();
    }

    public interface OnClosedListener {
        void onClosed();
    }

    private View menu;
    private int mode = LEFT;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int behindOffset;
    private int shadowWidth;
    private Drawable shadow;
    private boolean slidingEnabled = true;
    private OnClosedListener closedListener;

    public SlidingMenu(Context context) {
        super(context);
        setVisibility(GONE);
        setWillNotDraw(false);
        // A tap beside the menu closes it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
    }

    /**
     * Lays the menu over the whole window (SLIDING_WINDOW) or over the content area only. It
     * replaces a menu attached there before, so a rebuilt screen has one menu.
     */
    public void attachToActivity(Activity activity, int slideStyle) {
        ViewGroup parent = slideStyle == SLIDING_WINDOW
                ? (ViewGroup) activity.getWindow().getDecorView()
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            if (parent.getChildAt(i) instanceof SlidingMenu) {
                parent.removeViewAt(i);
            }
        }
        parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setMenu(int layoutId) {
        setMenu(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setMenu(View view) {
        if (menu != null) {
            removeView(menu);
        }
        menu = view;
        // Touches on the menu's empty parts stay in the menu.
        menu.setClickable(true);
        addView(menu);
        layoutMenu();
    }

    public void setMode(int mode) {
        this.mode = mode;
        layoutMenu();
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        shadowWidth = getResources().getDimensionPixelSize(resId);
        invalidate();
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId, getContext().getTheme());
        invalidate();
    }

    /** The width of the content left visible beside the open menu. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        layoutMenu();
    }

    /** How much the content beside the open menu is darkened, from 0 to 1. */
    public void setFadeDegree(float degree) {
        setBackgroundColor(Color.argb(Math.round(Math.max(0f, Math.min(1f, degree)) * 255), 0, 0, 0));
    }

    /** Swiping is not offered here; the flag is kept, and toggle works either way. */
    public void setSlidingEnabled(boolean enabled) {
        this.slidingEnabled = enabled;
    }

    public void setOnClosedListener(OnClosedListener listener) {
        this.closedListener = listener;
    }

    public boolean isMenuShowing() {
        return getVisibility() == VISIBLE;
    }

    public void showMenu() {
        if (isMenuShowing()) {
            return;
        }
        setVisibility(VISIBLE);
        bringToFront();
    }

    public void showContent() {
        if (!isMenuShowing()) {
            return;
        }
        setVisibility(GONE);
        if (closedListener != null) {
            closedListener.onClosed();
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }

    private void layoutMenu() {
        if (menu == null) {
            return;
        }
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT);
        if (mode == RIGHT) {
            params.leftMargin = behindOffset;
        } else {
            params.rightMargin = behindOffset;
        }
        menu.setLayoutParams(params);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (shadow != null && menu != null && shadowWidth > 0) {
            int edge = mode == RIGHT ? menu.getLeft() - shadowWidth : menu.getRight();
            shadow.setBounds(edge, 0, edge + shadowWidth, getHeight());
            shadow.draw(canvas);
        }
    }
}
