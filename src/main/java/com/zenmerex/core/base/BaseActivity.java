/*
 * Base for screens built on SwipeBackActivity. onCreate sets the layout from getLayoutId, styles
 * the status bar through two overridable hooks, then calls initViews before initData. Small
 * helpers hide views or close the screen.
 */
package com.zenmerex.core.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.githang.statusbar.StatusBarCompat;
import com.zenmerex.core.utils.StatusBarHelper;

public abstract class BaseActivity extends SwipeBackActivity {
    public Context context;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void initViews();

    protected void hideViews(View... views) {
        for (View view : views)
            if (view != null)
                view.setVisibility(View.GONE);
    }

    public void onBack(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the status bar call and before initViews, so subclasses can
        // look up their views inside initViews.
        setContentView(getLayoutId());

        // Translucent mode wins when a subclass opts in. Otherwise API 23 and later use
        // getStatusBarColor, and older versions get a fixed colour.
        if (useTranslucentStatus()) {
            StatusBarHelper.setTranslucentStatus(this);
        } else if (Build.VERSION.SDK_INT >= 23) {
            StatusBarCompat.setStatusBarColor(this, getStatusBarColor());
        } else {
            StatusBarCompat.setStatusBarColor(this, 0xFF808080);
        }

        context = this;
        initViews();
        initData();
    }

    protected int getStatusBarColor() {
        return Color.WHITE;
    }

    protected boolean useTranslucentStatus() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
