/*
 * Plays back one recorded audio file, whose path comes in the "fileName" intent extra, and
 * switches between play and stop on taps of a single image. The visibility of tvState serves as
 * the play flag: visible means idle, so a tap starts playback, and invisible means a player is
 * running, so a tap stops it. Starting builds a fresh AudioPlayer with this activity as its
 * completion callback. The stop branch and onComplete both restore the play icon, show tvState and
 * drop the player.
 */
package com.zentafen.androiddrive;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.androiddrive.utils.AudioPlayer;

public class RecordeCarActivity extends BaseTitleActivity implements View.OnClickListener,
        AudioPlayer.CompletionCallback {

    private TextView tvState;
    private ImageView playImage;
    private Button playButton;

    private String fileName = null;
    /**
     * Non-null only from a start tap until the stop branch or onComplete clears it.
     */
    private AudioPlayer player = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recorde_car_activity);

        Intent intent = getIntent();
        // Null when the extra is absent, and then the start branch in onClick never runs.
        fileName = intent.getStringExtra("fileName");

        initViews();
        showReplayState();
    }

    protected void initViews() {
        tvState = (TextView) findViewById(R.id.tv_recorde_car_state);
        playImage = (ImageView) findViewById(R.id.iv_recorder_car_play_stop);

        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        playImage.setOnClickListener(this);
    }

    protected void showReplayState() {
        playImage.setImageResource(R.drawable.recorde_voice_play);
        tvState.setText(getString(R.string.voice_play_again));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_recorder_car_play_stop:
                // A tap while tvState is invisible falls to the stop branch, which does nothing if
                // player is already null.
                if (fileName != null && tvState.getVisibility() == View.VISIBLE) {// start
                    player = new AudioPlayer(fileName);
                    player.setCompletionListener(this);

                    playImage.setImageResource(R.drawable.recorde_voice_stop);
                    // Hiding tvState marks playback as running. The stop branch and onComplete
                    // make it visible again; a file that fails to play completes inside play().
                    tvState.setVisibility(View.INVISIBLE);
                    player.play();
                } else if (player != null) {// stop
                    player.stop();

                    playImage.setImageResource(R.drawable.recorde_voice_play);
                    tvState.setVisibility(View.VISIBLE);
                    player = null;
                }

                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.stop();
        }
    }

    @Override
    public void onComplete(boolean result) {// 回调播放结束
        playImage.setImageResource(R.drawable.recorde_voice_play);
        tvState.setVisibility(View.VISIBLE);

        player = null;
    }
}
