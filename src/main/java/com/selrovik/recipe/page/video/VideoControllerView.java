/*
 * Shows an overlay of video controls inflated from XML. When inflation finishes, onFinishInflate
 * looks up the child views by id and attaches click and seek listeners, and every user action is
 * then forwarded to one ControllerCallback; while none is set, events are dropped. The playing
 * side pushes its state back in through the setters, such as the selected state of the play and
 * fullscreen buttons, the seek bar range and progress, and the title and position texts. show and
 * hide switch visibility and run a fade over animDuration.
 */
package com.selrovik.recipe.page.video;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.selrovik.recipe.R;

import java.util.Arrays;

public class VideoControllerView extends FrameLayout implements View.OnClickListener {
    /**
     * Fade length in milliseconds, shared by show and hide.
     */
    private final int animDuration = 400;

    private SeekBar seekBar;
    private View playButton, fullscreenButton, backButton, headerView, bottomView;
    private TextView titleView, positionView;
    private ControllerCallback callback;

    public VideoControllerView(Context context) {
        super(context);
    }

    public VideoControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public VideoControllerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViewsPending();
        // bindViews has to run before setListeners, which dereferences seekBar. A layout without
        // R.id.seekbar leaves seekBar null and makes setListeners throw NullPointerException.
        bindViews();
        setListeners();
        initExtras();
    }

    public void show() {
        setVisibility(View.VISIBLE);
        Animation alphaAnimation = new AlphaAnimation(0.0F, 1.0F);
        alphaAnimation.setDuration(animDuration);
        startAnimation(alphaAnimation);
    }

    public void hide() {
        // Visibility becomes GONE before the fade starts, so the view stops taking layout space
        // and touches at once.
        setVisibility(View.GONE);
        Animation alphaAnimation = new AlphaAnimation(1.0F, 0.0F);
        alphaAnimation.setDuration(animDuration);
        startAnimation(alphaAnimation);
    }

    public void setControllerCallback(ControllerCallback controllerCallback) {
        this.callback = controllerCallback;
    }

    /**
     * The flag is stored as the button's selected state, and any state-list drawable on the button
     * picks its image from that state.
     */
    public void setIsPlay(boolean isPlay) {
        playButton.setSelected(isPlay);
    }

    public void setIsFullscreen(boolean isFullscreen) {
        fullscreenButton.setSelected(isFullscreen);
    }

    public void setTitleLayoutVisible(boolean visible) {
        // Walks a list of ids (here one entry) and skips any id not found in the layout, so a
        // missing title_layout is a no-op rather than a crash.
        for (Integer id : Arrays.asList(R.id.title_layout)) {
            View view = findViewById(id);
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * Uses the same scale as setSeekBarMax, and ProgressBar clamps values outside 0..max.
     */
    public void setSecondaryProgress(int progress) {
        seekBar.setSecondaryProgress(progress);
    }

    public void setSeekBarProgress(int progress) {
        seekBar.setProgress(progress);
    }

    /**
     * Progress values are read against this max. For example, with max 1000, a progress of 250
     * fills a quarter of the bar.
     */
    public void setSeekBarMax(int max) {
        seekBar.setMax(max);
    }

    public int getSeekBarMax() {
        return seekBar.getMax();
    }

    public void setPositionText(String text) {
        positionView.setText(text);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Clicks arrive only from back, play_btn and fullscreen, the ids registered in
        // setListeners. With no callback set, the click is ignored.
        if (callback != null) {
            switch (v.getId()) {
                case R.id.back:
                    callback.onBackClicked(v);
                    break;
                case R.id.play_btn:
                    callback.onPlayClicked(v);
                    break;
                case R.id.fullscreen:
                    callback.onFullscreenClicked(v);
                    break;
            }
        }
    }

    private void initViewsPending() {
    }

    private void bindViews() {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        playButton = findViewById(R.id.play_btn);
        fullscreenButton = findViewById(R.id.fullscreen);
        backButton = findViewById(R.id.back);
        titleView = (TextView) findViewById(R.id.title);
        positionView = (TextView) findViewById(R.id.position);
        headerView = findViewById(R.id.controller_header);
        bottomView = findViewById(R.id.controller_bottom);
    }

    private void setListeners() {
        // Ids that are missing from the layout are skipped here, unlike the seek bar below, which
        // must exist.
        for (Integer id : Arrays.asList(R.id.back, R.id.play_btn, R.id.fullscreen)) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (callback != null) {
                    callback.onSeekProgress(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onSeekStart(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (callback != null) {
                    callback.onSeekStop(seekBar);
                }
            }
        });
    }

    private void initExtras() {
    }

    /**
     * Receives all input from the controller. The view only reports events and changes no playback
     * state itself.
     */
    public interface ControllerCallback {
        void onPlayClicked(View view);

        void onSeekStart(SeekBar seekBar);

        void onSeekProgress(SeekBar seekBar, int progress, boolean fromUser);

        void onFullscreenClicked(View view);

        void onSeekStop(SeekBar seekBar);

        void onBackClicked(View view);
    }
}
