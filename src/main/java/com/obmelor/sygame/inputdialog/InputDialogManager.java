package com.obmelor.sygame.inputdialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

//原生输入框：按设置放在游戏界面上，隐藏后再显示时保留已输入的文字
public class InputDialogManager {

    private static InputDialogManager instance;
    private EditText editText;

    public static synchronized InputDialogManager GetInstance() {
        if (instance == null) {
            instance = new InputDialogManager();
        }
        return instance;
    }

    public void Show(Activity act, InputDialogSetting setting) {
        if (editText == null || editText.getContext() != act) {
            editText = new EditText(act);
        }
        if (editText.getParent() != null) {
            ((ViewGroup) editText.getParent()).removeView(editText);
        }
        editText.setHint(setting.getText());
        editText.setInputType(getInputType(setting.getKeyboardType()));
        editText.setGravity(setting.getGravity());
        if (setting.getFontSize() > 0) {
            editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, setting.getFontSize());
        }
        if (setting.getBgcolor() == 1) {//白色背景
            editText.setBackgroundColor(Color.WHITE);
            editText.setTextColor(Color.BLACK);
            editText.setHintTextColor(Color.GRAY);
        } else {
            editText.setBackgroundColor(Color.argb(200, 0, 0, 0));
            editText.setTextColor(Color.WHITE);
            editText.setHintTextColor(Color.LTGRAY);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                setting.getWidth() > 0 ? setting.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT);
        params.leftMargin = setting.getX();
        params.topMargin = setting.getY();
        ((ViewGroup) act.findViewById(android.R.id.content)).addView(editText, params);
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void Hide() {
        if (editText == null || editText.getParent() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        ((ViewGroup) editText.getParent()).removeView(editText);
    }

    //键盘类型（与Unity TouchScreenKeyboardType一致）：3网址 4数字 5电话 7邮箱，其他为文本
    private static int getInputType(int keyboardType) {
        switch (keyboardType) {
            case 3:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
            case 4:
                return InputType.TYPE_CLASS_NUMBER;
            case 5:
                return InputType.TYPE_CLASS_PHONE;
            case 7:
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
            default:
                return InputType.TYPE_CLASS_TEXT;
        }
    }
}
