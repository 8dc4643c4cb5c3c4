/*
 * Shows a draggable floating button in its own overlay window that tucks into the nearest screen
 * edge after three idle seconds, opens a menu dialog on a tap and can be hidden by dropping it on
 * a zone along the top of the screen. onTouch drives the flow: a press stops the tuck timer and
 * restores the full icon, a drag moves the window and shows the drop zone, and a release picks a
 * side, restarts the timer and either opens the menu or starts the slide-and-bounce animation.
 * mWmParams is shared state: the drag code, background slide loops and main-thread
 * updateViewLayout calls all read or write its x and y. The slide and bounce phases are chained
 * RxJava streams that sleep on a new thread and deliver each step to the main thread.
 * isFloatViewHidden records the hidden state, so hide, show and the menu's dismiss callback can be
 * repeated without restarting animations.
 */
package com.EldaLio.module.point;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.EldaLio.module.user.fragment.account.BaseAccountActivity;
import com.EldaLio.sdk.LSDK;
import com.EldaLio.utils.DialogUtil;
import com.EldaLio.utils.LLog;
import com.EldaLio.utils.MResources;
import com.EldaLio.wight.BadgeView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FloatView extends FrameLayout implements View.OnTouchListener {

    private BadgeView badgeView;
    private boolean redPointSH;
    /**
     * Badge attached to the icon; created hidden and hidden again whenever the icon tucks into an
     * edge, the menu closes or show runs.
     */
    private BadgeView badgeView1;

    /**
     * Pixel overshoot used by the bounce: on the left the bounce climbs while x < 20, so from x 0
     * in steps of moveBounce (3) it goes 3, 6, …, 21, which is seven steps, and the return phase
     * then steps back to 18 before the final snap to 0.
     */
    private int bounceDistance = 20;
    private int moveBounce = 3;

    /**
     * Starts as 55 in dp and is turned into pixels at the end of init, e.g. 55 * 2.0 + 0.5 = 110.5
     * becomes 110 at density 2; it is both the distance the icon slides out when tucking and the
     * gap kept from the right edge during the slide.
     */
    private float minusRightWidth = 55.0F;

    private WindowManager mWindowManager;
    /**
     * Window params of the float; with LEFT | TOP gravity, x and y are the window's top-left
     * corner in screen pixels.
     */
    private WindowManager.LayoutParams mWmParams;
    /**
     * Finger offset inside the view captured on press, so dragging keeps the same grip point; both
     * are reset to 0 on release.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Edge the float belongs to, decided on each release by comparing x with half the screen width
     * and read by every animation phase.
     */
    private boolean mIsRight;
    private boolean mDraging;
    private int mScreenWidth;
    private int mScreenHeight;

    /**
     * Gate for the tuck message: the handler acts only while it is true and clears it itself, so
     * one timer produces at most one tuck.
     */
    private boolean mCanHide;

    private ObjectAnimator rotationAnimator;

    /**
     * Holds this view's own translationX when a tuck starts; it is the start of the slide-out and
     * the value the icon slides back to afterwards.
     */
    private float translationX;

    private ObjectAnimator translationXAnimator;

    /**
     * Message codes for mTimerHandler: 100 runs the tuck, 101 clears mShowLoader.
     */
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    private final int HANDLER_TYPE_CANCEL_ANIM = 101;
    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    /**
     * True until the first show() that finds the float hidden, which then forces the full icon and
     * alpha 1; message 101 also clears it.
     */
    private boolean mShowLoader = true;

    public FloatView(Context context) {
        super(context);
        init(context);
        setParamForHideLayout();
    }

    /**
     * Lets onDismiss tell a dismissal caused by choosing a menu item from any other dismissal;
     * onDismiss reads and resets it.
     */
    private boolean isMenuItemChosen =false;

    /**
     * Bound to the looper of the thread that constructs the view, so the tuck code runs there,
     * normally the main thread.
     */
    final Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    // The tuck spins the icon a full turn while sliding it out by minusRightWidth,
                    // positive toward the right edge and negative toward the left, over 250 ms.
                    animatorSet = new AnimatorSet();
                    rotationAnimator = ObjectAnimator.ofFloat(mIvFloatLogo, "rotation",0f, 360f);
                    translationX = getTranslationX();
                    if (mIsRight) {
                        translationXAnimator = ObjectAnimator.ofFloat(
                                mIvFloatLogo,
                                "translationX",
                                translationX,
                                minusRightWidth);
                    } else {
                        translationXAnimator = ObjectAnimator.ofFloat(mIvFloatLogo, "translationX",translationX, -minusRightWidth);
                    }
                    animatorSet.playTogether(rotationAnimator, translationXAnimator);
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // When the spin-out ends the icon slides back, is narrowed to an edge
                            // strip and gets the side-specific image; this listener runs only
                            // after the animation, while the code below it runs at once.
                            if (mIsRight) {
                                ObjectAnimator.ofFloat(mIvFloatLogo, "translationX",minusRightWidth, translationX)
                                        .start();
                                FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
                                // With the 50 px width MATCH_PARENT turns the icon into
                                // a thin edge strip until reChangeViewSize restores WRAP_CONTENT.
                                paramsFloatImage.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                paramsFloatImage.width = 50;
                                mIvFloatLogo.setLayoutParams(paramsFloatImage);
                                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "float_right"));
                                badgeView1.hide();
                            } else {
                                ObjectAnimator.ofFloat(mIvFloatLogo, "translationX",-minusRightWidth, translationX)
                                        .start();
                                FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
                                paramsFloatImage.height = FrameLayout.LayoutParams.MATCH_PARENT;
                                paramsFloatImage.width = 50;
                                mIvFloatLogo.setLayoutParams(paramsFloatImage);
                                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "float_left"));
                                badgeView1.hide();
                            }
                        }
                    });
                    animatorSet.setDuration(250).start();
                    // Runs immediately, not after the animation: the window layout is refreshed
                    // and refreshFloatMenu pins the container and icon to the tucked side so the
                    // strip sits against that edge.
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    refreshFloatMenu(mIsRight);
                }
            } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                mShowLoader = false;
            }
            super.handleMessage(msg);
        }
    };

    private boolean isMove = false;
    private boolean isFloatViewHidden = false;
    private int floatViewAnimTime = 200;
    private int mHideLayoutHeight;
    private ImageView mIvHide;
    private View mHideLayout;
    private boolean hideImgChange = false;
    private boolean isHideLayoutAdded = false;
    private WindowManager.LayoutParams mWmParamsForHide;
    private AnimatorSet animatorSet;
    private Context mContext;

    private int animIntervalTime = 3;
    private int animBounceIntervalTime = 4;
    private int incrementDistance = 8;

    /**
     * Builds the drop zone window: full width, 80 dp tall, centred at the top. mHideLayoutHeight
     * is also the y threshold used while dragging and on release, and the layout is inflated only
     * once and reused for every drag. The constructor calls this after init even when init
     * returned early.
     */
    private void setParamForHideLayout() {
        mHideLayoutHeight = dp2px(mContext, 80);
        mWmParamsForHide = new WindowManager.LayoutParams();
        mWmParamsForHide.height = mHideLayoutHeight;
        mWmParamsForHide.width = WindowManager.LayoutParams.MATCH_PARENT;
        mWmParamsForHide.format = PixelFormat.TRANSLUCENT;
        mWmParamsForHide.type = WindowManager.LayoutParams.TYPE_TOAST;
        mWmParamsForHide.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mWmParamsForHide.gravity = Gravity.CENTER | Gravity.TOP;
        if (mHideLayout == null) {
            mHideLayout = LayoutInflater.from(mContext).inflate(
                    MResources.getLayoutId(mContext, "l_hide_float_layout"), null);
            mIvHide = (ImageView) mHideLayout.findViewById(MResources.getId(mContext, "l_hide_float_img"));
        }
    }

    /**
     * Reads the screen size, prepares the float window params, attaches the inflated content and
     * adds the window, then arms the tuck timer.
     */
    private void init(Context context) {
        mContext = context;
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // Window type by API level: above N it is TYPE_PHONE, from KITKAT up to N it is
        // TYPE_TOAST, below KITKAT TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(Build.VERSION.SDK_INT > Build.VERSION_CODES.N){
                mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            }else{
                mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else {
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        // Overwrites the metrics height with the display's getHeight value; the float then starts
        // at the left edge halfway down, e.g. y 960 on a 1920 px tall display.
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        mWmParams.x = 0;
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The content is attached to this layout before the window is added, so the window is
        // sized from the inflated view.
        addView(createView(context));
        try {
            // If the overlay cannot be added, for example for lack of permission, the error is
            // logged and construction stops here, so no tuck timer runs on a window that is not
            // there; FloatManger builds a new float on the next show.
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
            FloatUtil.ShowLog("7.1.1版本，权限不足 "+e);
            return;
        }
        // The timer is armed before minusRightWidth is converted to pixels; the tuck message
        // arrives 3000 ms later on the handler, by which time the conversion has run.
        slideFloatViewToSide();
        minusRightWidth = dp2px(context, minusRightWidth);
    }

    // 自动隐藏到侧边
    private void slideFloatViewToSide() {
        // Clearing first leaves at most one pending tuck message; removeCallbacksAndMessages(null)
        // also drops any pending 101 message.
        removeMsgOfSlideFloatView();
        mCanHide = true;
        mTimerHandler.sendEmptyMessageDelayed(HANDLER_TYPE_HIDE_LOGO, 3000);
    }

    private void removeMsgOfSlideFloatView() {
        // mCanHide is cleared as well, so no tuck can run until slideFloatViewToSide sets it
        // again.
        mCanHide = false;
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Re-reads the screen size after rotation; a right-side float is moved to the new width at
        // its old y, a left-side float keeps its position, and both orientation branches behave
        // the same. Any other orientation value keeps the position, but the layout is still
        // refreshed.
        super.onConfigurationChanged(newConfig);
        // 获取最新的屏幕尺寸
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // 实时改变浮点位置
        int oldX = mWmParams.x;
        int oldY = mWmParams.y;

        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                    mWmParams.y = oldY;
                } else {
                    mWmParams.x = oldX;
                    mWmParams.y = oldY;
                }
                break;
            default:
                break;
        }
        mWindowManager.updateViewLayout(FloatView.this, mWmParams);// 刷新悬浮视图
    }

    /**
     * Inflates the float layout, looking up layout and view ids by resource name at runtime. The
     * badge is set to position 2 with text size 7 and hidden. mIsRight is still false during
     * construction, so the content starts left-aligned.
     */
    private View createView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootFloatView = inflater.inflate(MResources.getLayoutId(context, "l_float_view"), null);
        mFlFloatLogo = (FrameLayout) rootFloatView.findViewById(MResources.getId(context, "l_fl_view"));
        mIvFloatLogo = (ImageView) rootFloatView.findViewById(MResources.getId(context, "l_float_view_icon_imageView"));
        badgeView1 = new BadgeView(context, mIvFloatLogo);
        badgeView1.setBadgePosition(2);
        badgeView1.setTextSize(7);
        badgeView1.hide();
        refreshFloatMenu(mIsRight);
        // Touches are handled by onTouch on the root view; the click listener is set to null.
        rootFloatView.setOnTouchListener(this);
        rootFloatView.setOnClickListener(null);
        // Measuring with UNSPECIFIED specs gives the root view its natural size before it is
        // attached to any window.
        rootFloatView.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootFloatView;
    }

    private void showDialog() {
        // Only the gate is cleared here; the caller also hides the float, and setFloatViewGone
        // removes the pending tuck message.
        mCanHide = false;
        DialogUtil.showFloatMenuDialog(mContext, new DialogUtil.OnMenuClickListener() {
            @Override
            public void accountClick() {
                // Each chosen item dismisses the dialog and then sets isMenuItemChosen; the
                // account item opens BaseAccountActivity with showingType 1.
                clickMenuFirst();
                DialogUtil.dismissFloatMenuDialog();
                isMenuItemChosen = true;
            }

            @Override
            public void giftBagClick() {

            }

            @Override
            public void customServiceClick() {
                Intent intent = new Intent(mContext, BaseAccountActivity.class);
                // NEW_TASK allows starting an activity from a context that is not an activity;
                // this item passes showingType 3.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("showingType", 3);
                mContext.startActivity(intent);
                DialogUtil.dismissFloatMenuDialog();
                isMenuItemChosen = true;
            }

            @Override
            public void exitClick() {
                // Exit sends a LOGOUT event through the LSDK singleton.
                clickMenuThird();
                DialogUtil.dismissFloatMenuDialog();
                isMenuItemChosen = true;
            }

            @Override
            public void onDismiss() {
                // With no item flagged, the hidden float is brought back; otherwise the flag is
                // reset and the float stays hidden.
                badgeView1.hide();
                if (!isMenuItemChosen) {
                    setFloatViewVisible();
                }else {
                    isMenuItemChosen = false;
                }
            }
        });
    }

    /**
     * 根据手机的分辨率从dp的单位转成px(像素)
     */
    private int dp2px(Context context, float dpValue) {
        // Rounds to the nearest pixel, e.g. 80 dp at density 2.75 gives 220 + 0.5 = 220.5, which
        // truncates to 220.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw coordinates are screen-based; the window position is raw minus the grip offset, e.g.
        // a finger at (500, 800) that pressed at (30, 40) inside the view puts the window at (470,
        // 760).
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press stops the tuck, undoes any edge strip and shows the normal icon, so a
                // tucked float grows back as soon as it is touched.
                removeMsgOfSlideFloatView();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                reChangeViewSize();
                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "float_img"));
                mDraging = false;
                isMove = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Every move event counts as a drag, even a small jitter, which turns the release
                // into a slide instead of a tap.
                mDraging = true;
                mWmParams.x = (int) (x - mTouchStartX);
                mWmParams.y = (int) (y - mTouchStartY);
                mWindowManager.updateViewLayout(this, mWmParams);
                isMove = true;
                // The drop zone is added once per drag, and its icon is highlighted while the
                // window's top is within the zone height.
                showHideLayout();
                detachHideLayoutRange(mWmParams.y);
                break;
            case MotionEvent.ACTION_UP:
                // Example with a 1080 px wide screen: x 540 goes right and x 539 goes left; the
                // else-if is always true when the first test fails.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                }
                slideFloatViewToSide();

                // A tap opens the menu and shrinks the float away, but only if the menu is not
                // already showing.
                if (!isMove && !DialogUtil.isFloatMenuDialogShowing()) {
                    showDialog();
                    setFloatViewGone();
                }

                // Called for both taps and drags; it always removes the drop zone window if it was
                // added.
                detachAndDismissHideLayout(mWmParams.y);
                if (isMove) {//触发松手事件，开启动画
                    toAnimationStart();
                }
                isMove = false;
                mTouchStartY = mTouchStartX = 0;
                break;
            default:
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    /**
     * 设置悬浮窗不可见
     */
    private void setFloatViewGone() {
        // Shrinks the float to nothing with a full spin over floatViewAnimTime ms, then sets it
        // GONE.
        if (!isFloatViewHidden) {
            // Stops the tuck timer so a hidden float does not tuck.
            removeMsgOfSlideFloatView();
            // It is set here and cleared only in setFloatViewVisible, so repeated hide calls do
            // nothing.
            isFloatViewHidden = true;
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this,"scaleX", 1f,0f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this,"scaleY", 1f,0f);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f,360f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
            animatorSet.setDuration(floatViewAnimTime).start();
            // A new thread sleeps for the same 200 ms as the animation and then completes on the
            // main thread, so GONE is applied only after the shrink has played.
            Observable
                    .create(new Observable.OnSubscribe<Object>() {
                        @Override
                        public void call(Subscriber<? super Object> subscriber) {
                            try {
                                Thread.sleep(floatViewAnimTime);
                            } catch (InterruptedException e) {
                            }
                            subscriber.onCompleted();
                        }
                    })
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Object>() {
                        @Override
                        public void onCompleted() {
                            setVisibility(GONE);
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {

                        }
                    });
        }
    }

    /**
     * 设置悬浮窗可见
     */
    private void setFloatViewVisible() {
        // Only acts when hidden. It restores the full icon, makes the view VISIBLE before the grow
        // animation so the animation can be seen, restarts the tuck timer, and grows and spins
        // back over 200 ms.
        if (isFloatViewHidden) {
            isFloatViewHidden = false;
            reChangeViewSize();
            mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "float_img"));
            setVisibility(VISIBLE);
            slideFloatViewToSide();
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this,"scaleX",  0f,1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this,"scaleY",  0f,1f);
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(this, "rotation", 360f,0f);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(scaleXAnimator, scaleYAnimator, rotationAnimator);
            animatorSet.setDuration(floatViewAnimTime).start();
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setVisibility(VISIBLE);
                }
            });
            animatorSet.start();
        }
    }

    /**
     * 按钮到达隐藏区域改变图标
     *
     * @param moveY
     */
    private void detachHideLayoutRange(float moveY) {
        // The image changes only when the threshold is crossed, with hideImgChange recording which
        // image is shown; with a 220 px zone, y 220 selects and y 221 returns to normal.
        if (moveY <= mHideLayoutHeight) {
            if (!hideImgChange) {
                mIvHide.setImageResource(MResources.getDrawableId(mContext, "l_hide_float_selected"));
                hideImgChange = true;
            }
        } else {
            if (hideImgChange) {
                mIvHide.setImageResource(MResources.getDrawableId(mContext, "l_hide_float_normal"));
                hideImgChange = false;
            }
        }
    }

    /**
     * 显示隐藏区域
     */
    private void showHideLayout() {
        // Adding a view that is already attached to the window manager throws, so the flag keeps
        // it to one add per drag.
        if (!isHideLayoutAdded) {
            mWindowManager.addView(mHideLayout, mWmParamsForHide);
            isHideLayoutAdded = true;
        }
    }

    /**
     * 手指抬起时取消隐藏区域，并且判断是否隐藏按钮
     *
     * @param upY
     */
    public void detachAndDismissHideLayout(int upY) {
        // Releasing within the zone stops the timer, closes the menu, hides the float and opens a
        // hide confirmation dialog.
        if (upY <= mHideLayoutHeight) {
            removeMsgOfSlideFloatView();
            if (DialogUtil.isFloatMenuDialogShowing()) {
                DialogUtil.dismissFloatMenuDialog();
            }
            setFloatViewGone();
            //悬浮窗滑动效果
            animIntervalTime = 8;
            DialogUtil.showHideFloatDialog(mContext, new DialogUtil.ConditionListener() {
                @Override
                public void cancel() {
                    // Both answers move the float just below the zone and restore the 3 ms step.
                    // Cancel shows the float again, while ensure keeps it hidden.
                    mWmParams.y = mHideLayoutHeight + 5;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    setFloatViewVisible();
                    animIntervalTime = 3;
                }

                @Override
                public void ensure() {
                    mWmParams.y = mHideLayoutHeight + 5;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    setFloatViewGone();
                    animIntervalTime = 3;
                }
            });
        }
        if (isHideLayoutAdded) {
            mWindowManager.removeView(mHideLayout);
            isHideLayoutAdded = false;
        }
    }

    /**
     * Runs the first of three chained phases: slide to the edge, bounce inward, bounce back, then
     * snap. Positions are computed on a new thread, and each onNext refreshes the window on the
     * main thread.
     */
    private void toAnimationStart() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                changeParamXValue(subscriber);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                bounceAnimStartOne();
            }

            @Override
            public void onError(Throwable e) {
                LLog.e("浮点执行动画出错，错误：" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);// 刷新悬浮视图
            }
        });
    }

    /**
     * Moves x by incrementDistance (8) every animIntervalTime ms until it reaches the edge target,
     * emitting once per step. Right example: width 1080 and minusRightWidth 110 give a target of
     * 970, and x 600 needs 47 steps to reach 976. On the left, x 300 ends at -4. x is compared as
     * a float because minusRightWidth is a float.
     */
    private void changeParamXValue(Subscriber<? super Object> subscriber) {
        if (mIsRight) {
            while (mWmParams.x < mScreenWidth - minusRightWidth) {
                mWmParams.x += incrementDistance;
                try {
                    Thread.sleep(animIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            while (mWmParams.x > 0) {
                mWmParams.x -= incrementDistance;
                try {
                    Thread.sleep(animIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * Starts the second phase; when it completes, it chains to the third phase.
     */
    private void bounceAnimStartOne() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                changeBounceXOne(subscriber);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                bounceAnimStartTwo();
            }

            @Override
            public void onError(Throwable e) {
                LLog.e("浮点执行动画出错，错误：" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);// 刷新悬浮视图
            }
        });
    }

    /**
     * Moves x by moveBounce away from the edge past the overshoot line. Right example: the line is
     * 1080 - 20 - 110 = 950, and x 976 steps down nine times to 949. On the left, x climbs until
     * it is at least bounceDistance.
     */
    private void changeBounceXOne(Subscriber<? super Object> subscriber) {
        if (mIsRight) {
            while (mWmParams.x > mScreenWidth - bounceDistance - minusRightWidth) {
                mWmParams.x -= moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            while (mWmParams.x < bounceDistance) {
                mWmParams.x += moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * Runs the last phase, and on completion snaps x exactly to the edge: mScreenWidth on the
     * right and 0 on the left.
     */
    private void bounceAnimStartTwo() {
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                changeBounceXTwo(subscriber);
            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                } else {
                    mWmParams.x = 0;
                }
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);// 刷新悬浮视图
            }

            @Override
            public void onError(Throwable e) {
                LLog.e("浮点执行动画出错，错误：" + e.getMessage());
            }

            @Override
            public void onNext(Object o) {
                mWindowManager.updateViewLayout(FloatView.this, mWmParams);// 刷新悬浮视图
            }
        });
    }

    /**
     * Moves x back across the overshoot line in steps of 3. Right example: 949 becomes 952 after
     * one step, and the snap then sets the final edge position.
     */
    private void changeBounceXTwo(Subscriber<? super Object> subscriber) {
        if (mIsRight) {
            while (mWmParams.x < mScreenWidth - bounceDistance - minusRightWidth) {
                mWmParams.x += moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        } else {
            while (mWmParams.x > bounceDistance) {
                mWmParams.x -= moveBounce;
                try {
                    Thread.sleep(animBounceIntervalTime);
                } catch (InterruptedException e) {
                }
                subscriber.onNext(1);
            }
            subscriber.onCompleted();
        }
    }

    /**
     * Exceptions are swallowed, so removing a window that was never added or is already gone does
     * not escape from destroy.
     */
    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {

        }
    }

    /**
     * Public hide: restores the full icon at alpha 1, then shrinks the float away. The final timer
     * stop also covers a float that was already hidden, because setFloatViewGone does nothing in
     * that case.
     */
    public void hide() {
        mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "float_img"));
        reChangeViewSize();
        mWmParams.alpha = 1;
        mWindowManager.updateViewLayout(this, mWmParams);// 刷新悬浮视图
        setFloatViewGone();
        removeMsgOfSlideFloatView();
    }

    /**
     * Only acts on a hidden float. On the first such call, mShowLoader also forces alpha 1 and a
     * window refresh; the badge is always hidden afterwards.
     */
    public void show() {
        if (isFloatViewHidden) {
            setFloatViewVisible();
            if (mShowLoader) {
                mIvFloatLogo.setImageResource(MResources.getDrawableId(mContext, "float_img"));
                reChangeViewSize();
                mWmParams.alpha = 1;
                mWindowManager.updateViewLayout(this, mWmParams);
                mShowLoader = false;
            }
            badgeView1.hide();
        }
    }

    public void reChangeViewSize() {
        // When redPointSH is true, the badges are shown again at the full size.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
        // WRAP_CONTENT undoes the 50 px edge strip set when the icon tucks away.
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        mIvFloatLogo.setLayoutParams(params);
        if(redPointSH){
            badgeView1.show();
            badgeView.show();
        }
    }

    /**
     * Pins both the logo container and the icon to the given side with zero margins; this sets the
     * side on which a tucked strip and the full icon line up.
     */
    private void refreshFloatMenu(boolean right) {
        if (right) {
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsFlFloat.setMargins(0, 0, 0, 0);
            paramsFlFloat.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);
            FrameLayout.LayoutParams paramsFloatImage = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            paramsFloatImage.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(paramsFloatImage);
        } else {
            FrameLayout.LayoutParams paramsFlFloat = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            paramsFlFloat.setMargins(0, 0, 0, 0);
            paramsFlFloat.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(paramsFlFloat);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);
        }
    }

    /**
     * 账号中心按钮被点击
     */
    private void clickMenuFirst() {
        // NEW_TASK allows starting the account screen from a context that is not an activity;
        // showingType 1 is passed.
        Intent intent = new Intent(mContext, BaseAccountActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("showingType", 1);
        mContext.startActivity(intent);
    }

    /**
     * 退出账号按钮被点击
     */
    private void clickMenuThird() {
        LSDK.getInstance().send(LSDK.LOGOUT, "exit");
    }

    /**
     * 销毁浮点试图
     */
    public void destroy() {
        // hide stops the timer and starts the shrink, then the window is removed; any remaining
        // handler messages are cleared last, so no tuck runs after removal.
        hide();
        removeFloatView();
        try {
            mTimerHandler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }
}
