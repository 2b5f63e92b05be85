/*
 * Builds and shows the in-game personal center as a title-less dialog with a transparent
 * background over the given activity. toCenter creates a fresh dialog only when none is showing.
 * centerView fills it with a 300 by 280 dp white panel holding a back icon, a title, a divider and
 * a centered column of buttons. dismiss closes the dialog and any progress dialog. The upgrade and
 * bind buttons appear only while the stored isUpgrade and isBind values are "0", and the support
 * button is always added. The isTop flag decides whether the back key closes the dialog: toCenter
 * sets it, and the upgrade and bind buttons clear it before opening their own screens.
 */
package com.fenlevo.neosdk.module.center;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenlevo.neosdk.base.NeoLanguageData;
import com.fenlevo.neosdk.base.NeoUtils;
import com.fenlevo.neosdk.base.ProgressUtil;
import com.fenlevo.neosdk.base.ResUtil;
import com.fenlevo.neosdk.base.baseutils.NeoLog;
import com.fenlevo.neosdk.module.NeoManager;
import com.fenlevo.neosdk.module.bind.BindDialogView;
import com.fenlevo.neosdk.module.login.LoginManager;
import com.fenlevo.neosdk.module.login.SaveUserInfo;
import com.fenlevo.neosdk.module.loginview.NeoUpGradeView;

/**
 * 游戏内个人中心页面
 */
public class NeoUserCenterView {
    /**
     * Lazily created on the first getInstance call and kept afterwards; the dialog and activity
     * below belong to this one instance.
     */
    private static NeoUserCenterView neoView;
    /**
     * Public, so other screens can read or change it; while false, the back key leaves the center
     * open. Only toCenter sets it true, and dismiss does not reset it.
     */
    public boolean isTop = false;
    /**
     * The most recent dialog, replaced each time toCenter builds a new one, so dismiss closes only
     * that one.
     */
    private Dialog dialog;
    private Activity act;

    private NeoUserCenterView() {
    }

    /**
     * 获取当前的NeoUserCenterView实例
     */
    public static NeoUserCenterView getInstance() {
        if (neoView == null) {
            neoView = new NeoUserCenterView();
        }
        return neoView;
    }


    /**
     * 关闭个人中心弹框
     */
    public void dismiss() {
        // The progress dialog is closed first, even when no center dialog exists; an exception
        // from either step is logged, not thrown.
        NeoLog.e("NeoUserCenterView dismiss:");
        try {
            ProgressUtil.getInstance().closeProgressDialog();
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            NeoLog.e("dismiss Exception" + e.getLocalizedMessage());
        }
    }

    /**
     * 显示个人中心弹框
     */
    public void toCenter(final Activity activity) {
        act = activity;
        NeoLog.e("NeoUserCenterView :");
        try {
            // A second call while the dialog is visible does nothing, but act has already been
            // switched to the new activity above.
            if (dialog!= null && dialog.isShowing()) {
                NeoLog.e("NeoUserCenterView Not closed, no operation！");
            } else {
                dialog = new Dialog(act);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // Not cancelable, so back and outside touches do not close it on their own; only
                // the key listener below and the back icon call dismiss.
                dialog.setCancelable(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Acts only on back key events with repeat count 0, and only while isTop
                        // is true; returning false leaves the event unconsumed.
                        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                            if(isTop){
                                dismiss();
                            }
                        }
                        return false;
                    }
                });

                // The content is built before isTop is set and the dialog shown; if building
                // throws, for example on a missing stored value, the catch logs it and no dialog
                // appears.
                centerView(dialog);
                isTop=true;
                dialog.show();
            }
        } catch (Exception e) {
            NeoLog.e("NeoUserCenterView login Exception:" + e.getLocalizedMessage());
        }
    }

    /**
     * 个人中心弹框
     */
    public void centerView(Dialog dialog) {

        RelativeLayout.LayoutParams params = null;
        RelativeLayout relativeLayout = new RelativeLayout(act);
        relativeLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20f));
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Sizes are given in dp and converted to pixels for the current screen; at density 3.0 the
        // panel is 900 by 840 px, and the int cast drops fractions.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 280, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        // Children are added in this order, so the button column, added last, draws above the back
        // icon, title and divider where they overlap.
        setBack(relativeLayout);
        setLogo(relativeLayout);
        setLibel1(relativeLayout);
        setLayout(relativeLayout);

        dialog.setContentView(relativeLayout, params);
    }

    private void setLayout(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams params = null;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        LinearLayout linearLayout = new LinearLayout(act);
        linearLayout.setBackground(NeoUtils.createRectangleDrawable(Color.WHITE, Color.WHITE, 0, 20f));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        /**
         * 账号升级
         */
        if (SaveUserInfo.getInstance().getUserInfo(act).get("isUpgrade").toString().equals("0")) {
            setUpgradeBtn(linearLayout);
        }else {
            NeoLog.e("User has been upgraded！");
        }
        /**
         * 绑定邮箱
         */
        if(SaveUserInfo.getInstance().getUserInfo(act).get("isBind").toString().equals("0")){
            setBind(linearLayout);
        }else {
            NeoLog.e("User has bound mailbox！");
        }
        /**
         * 客服
         */
        setSupport(linearLayout);
        // The column is centered in the panel and sized to its buttons, at most three 37 dp rows.
        relativeLayout.addView(linearLayout, params);

    }


    private void setBack(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams params = null;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());
        // A 20 by 20 dp back icon placed 20 dp from the start and top edges; tapping it calls
        // dismiss whatever isTop holds.
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, act.getResources().getDisplayMetrics());

        TextView textView = new TextView(act);
        NeoUtils.setOnTouch(textView, true);
        textView.setBackground(new BitmapDrawable(act.getResources(), ResUtil.getBitmap(act, "fenlevo/img/back")));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        relativeLayout.addView(textView, params);
    }

    private void setLogo(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams params = null;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The title sits 40 dp from the start edge, just past the back icon, and 18 dp from the
        // top.
        params.setMarginStart((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, act.getResources().getDisplayMetrics()));
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, act.getResources().getDisplayMetrics());

        TextView textView = new TextView(act);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);
        // Prefixing "" turns a missing language entry into the text "null" instead of throwing;
        // the buttons use the same pattern.
        textView.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_user_center"));
        relativeLayout.addView(textView, params);
    }


    private void setLibel1(RelativeLayout relativeLayout) {
        RelativeLayout.LayoutParams params = null;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A 1 dp high, 260 dp wide line, centered 43 dp from the top in the neo_text_color color,
        // separating the header from the buttons.
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, act.getResources().getDisplayMetrics());

        TextView textView = new TextView(act);
        textView.setText("");
        textView.setBackgroundColor(NeoUtils.getColor(act, "neo_text_color"));

        relativeLayout.addView(textView, params);
    }


    private void setUpgradeBtn(LinearLayout linearLayout) {
        LinearLayout.LayoutParams params = null;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        // Unlike the dp sizes above, these margins are raw pixels, so the gap between buttons does
        // not scale with screen density.
        params.setMargins(0, 10, 0, 10);
        Button button = new Button(act);
        NeoUtils.setOnTouch(button);
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(Color.WHITE);
        button.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_update_title"));
        button.setAllCaps(false);
        button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"),Color.WHITE, 0, 10f));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing isTop stops the back key from closing the center while the upgrade
                // screen is open; the center dialog is not dismissed here.
                isTop=false;
                NeoUpGradeView.getInstance().toUpgrade(act);
            }
        });

        linearLayout.addView(button, params);
    }

    private void setBind(LinearLayout linearLayout) {
        LinearLayout.LayoutParams params = null;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.setMargins(0, 10, 0, 10);
        Button button = new Button(act);
        NeoUtils.setOnTouch(button);
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(Color.WHITE);
        button.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_bindneoil"));
        button.setAllCaps(false);
        button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"),Color.WHITE, 0, 10f));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the upgrade button, the back key stops closing the center and the bind
                // dialog opens on top of it.
                isTop=false;
                BindDialogView.getInstance().bind(act);
            }
        });

        linearLayout.addView(button, params);
    }

    private void setSupport(LinearLayout linearLayout) {
        LinearLayout.LayoutParams params = null;
        params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37, act.getResources().getDisplayMetrics());
        params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, act.getResources().getDisplayMetrics());
        params.setMargins(0, 10, 0, 10);
        Button button = new Button(act);
        NeoUtils.setOnTouch(button);
        button.setPadding(0, 0, 0, 0);
        button.setTextColor(Color.WHITE);
        button.setText("" + NeoLanguageData.getInstance().getMap().get("Neo_customer_service"));
        button.setAllCaps(false);
        button.setBackground(NeoUtils.createRectangleDrawable(NeoUtils.getColor(act, "colorMediumSeaGreen"),Color.WHITE, 0, 10f));

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // Opens support without touching isTop, so the back key can still close the
                 // center afterwards.
                 LoginManager.getInstance().openSupport(act,NeoManager.getInstance().getGameData());
            }
        });

        linearLayout.addView(button, params);
    }
}
