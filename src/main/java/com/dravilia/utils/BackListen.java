package com.dravilia.utils;

import android.app.Activity;
import android.view.View;

import com.dravilia.activity.R;

public class BackListen {
    public BackListen(final Activity activity) {
        // The layout must contain title_btn_left. A click closes the activity through
        // draviliaFinish.
        activity.findViewById(R.id.title_btn_left).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                AndroidUtils.draviliaFinish(activity);
            }

        });
    }
}
