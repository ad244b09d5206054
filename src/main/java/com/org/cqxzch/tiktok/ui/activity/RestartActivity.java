/*
 * Restarts the app from scratch: restart() makes MainActivity the root of a fresh task. The
 * activity itself only calls restart() from onCreate and then finishes, so a plain intent to it is
 * enough to restart.
 */
package com.org.cqxzch.tiktok.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.org.cqxzch.tiktok.MainActivity;

/**
 *    desc   : 重启应用
 */
public final class RestartActivity extends AppCompatActivity {

    /** Starts MainActivity (the splash) in a new, cleared task: every other activity ends. */
    public static void restart(Activity activity) {
        Intent intent = new Intent(activity, MainActivity.class);
        // CLEAR_TASK takes effect only together with NEW_TASK; together they finish every activity
        // of the existing task before MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restart(this);
        finish();
    }
}
