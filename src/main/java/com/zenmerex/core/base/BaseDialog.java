/*
 * Dialog fragment base that inflates a subclass layout, sizes and styles its window on start, and
 * can be shown even after the host has saved its state. onCreate applies the no-title theme and
 * hands arguments to initArguments. onViewCreated runs initData, then initView, then wires the
 * cancel and back-key handling. A dismissal from code, the back key or the dialog itself goes
 * through the guarded dismiss() and then the optional listener.
 */
package com.zenmerex.core.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zenmerex.core.R;

import java.lang.reflect.Field;

public abstract class BaseDialog extends DialogFragment {
    protected View contentView;
    protected int animStyle = R.style.dialogWindowAnimButtomToTop;
    private DialogInterface.OnDismissListener dismissListener;

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    protected void initArguments(Bundle args) {}

    @StyleRes
    protected int getAnimStyle() {
        return 0;
    }

    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected float getDimAmount() {
        return 0.3f;
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    @Override
    public void dismiss() {
        try {
            // Dismisses only when no dialog exists or it is still showing, so a repeat call on a
            // hidden dialog is skipped. Any exception thrown by super.dismiss() is swallowed.
            if (getDialog() == null || getDialog().isShowing()) {
                super.dismiss();
            }
        } catch (Exception e) {}
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run in onCreate, before the dialog is built, for the style and theme to take
        // effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialogTheme);
        Bundle bundle = getArguments();
        // Arguments may be null when none were set, and initArguments receives them as they are.
        initArguments(bundle);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("ResourceType")
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            int animResId = getAnimStyle();
            // Only a positive resource id is applied, so the default of 0 leaves the window
            // animation unchanged.
            if (animResId > 0) window.setWindowAnimations(animResId);

            int dialogWidth = getWidth();
            // A positive width is used as given, and anything else falls back to MATCH_PARENT.
            // With the default WRAP_CONTENT (-2), a default dialog therefore spans the full window
            // width.
            if (dialogWidth > 0) {
                lp.width = dialogWidth;
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            }

            int dialogHeight = getHeight();
            // Height falls back to WRAP_CONTENT for any non-positive value, so a subclass
            // returning MATCH_PARENT (-1) here still gets WRAP_CONTENT.
            if (dialogHeight > 0) {
                lp.height = dialogHeight;
            } else {
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }

            lp.dimAmount = getDimAmount();
            lp.gravity = getGravity();
            window.setAttributes(lp);
        }
        dialog.setOnDismissListener(di -> handleDismiss(di));
    }

    /**
     * Runs dismiss() first so the fragment goes away, then forwards the event to the listener from
     * setOnDismissListener, if one was set.
     */
    private void handleDismiss(DialogInterface di) {
        dismiss();
        if (dismissListener != null) {
            dismissListener.onDismiss(di);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        initData();
        initView();
        setDialogProps();
    }

    private void setDialogProps() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(isCancelable());
            dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside());
            dialog.setOnKeyListener((di, keyCode, event) -> handleKeyEvent(di, keyCode, event));
        }
    }

    /**
     * Only ACTION_DOWN of the back key is handled. When the dialog is not cancelable the key is
     * consumed and nothing closes. When it is cancelable, dismiss() runs and false is returned.
     * Other keys and ACTION_UP also return false.
     */
    private boolean handleKeyEvent(DialogInterface di, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!isCancelable()) return true;
                dismiss();
            }
        }
        return false;
    }

    public void showFromActivity(AppCompatActivity activity) {
        if (activity == null) return;
        String tag;
        // A null or empty tag from getFragmentTag becomes the empty string.
        if (!TextUtils.isEmpty(getFragmentTag()))
            tag = getFragmentTag();
        else
            tag = "";
        showAllowingStateLoss(activity.getSupportFragmentManager(), tag);
    }

    // Marks the fragment as shown via reflection so it can be committed allowing state loss
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        // Removes any fragment already added under the same tag, so showing twice does not stack
        // two copies.
        removeFragment(manager, tag);
        try {
            // Sets the two DialogFragment fields that show() would set, then adds and commits the
            // fragment by hand. If either field cannot be reached, it falls back to the normal
            // show().
            Field dismissed = DialogFragment.class.getDeclaredField("mDismissed");
            dismissed.setAccessible(true);
            dismissed.set(this, false);
            Field shown = DialogFragment.class.getDeclaredField("mShownByMe");
            shown.setAccessible(true);
            shown.set(this, true);
        } catch (Exception e) {
            show(manager, tag);
            return;
        }

        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        transaction.commitAllowingStateLoss();
    }

    private void removeFragment(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        Fragment prev = manager.findFragmentByTag(tag);
        // A commit happens only when a previous fragment was found under the tag.
        if (prev != null) transaction.remove(prev).commitAllowingStateLoss();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    protected abstract String getFragmentTag();

    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
    }
}
