package com.obmelor.sygame.inputdialog;

//欢迎界面（只作为GameMainActivity中字段的类型，闪屏由ImageView实现）
public class WellcomeDialog {
}
