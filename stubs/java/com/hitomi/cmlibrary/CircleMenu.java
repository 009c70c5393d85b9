/*
 * Lays out a centre button and a ring of sub-menu buttons spaced evenly around it, each a fifth of
 * the view's shorter side; tapping the centre button shows or hides the sub-menus.
 */
package com.hitomi.cmlibrary;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the circular menu view of com.hitomi.cmlibrary (no registry serves it): a centre button opens and
 * closes a ring of sub-menu buttons, each a circle in its colour with its icon; tapping sub-menu i calls
 * onMenuSelected(i).
 */
public class CircleMenu extends ViewGroup {

    private final List<ImageView> subMenus = new ArrayList<>();
    private ImageView mainMenu;
    private int openIcon, closeIcon;
    private boolean opened;
    private OnMenuSelectedListener listener;

    public CircleMenu(Context context) {
        super(context);
    }

    public CircleMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** openIcon shows while the menu is closed (a tap opens it), closeIcon while it is open. */
    public CircleMenu setMainMenu(int color, int openIcon, int closeIcon) {
        this.openIcon = openIcon;
        this.closeIcon = closeIcon;
        mainMenu = addButton(color, opened ? closeIcon : openIcon);
        mainMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (opened) closeMenu(); else openMenu();
            }
        });
        return this;
    }

    public CircleMenu addSubMenu(int color, int icon) {
        final int index = subMenus.size();
        ImageView subMenu = addButton(color, icon);
        subMenu.setVisibility(opened ? VISIBLE : GONE);
        subMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onMenuSelected(index);
            }
        });
        subMenus.add(subMenu);
        return this;
    }

    public void openMenu() {
        setOpened(true);
    }

    public void closeMenu() {
        setOpened(false);
    }

    public void setOnMenuSelectedListener(OnMenuSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Opening and closing only swap the centre icon and the sub-menus' visibility at once, with
     * none of the animation that the library plays.
     */
    private void setOpened(boolean open) {
        opened = open;
        if (mainMenu != null) mainMenu.setImageResource(open ? closeIcon : openIcon);
        for (ImageView subMenu : subMenus) subMenu.setVisibility(open ? VISIBLE : GONE);
    }

    private ImageView addButton(int color, int icon) {
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        ImageView button = new ImageView(getContext());
        button.setBackground(circle);
        button.setImageResource(icon);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addView(button);
        return button;
    }

    /** The buttons are a fifth of the menu's side. */
    private int buttonSize() {
        return Math.min(getMeasuredWidth(), getMeasuredHeight()) / 5;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int spec = MeasureSpec.makeMeasureSpec(buttonSize(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(spec, spec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = buttonSize();
        int centreX = (r - l) / 2, centreY = (b - t) / 2;
        int radius = Math.min(r - l, b - t) / 2 - size / 2;
        if (mainMenu != null) place(mainMenu, centreX, centreY, size);
        for (int i = 0; i < subMenus.size(); i++) {
            // Sub-menus go clockwise from the top.
            double angle = 2 * Math.PI * i / subMenus.size() - Math.PI / 2;
            place(subMenus.get(i), centreX + (int) (radius * Math.cos(angle)), centreY + (int) (radius * Math.sin(angle)), size);
        }
    }

    private static void place(View button, int x, int y, int size) {
        button.layout(x - size / 2, y - size / 2, x + size / 2, y + size / 2);
    }
}
