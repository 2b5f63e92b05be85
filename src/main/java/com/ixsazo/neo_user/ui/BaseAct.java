/*
 * Base activity whose initView does shared setup: it finishes the activity when the "finish"
 * message channel fires, makes the status bar white with dark icons, creates a LifecycleHelper
 * that onDestroy releases, and wires the header's back button when the layout has one.
 */
package com.ixsazo.neo_user.ui;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Observer;

import com.ixsazo.neo_ui.compontent.NeoUserHeadView;
import com.jaeger.library.StatusBarUtil;

import common.HeadBackClickListener;
import common.LifecycleHelper;
import common.MessageBus;
import common.ResourceHelper;

public class BaseAct extends AppCompatActivity {
    public NeoUserHeadView headView;
    /**
     * Null until initView runs, hence the null check in onDestroy.
     */
    public LifecycleHelper lifecycleHelper;

    @Override
    public void onDestroy() {
        if (lifecycleHelper != null) {
            lifecycleHelper.release();
        }
        super.onDestroy();
    }

    /**
     * Call after setContentView, because the header is looked up in the current layout.
     */
    public final void initView() {
        // Bound to this activity's lifecycle, so a value posted while it is started finishes it,
        // and the subscription ends on destroy.
        MessageBus.getInstance().channel("finish").observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                finish();
            }
        });

        StatusBarUtil.setColor(this, Color.WHITE, 0);
        lifecycleHelper = new LifecycleHelper(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getWindow();

            // setStatusBarColor takes effect only while the window draws system bar backgrounds,
            // so this flag is added first.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(ResourceHelper.getColorByName(this, "white"));

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        try {
            // A layout without a view named headView gives null, which is skipped; any exception
            // here is printed, not thrown.
            headView = findViewById(ResourceHelper.getIdByName(this, "headView"));
            if (headView != null) {
                headView.setLeftOnclick(new HeadBackClickListener(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
