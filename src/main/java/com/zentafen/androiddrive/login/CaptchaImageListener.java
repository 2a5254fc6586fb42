package com.zentafen.androiddrive.login;

import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Tells the user when the captcha image fails to load; a tap on the image loads it again.
 */
class CaptchaImageListener extends SimpleImageLoadingListener {
    final VerificationLoginActivity activity;

    CaptchaImageListener(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        activity.showToast("图片验证码加载失败，点击图片重试");
    }
}
