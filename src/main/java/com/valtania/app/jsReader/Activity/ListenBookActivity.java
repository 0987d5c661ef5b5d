/*
 * Plays one book aloud through MyForegroundService and shows its state. initData forwards the
 * intent extras to the service, which it starts and binds, and loads the chapter list at the same
 * time. Once bound, the screen reads the service's state and then receives its changes through the
 * InteractionCallback methods. onClick turns taps into service calls. When listening time runs
 * out, a dialog offers a reward ad that buys more time from the backend and resumes playback.
 */
package com.valtania.app.jsReader.Activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valtania.app.R;
import com.valtania.app.ad.AdCallback;
import com.valtania.app.ad.AdType;
import com.valtania.app.ad.AdUseHelper;
import com.valtania.app.ad.ListenBookAd;
import com.valtania.app.cache.BookChaptersRepository;
import com.valtania.app.cache.UserRepository;
import com.valtania.app.common.MyActivity;
import com.valtania.app.http.AllApi;
import com.valtania.app.http.HttpCallback;
import com.valtania.app.http.HttpClient;
import com.valtania.app.jsReader.dialog.ListenBottomDialog;
import com.valtania.app.jsReader.model.bean.BookChapterBean;
import com.valtania.app.jsReader.model.bean.CollBookBean;
import com.valtania.app.jsReader.utils.CustomThumbDrawable;
import com.valtania.app.service.MyForegroundService;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;

/**
 * Listening screen: starts and binds MyForegroundService for one book, shows its state through
 * InteractionCallback and hands the controls to the service.
 */
public class ListenBookActivity extends MyActivity implements MyForegroundService.InteractionCallback {

    /**
     * Sleep timer choices, cycled by tv_clock. A value of 0 turns the timer off, since showClock
     * then shows the off text. Because clockIndex starts at -1, taps give 15, 30, 60, 0 and then
     * 15 again.
     */
    private static final int[] CLOCK_MINUTES = {15, 30, 60, 0};

    @BindView(R.id.iv_cover)
    ImageView ivCover;
    @BindView(R.id.tv_chapter_title)
    TextView tvChapterTitle;
    @BindView(R.id.seek_bar)
    SeekBar seekBar;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.iv_play)
    ImageView ivPlay;
    @BindView(R.id.tv_speed)
    TextView tvSpeed;
    @BindView(R.id.tv_voice)
    TextView tvVoice;
    @BindView(R.id.tv_clock)
    TextView tvClock;
    @BindView(R.id.cb_continue)
    CheckBox cbContinue;
    @BindView(R.id.adContainerLayout)
    public FrameLayout adContainerLayout;

    /**
     * Null until onServiceConnected and again after onServiceDisconnected. onClick, the seek
     * handler and the reward path all check it first.
     */
    private MyForegroundService mService;
    private CustomThumbDrawable thumbDrawable;
    private ListenBookAd listenBookAd;
    private ListenBottomDialog listenDialog;
    /**
     * Filled later by loadChapters and null until then, so a title can appear only once both the
     * list and an index are known.
     */
    private List<? extends BookChapterBean> chapters;
    private int chapterIndex;
    /**
     * True while the user drags the seek bar, so progress pushed by the service does not pull the
     * thumb away from the finger.
     */
    private boolean isTracking;
    private int speedIndex;
    private int voiceType;
    private int clockIndex = -1;

    /**
     * Every extra written here also reaches the service, because initData copies this intent's
     * extras into the service intent.
     */
    public static void start(Context context, CollBookBean book, boolean isShelve, int chapter) {
        Intent intent = new Intent(context, ListenBookActivity.class);
        intent.putExtra("bookId", book.get_id());
        intent.putExtra("bookImage", book.getCoverPic());
        intent.putExtra("bookAuthor", book.getAuthor());
        intent.putExtra("bookTitle", book.getTitle());
        intent.putExtra("isShelve", isShelve);
        intent.putExtra("start_chapter", chapter);
        context.startActivity(intent);
    }

    /**
     * On connect, the screen reads the service's current state instead of assuming defaults and
     * registers itself for later pushes. Reopening the screen during playback therefore shows the
     * right icon, speed, voice and continue box.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            mService = ((MyForegroundService.MyBinder) binder).getService();
            mService.setCallback(ListenBookActivity.this);
            onPlayImageChange(mService.isPlaying());
            cbContinue.setChecked(mService.isNextContinue());
            // getSpeed() returns a pair: the first value is the index kept in speedIndex, and the
            // second is the value shown in the label.
            speedIndex = mService.getSpeed().getFirst();
            tvSpeed.setText(getString(R.string.ls_speed, String.valueOf(mService.getSpeed().getSecond())));
            voiceType = mService.getVoiceType();
            showVoice();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_book;
    }

    @Override
    protected void initView() {
        setTitle(getIntent().getStringExtra("bookTitle"));
        Glide.with(this).load(getIntent().getStringExtra("bookImage")).into(ivCover);
        thumbDrawable = new CustomThumbDrawable(this);
        thumbDrawable.updateText(formatTime(0));
        seekBar.setThumb(thumbDrawable);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Runs both for user drags and for setProgress calls from the service, so the thumb
            // text and the current-time label follow either source.
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                thumbDrawable.updateText(formatTime(progress));
                tvCurrent.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                isTracking = true;
            }

            // Seeks only once, on release, with the progress in seconds, the same unit onLoadPagUI
            // uses for the maximum.
            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                isTracking = false;
                if (mService != null) mService.seekTo(bar.getProgress());
            }
        });
        showClock(0, 0);
        setOnClickListener(R.id.iv_play, R.id.iv_last, R.id.iv_next, R.id.tv_speed, R.id.tv_voice,
                R.id.tv_clock, R.id.cb_continue);
        listenBookAd = new ListenBookAd(this, null);
        listenBookAd.load();
    }

    @Override
    protected void initData() {
        String bookId = getIntent().getStringExtra("bookId");
        // The loader takes a Kotlin function type that returns Unit, so the Java lambda must
        // return Unit.INSTANCE.
        BookChaptersRepository.INSTANCE.loadChapters(bookId, result -> {
            chapters = result;
            showChapterTitle();
            return Unit.INSTANCE;
        });
        // The service is started with the book extras and then bound with a bare intent. Because
        // it was started, it keeps running after this screen unbinds.
        Intent intent = new Intent(this, MyForegroundService.class);
        intent.putExtras(getIntent());
        ContextCompat.startForegroundService(this, intent);
        bindService(new Intent(this, MyForegroundService.class), connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onClick(View v) {
        // Taps made before the service is bound, or after it disconnects, are ignored.
        if (mService == null) return;
        int id = v.getId();
        if (id == R.id.iv_play) {
            mService.clickPlay();
        } else if (id == R.id.iv_last) {
            mService.LoadLastChapter();
        } else if (id == R.id.iv_next) {
            mService.LoadNextChapter();
        } else if (id == R.id.tv_speed) {
            // Speed steps wrap from index 7 back to 0. The label shows the value the service
            // reports, not one computed here.
            speedIndex = (speedIndex + 1) % 8;
            mService.changeSpeed(speedIndex);
            tvSpeed.setText(getString(R.string.ls_speed, String.valueOf(mService.getSpeed().getSecond())));
        } else if (id == R.id.tv_voice) {
            // Any voice other than the boy voice switches to boy, and the boy voice switches to
            // girl.
            voiceType = voiceType == MyForegroundService.VOICE_TYPE_BOY
                    ? MyForegroundService.VOICE_TYPE_GIRL : MyForegroundService.VOICE_TYPE_BOY;
            mService.changeVoiceType(voiceType);
            showVoice();
        } else if (id == R.id.tv_clock) {
            // Example: from index 0, a tap moves to index 1, which is 30 minutes. That gives 30 *
            // 60 * 1000 = 1,800,000 ms, shown as 30:00. The fourth choice, 0, shows the off label.
            clockIndex = (clockIndex + 1) % CLOCK_MINUTES.length;
            mService.setClockTime(CLOCK_MINUTES[clockIndex]);
            long clockMillis = CLOCK_MINUTES[clockIndex] * 60 * 1000L;
            showClock(clockMillis, clockMillis);
        } else if (id == R.id.cb_continue) {
            // A CheckBox has already toggled by the time onClick runs, so its new state is what
            // gets sent.
            mService.setNextContinue(cbContinue.isChecked());
        }
    }

    private void showVoice() {
        tvVoice.setText(voiceType == MyForegroundService.VOICE_TYPE_GIRL ? R.string.ls_voice_girl : R.string.ls_voice_boy);
    }

    /**
     * lastClockTime is in milliseconds and is shown as the time left. setClockTime only decides
     * between that text and the off label.
     */
    private void showClock(long lastClockTime, long setClockTime) {
        if (setClockTime > 0) {
            tvClock.setText(getString(R.string.ls_clock_left, formatTime(lastClockTime / 1000)));
        } else {
            tvClock.setText(R.string.ls_clock_off);
        }
    }

    /**
     * Guarded because the chapter list and the index arrive separately, in either order. An index
     * out of range leaves the old title in place.
     */
    private void showChapterTitle() {
        if (chapters != null && chapterIndex >= 0 && chapterIndex < chapters.size()) {
            tvChapterTitle.setText(chapters.get(chapterIndex).getTitle());
        }
    }

    /**
     * Minutes are not folded into hours: 125 gives 02:05 and 3725 gives 62:05.
     */
    private static String formatTime(long seconds) {
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * A new chapter is ready: this shows its title, sets its length as the seek maximum, moves
     * progress back to zero and sets the play icon.
     */
    @Override
    public void onPageReady(int chapterIndex, long totalPlaySecond, boolean isPlay) {
        this.chapterIndex = chapterIndex;
        showChapterTitle();
        onLoadPagUI(totalPlaySecond);
        onPlayProgressChange(0);
        onPlayImageChange(isPlay);
    }

    /**
     * The service reports a priced chapter. The screen shows it as current, with the play icon and
     * a toast instead of playback.
     */
    @Override
    public void onLoadDataWithVipCheckBack(int startChapter) {
        chapterIndex = startChapter;
        showChapterTitle();
        onPlayImageChange(false);
        toast(R.string.ls_chapter_priced);
    }

    @Override
    public void onPlayReset() {
        onPlayProgressChange(0);
    }

    @Override
    public void onLoadPagUI(long time) {
        seekBar.setMax((int) time);
        tvTotal.setText(formatTime(time));
    }

    @Override
    public void onPlayStop() {
        onPlayImageChange(false);
    }

    @Override
    public void onPlayProgressChange(long playProgress) {
        if (!isTracking) seekBar.setProgress((int) playProgress);
    }

    @Override
    public void onPlayImageChange(boolean isPlay) {
        ivPlay.setImageResource(isPlay ? R.drawable.listen_pause_img : R.drawable.listen_play_img);
    }

    @Override
    public void onPlayDurationTimeChange(long duration, long lastClockTime, long setClockTime, boolean isNextContinue) {
        showClock(lastClockTime, setClockTime);
        cbContinue.setChecked(isNextContinue);
    }

    @Override
    public void onCheckListenTimeOver() {
        // the service calls this from its player thread too
        runOnUiThread(this::showListenDialog);
    }

    /**
     * Built once and reused; the isShowing check stops repeated time-over calls from stacking the
     * dialog.
     */
    private void showListenDialog() {
        if (listenDialog == null) {
            listenDialog = new ListenBottomDialog(this);
            listenDialog.setClickListener(new ListenBottomDialog.OnClickListener() {
                @Override
                public void onGoClick(View view) {
                    showRewardAd();
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public void clickOutside() {
                    listenDialog.dismiss();
                }
            });
        }
        if (!listenDialog.isShowing()) listenDialog.show();
    }

    /**
     * A new ad helper is made for each request, and of its callbacks only onRewardArrived does
     * anything.
     */
    private void showRewardAd() {
        AdUseHelper adUseHelper = new AdUseHelper(this);
        adUseHelper.setAdRewardCallback(new AdCallback() {
            @Override
            public void onRender() {
            }

            @Override
            public void onAdShow() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onRewardArrived() {
                // HttpCallback calls this onSuccess only for code 200. The first info element is
                // parsed as an object, and its allow_listen_time becomes the stored listening
                // time.
                HttpClient.getInstance().post(AllApi.LISTEN_TIME, AllApi.LISTEN_TIME).execute(new HttpCallback() {
                    @Override
                    public void onSuccess(int code, String msg, String[] info) {
                        UserRepository.INSTANCE.setListenTime(new Gson().fromJson(info[0], JsonObject.class).get("allow_listen_time").getAsLong());
                        toast(R.string.ls_reward_added);
                        // Playback restarts only if it is not already running, using the same call
                        // as the play button.
                        if (mService != null && !mService.isPlaying()) mService.clickPlay();
                    }
                });
            }
        });
        adUseHelper.loadAd(null, AdType.AdReward.INSTANCE);
    }

    /**
     * The callback is cleared before unbinding, so the still-running service stops calling into a
     * destroyed screen.
     */
    @Override
    protected void onDestroy() {
        listenBookAd.destroy();
        if (mService != null) mService.setCallback(null);
        unbindService(connection);
        super.onDestroy();
    }
}
