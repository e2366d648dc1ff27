package com.dravilia.activity;

public final class R {
    public static final class style {
        public static final int dialog=0x7f0b0000;
        
        public static final int sina_ContentOverlay = 0x7f0b0001;
        
        public static final int ContentOverlay = 0x7f0b0002;
        public static final int progressBarHorizontal=0x7f0b0003;
        
        public static final int selectorDialog=0x7f0b0004;
        
        public static final int Transparent=0x7f0b0005;
        
        public static final int commentRatingBar=0x7f0b0006;
        
        public static final int CustomDialogAnimationTheme=0x7f0b0007;
        public static final int CustomDialogAnim=0x7f0b0008;
        
        public static final int AlipayBGCanvas320x480=0x7f0b0009;
        public static final int AlipayInputCanvas320x480=0x7f0b000a;
        public static final int InputLongNameTextBeforeEdit320x480=0x7f0b000b;
        public static final int InfoText320x480=0x7f0b000c;
        public static final int AlipayInputLongNameText320x480=0x7f0b000d;
        public static final int InputLongNameBeforeEditText320x480=0x7f0b000e;
        public static final int AlipayDealQueryContentText320x480=0x7f0b0010;
        public static final int AlipayInputContentText320x480=0x7f0b000f;
        public static final int AlipayNormalText320x480=0x7f0b0011;
        public static final int AlipayMoneyInputEditText320x480=0x7f0b0019;
        public static final int AlipayMoneyUnit320x480=0x7f0b0015;
        public static final int AlipayListInfoCenterText320x480=0x7f0b0013;
        public static final int AlipayListInfoLineText320x480=0x7f0b0014;
        public static final int AlipayListInfoMoneyText320x480=0x7f0b0012;
        public static final int AlipayLoginPasswordInputEditText320x480=0x7f0b0017;
        public static final int AlipayInputEditText320x480=0x7f0b0016;
        public static final int AlipayEditText320x480=0x7f0b0018;
        public static final int AlipayInfoText320x480=0x7f0b001c;
        public static final int AlipayNormalButtonStyle320x480=0x7f0b001a;
        public static final int AlipayRadioButtonStyle320x480=0x7f0b001b;
        
        public static final int PopupAnimation=0x7f0b001d;
        public static final int PopupAnimation2=0x7f0b001e;
        
        public static final int upomp_lthj_layout_width_height_ff=0x7f0b001f;
        public static final int upomp_lthj_layout_width_height_fw=0x7f0b0020;
        public static final int upomp_lthj_layout_width_height_ww=0x7f0b0021;
        public static final int upomp_lthj_layout_width_height_wf=0x7f0b0022;
        public static final int upomp_lthj_layout_padding=0x7f0b0023;
        public static final int upomp_lthj_input_layout=0x7f0b0024;
        public static final int upomp_lthj_input_edittext=0x7f0b0025;
        public static final int upomp_lthj_info_layout=0x7f0b0026;
        public static final int upomp_lthj_info_textview=0x7f0b0027;
        public static final int upomp_lthj_about_textview=0x7f0b0028;
        public static final int upomp_lthj_about_item=0x7f0b0029;
        public static final int upomp_lthj_tablelayout=0x7f0b002a;
        public static final int upomp_lthj_tablerow=0x7f0b002b;
        public static final int upomp_lthj_input_help_btn=0x7f0b002c;
        public static final int upomp_lthj_verifycode_btn=0x7f0b002d;
        public static final int upomp_lthj_button_big_single=0x7f0b002e;
        public static final int upomp_lthj_comstominput=0x7f0b002f;
        public static final int upomp_lthj_rowline=0x7f0b0030;
        public static final int upomp_lthj_light_blue_btn=0x7f0b0031;
        public static final int upomp_lthj_watermark=0x7f0b0032;
        public static final int upomp_lthj_dialog_content=0x7f0b0033;
        public static final int upomp_lthj_dialog_icon=0x7f0b0034;
        public static final int upomp_lthj_dialog_button=0x7f0b0035;
        public static final int upomp_lthj_drop_button=0x7f0b0036;
        public static final int upomp_lthj_common_dialog=0x7f0b0037;
        public static final int upomp_lthj_button_light_blue=0x7f0b0038;
        public static final int upomp_lthj_right_arrows=0x7f0b0039;
        public static final int upomp_lthj_lineframe_icon=0x7f0b003a;
        public static final int upomp_lthj_scrollview_big=0x7f0b003b;
        public static final int upomp_lthj_keyboard_radio=0x7f0b003c;
        public static final int upomp_lthj_keyboard_dialog=0x7f0b003d;
        public static final int upomp_lthj_dialog_tv=0x7f0b003e;
        public static final int upomp_lthj_dialog=0x7f0b003f;
        public static final int upomp_lthj_checkbox=0x7f0b0040;
    }

    public static final class styleable {
        /**The styleable property that defines closedHandle.
         */
        public static final int Panel_closedHandle=0x00000004;

        /**The styleable property that defines linearFlying.
         */
        public static final int Panel_linearFlying=0x00000002;

        /**The styleable property that defines openedHandle.
         */
        public static final int Panel_openedHandle=0x00000003;

        /**The styleable property that defines position.
         */
        public static final int Panel_position=0x00000001;

        /**The styleable property that defines animationDuration.
         */
        public static final int Panel_animationDuration=0x00000000;
        
        public static final int SmoothButton_transitionTextColorUp=0x00000002;
        
        public static final int SmoothButton_transitionTextColorDown=0x00000003;
        
        public static final int SmoothButton_transitionDrawable=0x00000000;

        /**The styleable property that defines transitionDrawableLength.
         */
        public static final int SmoothButton_transitionDrawableLength=0x00000001;
        
        /** Attributes of the Panel styleable.
         */
        public static final int[] Panel = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004
        };
        
        /** Attributes of the SmoothButton styleable.
         */
        public static final int[] SmoothButton = {
            0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008
        };
    }

    public static final class xml {
        public static final int mortgage_config=0x7f050000;

        public static final int preferences=0x7f050001;
    }
}
