package com.dravilia.activity;

/**
 * Resource ID constants; the nested drawable class holds the IDs of drawable resources.
 */
public final class R {

    public static final class drawable {
        public static final int erwei_lt=0x7f0200fc;

		public static final int erwei_rb=0x7f0200fd;

		public static final int erwei_rt=0x7f0200fe;

		public static final int erwei_top=0x7f0200ff;

		public static final int ex_smallimage=0x7f020100;

		public static final int exp_bar=0x7f020101;

		public static final int fangdai_jisuanqi_selector=0x7f020102;

		public static final int fenxiang_detail=0x7f020103;

		public static final int fromcamera_pic=0x7f020104;

		public static final int fromvideo_pic=0x7f020105;

		public static final int g=0x7f020106;

		public static final int gentie_pao=0x7f020107;

		public static final int gfjj=0x7f020108;

		public static final int group_look_house_line=0x7f020109;

		public static final int group_look_house_title=0x7f02010a;

		public static final int guanzhu1=0x7f02010b;

		public static final int guanzhu2=0x7f02010c;

		public static final int guanzhu_detail=0x7f02010d;

		public static final int gun_qiu=0x7f02010e;

		public static final int gun_tiao=0x7f02010f;

		public static final int home_2wei=0x7f020110;

		public static final int home_bg=0x7f020111;

		public static final int home_building_map=0x7f020112;

		public static final int home_comment_blog=0x7f020113;

		public static final int home_login=0x7f020114;

		public static final int home_login1=0x7f020115;

		public static final int home_login2=0x7f020116;

		public static final int home_setting=0x7f020117;

		public static final int home_setting1=0x7f020118;

		public static final int home_setting2=0x7f020119;

		public static final int home_setting_selector=0x7f02011a;

		public static final int home_shou=0x7f02011b;

		public static final int home_shou1=0x7f02011c;

		public static final int home_shou2=0x7f02011d;

		public static final int home_shoucang=0x7f02011e;

		public static final int home_zxing=0x7f02011f;

		public static final int home_zxing1=0x7f020120;

		public static final int home_zxing2=0x7f020121;

		public static final int hot_pop_bg=0x7f020122;

		public static final int hotsale_offline=0x7f020123;

		public static final int house_look=0x7f020124;

		public static final int house_look_1=0x7f020125;

		public static final int house_look_2=0x7f020126;

		public static final int huibao_dian=0x7f020127;

		public static final int icon=0x7f020128;

		public static final int identification_flag=0x7f020129;

		public static final int dravilia_2wei=0x7f02012a;

		public static final int image_background=0x7f02012b;

		public static final int image_big_all=0x7f02012c;

		public static final int image_big_all1=0x7f02012d;

		public static final int image_big_all2=0x7f02012e;

		public static final int img_border=0x7f02012f;

		public static final int img_icon_small=0x7f020130;

		public static final int info=0x7f020131;

		public static final int infoicon=0x7f020132;

		public static final int jiao_building_detail1=0x7f020133;

		public static final int jiao_building_detail2=0x7f020134;

		public static final int jinpai=0x7f020135;

		public static final int jinru_huise=0x7f020136;

		public static final int jinru_juse=0x7f020137;

		public static final int kaopu_zhongjie=0x7f020138;

		public static final int lan_building_detail=0x7f020139;

		public static final int lanch_background=0x7f02013a;

		public static final int lanch_background_no_color=0x7f02013b;

		public static final int left_opt_bg=0x7f02013c;

		public static final int left_opt_bg_1=0x7f02013d;

		public static final int left_opt_bg_2=0x7f02013e;

		public static final int lianjia=0x7f02013f;

		public static final int lianxi_icon=0x7f020140;

		public static final int lingqu=0x7f020141;

		public static final int lishi_dian=0x7f020142;

		public static final int load_progressbar_bg=0x7f020143;

		public static final int loading_bg_03=0x7f020144;

		public static final int loading_repeat_06=0x7f020145;

		public static final int local_pic=0x7f020146;

		public static final int local_pic_1=0x7f020147;

		public static final int local_pic_2=0x7f020148;

		public static final int local_video=0x7f020149;

		public static final int local_video_1=0x7f02014a;

		public static final int local_video_2=0x7f02014b;

		public static final int location_back_btn=0x7f02014c;

		public static final int location_back_btn_1=0x7f02014d;

		public static final int location_back_btn_2=0x7f02014e;

		public static final int location_list_btn=0x7f02014f;

		public static final int location_list_btn_1=0x7f020150;

		public static final int location_list_btn_2=0x7f020151;

		public static final int login_prop=0x7f020152;

		public static final int login_prop2=0x7f020153;

		public static final int login_selector=0x7f020154;

		public static final int logo=0x7f020155;

		public static final int logo_small=0x7f020156;

		public static final int logo_text=0x7f020157;

		public static final int loupan1=0x7f020158;

		public static final int loupan2=0x7f020159;

		public static final int loushi_classify_default=0x7f02015a;

		public static final int loushi_classify_selected=0x7f02015b;

		public static final int loushi_detail_devider=0x7f02015c;

		public static final int loushi_quatation=0x7f02015d;

		public static final int loushi_quatation_1=0x7f02015e;

		public static final int loushi_quatation_2=0x7f02015f;

		public static final int loushi_quatation_collect_selector=0x7f020160;

		public static final int loushi_quatation_default=0x7f020161;

		public static final int loushi_quatation_line=0x7f020162;

		public static final int loushi_quatation_right_line=0x7f020163;

		public static final int loushi_quotation_select=0x7f020164;

		public static final int loushi_quotation_unselect=0x7f020165;

		public static final int loushi_recommend_top_bg=0x7f020166;

		public static final int loushi_share=0x7f020167;

		public static final int loushi_share_1=0x7f020168;

		public static final int loushi_share_2=0x7f020169;

		public static final int loushi_top_bg=0x7f02016a;

		public static final int loushi_type_check=0x7f02016b;

		public static final int mail_share_opt_btn=0x7f02016c;

		public static final int mail_share_opt_btn_1=0x7f02016d;

		public static final int mail_share_opt_btn_2=0x7f02016e;

		public static final int manage_delete=0x7f02016f;

		public static final int manage_delete_1=0x7f020170;

		public static final int manage_delete_2=0x7f020171;

		public static final int map_checked=0x7f020172;

		public static final int map_find_house=0x7f020173;

		public static final int map_find_house_select=0x7f020174;

		public static final int map_find_house_selected=0x7f020175;

		public static final int map_find_house_unselected=0x7f020176;

		public static final int map_house_line=0x7f020177;

		public static final int map_locate_house=0x7f020178;

		public static final int map_locate_house_selected=0x7f020179;

		public static final int map_locate_house_unselected=0x7f02017a;

		public static final int map_more1=0x7f02017b;

		public static final int map_more2=0x7f02017c;

		public static final int map_pop_info_bg=0x7f02017d;

		public static final int map_recommend_line=0x7f02017e;

		public static final int map_recommend_top=0x7f02017f;

		public static final int map_right_search=0x7f020180;

		public static final int map_right_search1=0x7f020181;

		public static final int map_right_search2=0x7f020182;

		public static final int map_search_bg=0x7f020183;

		public static final int map_search_state_prompt_bg=0x7f020184;

		public static final int map_search_top_bg=0x7f020185;

		public static final int map_search_type_bg=0x7f020186;

		public static final int map_select_city=0x7f020187;

		public static final int map_select_city_bg=0x7f020188;

		public static final int map_tag_background=0x7f020189;

		public static final int map_tag_background2=0x7f02018a;

		public static final int map_tap_bg=0x7f02018b;

		public static final int map_top_bg=0x7f02018c;

		public static final int map_type_search=0x7f02018d;

		public static final int map_voice=0x7f02018e;

		public static final int menu_bg=0x7f02018f;

		public static final int menu_fold=0x7f020190;

		public static final int menu_fold_ori=0x7f020191;

		public static final int menu_fold_sel=0x7f020192;

		public static final int menu_item_bg=0x7f020193;

		public static final int menu_item_bg_sel=0x7f020194;

		public static final int menu_right_shadow=0x7f020195;

		public static final int menu_right_shadow_bg=0x7f020196;

		public static final int menu_unfold=0x7f020197;

		public static final int menu_unfold_ori=0x7f020198;

		public static final int menu_unfold_sel=0x7f020199;

		public static final int message_share_opt_btn=0x7f02019a;

		public static final int message_share_opt_btn_1=0x7f02019b;

		public static final int message_share_opt_btn_2=0x7f02019c;

		public static final int msgbox_rec=0x7f02019d;

		public static final int msgbox_send=0x7f02019e;

		public static final int n_select=0x7f02019f;

		public static final int nav_bg=0x7f0201a0;

		public static final int nav_left=0x7f0201a1;

		public static final int nav_left1=0x7f0201a2;

		public static final int nav_left2=0x7f0201a3;

		public static final int nav_right=0x7f0201a4;

		public static final int nav_right1=0x7f0201a5;

		public static final int nav_right2=0x7f0201a6;

		public static final int nav_right21=0x7f0201a7;

		public static final int nav_right22=0x7f0201a8;

		public static final int nav_right_t=0x7f0201a9;

		public static final int near_store_icon=0x7f0201aa;

		public static final int neirong_bg=0x7f0201ab;

		public static final int new_homepage_1=0x7f0201ac;

		public static final int new_homepage_2=0x7f0201ad;

		public static final int new_homepage_3=0x7f0201ae;

		public static final int new_homepage_4=0x7f0201af;

		public static final int new_homepage_5=0x7f0201b0;

		public static final int new_homepage_6=0x7f0201b1;

		public static final int new_homepage_7=0x7f0201b2;

		public static final int new_homepage_8=0x7f0201b3;

		public static final int new_homepage_9=0x7f0201b4;

		public static final int new_register_1=0x7f0201b5;

		public static final int new_register_2=0x7f0201b6;

		public static final int new_register_selector=0x7f0201b7;

		public static final int new_search_btn=0x7f0201b8;

		public static final int new_search_icon=0x7f0201b9;

		public static final int next=0x7f0201ba;

		public static final int next_1=0x7f0201bb;

		public static final int next_2=0x7f0201bc;

		public static final int no_comment=0x7f0201bd;

		public static final int no_coupon=0x7f0201be;

		public static final int no_network=0x7f0201bf;

		public static final int nosearch=0x7f0201c0;

		public static final int offline_detail=0x7f0201c1;

		public static final int open_link_btn=0x7f0201c2;

		public static final int open_link_btn_1=0x7f0201c3;

		public static final int open_link_btn_2=0x7f0201c4;

		public static final int oppose=0x7f0201c5;

		public static final int option_assort=0x7f0201c6;

		public static final int option_comment=0x7f0201c7;

		public static final int option_detail=0x7f0201c8;

		public static final int option_price=0x7f0201c9;

		public static final int option_route=0x7f0201ca;

		public static final int option_share=0x7f0201cb;

		public static final int pinglun1=0x7f0201cc;

		public static final int pinglun2=0x7f0201cd;

		public static final int popbg=0x7f0201ce;

		public static final int popup_bg=0x7f0201cf;

		public static final int popup_corner=0x7f0201d0;

		public static final int popup_line=0x7f0201d1;

		public static final int popup_selected_bg=0x7f0201d2;

		public static final int popview_coupon=0x7f0201d3;

		public static final int previous=0x7f0201d4;

		public static final int previous_1=0x7f0201d5;

		public static final int previous_2=0x7f0201d6;

		public static final int price_no_data=0x7f0201d7;

		public static final int price_tab_bg=0x7f0201d8;

		public static final int progressbg=0x7f0201d9;

		public static final int prop_buildingdetail=0x7f0201da;

		public static final int prop_buildingdetail2=0x7f0201db;

		public static final int property_result_s=0x7f0201dc;

		public static final int public_traffic=0x7f0201dd;

		public static final int public_traffic_1=0x7f0201de;

		public static final int public_traffic_2=0x7f0201df;

		public static final int qita_dian=0x7f0201e0;

		public static final int qq_share_opt_btn=0x7f0201e1;

		public static final int qq_share_opt_btn_1=0x7f0201e2;

		public static final int qq_share_opt_btn_2=0x7f0201e3;

		public static final int qq_weibo_selected=0x7f0201e4;

		public static final int qq_weibo_unselected=0x7f0201e5;

		public static final int quit_1=0x7f0201e6;

		public static final int quit_2=0x7f0201e7;

		public static final int quit_selector=0x7f0201e8;

		public static final int radiobtn_check=0x7f0201e9;

		public static final int rating1=0x7f0201ea;

		public static final int rating2=0x7f0201eb;

		public static final int ratingbar=0x7f0201ec;

		public static final int recommend_area_selected=0x7f0201ed;

		public static final int recommend_area_unselected=0x7f0201ee;

		public static final int recommend_medicine_selected=0x7f0201ef;

		public static final int recommend_medicine_unselected=0x7f0201f0;

		public static final int recommend_seaview_selected=0x7f0201f1;

		public static final int recommend_seaview_unselected=0x7f0201f2;

		public static final int recommend_subway_selected=0x7f0201f3;

		public static final int recommend_subway_unselected=0x7f0201f4;

		public static final int recommend_top_wideline=0x7f0201f5;

		public static final int refresh_comment=0x7f0201f6;

		public static final int register_1=0x7f0201f7;

		public static final int register_2=0x7f0201f8;

		public static final int register_selector=0x7f0201f9;

		public static final int renren_android_title_bg=0x7f0201fa;

		public static final int renren_android_title_logo=0x7f0201fb;

		public static final int renren_connect=0x7f0201fc;

		public static final int renren_connect_icon=0x7f0201fd;

		public static final int renren_login_button=0x7f0201fe;

		public static final int renren_login_button_down=0x7f0201ff;

		public static final int renren_login_button_up=0x7f020200;

		public static final int renren_logout_button=0x7f020201;

		public static final int renren_logout_button_down=0x7f020202;

		public static final int renren_logout_button_up=0x7f020203;

		public static final int renren_sdk_activity_title_bg=0x7f020204;

		public static final int renren_sdk_android_title_bg=0x7f020205;

		public static final int renren_sdk_android_title_logo=0x7f020206;

		public static final int renren_sdk_connect=0x7f020207;

		public static final int renren_sdk_connect_icon=0x7f020208;

		public static final int renren_sdk_default_button_unselected=0x7f020209;

		public static final int renren_sdk_edittext_bg=0x7f02020a;

		public static final int renren_sdk_line=0x7f02020b;

		public static final int renren_sdk_login_button=0x7f02020c;

		public static final int renren_sdk_login_button_down=0x7f02020d;

		public static final int renren_sdk_login_button_up=0x7f02020e;

		public static final int renren_sdk_logo=0x7f02020f;

		public static final int renren_sdk_logout_button=0x7f020210;

		public static final int renren_sdk_logout_button_down=0x7f020211;

		public static final int renren_sdk_logout_button_up=0x7f020212;

		public static final int renren_sdk_pay_repair_btn=0x7f020213;

		public static final int renren_sdk_pay_repair_btn_down=0x7f020214;

		public static final int renren_sdk_pay_repair_logo=0x7f020215;

		public static final int renren_sdk_repair_btn_style=0x7f020216;

		public static final int renren_sdk_select_emotion_button_bg=0x7f020217;

		public static final int renren_sdk_status_add_postion_bg=0x7f020218;

		public static final int renren_sdk_title=0x7f020219;

		public static final int renren_sdk_vertical_line=0x7f02021a;

		public static final int renren_share_opt_btn=0x7f02021b;

		public static final int renren_share_opt_btn_1=0x7f02021c;

		public static final int renren_share_opt_btn_2=0x7f02021d;

		public static final int renren_weibo_selected=0x7f02021e;

		public static final int renren_weibo_unselected=0x7f02021f;

		public static final int repost_and_comment=0x7f020220;

		public static final int repost_and_comment_1=0x7f020221;

		public static final int repost_and_comment_2=0x7f020222;

		public static final int repost_and_comment_3=0x7f020223;

		public static final int repost_and_comment_selected=0x7f020224;

		public static final int result_prop=0x7f020225;

		public static final int return_image_big=0x7f020226;

		public static final int return_image_big1=0x7f020227;

		public static final int return_image_big2=0x7f020228;

		public static final int right_building_detail=0x7f020229;

		public static final int right_building_detail1=0x7f02022a;

		public static final int right_building_detail2=0x7f02022b;

		public static final int sanju_dian=0x7f02022c;

		public static final int save_building_comment=0x7f02022d;

		public static final int save_building_comment1=0x7f02022e;

		public static final int save_building_comment2=0x7f02022f;

		public static final int save_img_bt=0x7f020230;

		public static final int save_img_bt1=0x7f020231;

		public static final int save_img_bt2=0x7f020232;

		public static final int search_delete=0x7f020233;

		public static final int second_house_bottom_selected=0x7f020234;

		public static final int second_house_bottom_unselected=0x7f020235;

		public static final int second_house_top=0x7f020236;

		public static final int second_house_top_selected=0x7f020237;

		public static final int second_house_top_unselected=0x7f020238;

		public static final int select=0x7f020239;

		public static final int selector_dialog_bg=0x7f02023a;

		public static final int sell_contact=0x7f02023b;

		public static final int sell_line=0x7f02023c;

		public static final int sell_phone_big=0x7f02023d;

		public static final int sell_phone_s=0x7f02023e;

		public static final int send_building_comment=0x7f02023f;

		public static final int send_building_comment1=0x7f020240;

		public static final int send_building_comment2=0x7f020241;

		public static final int setting_1=0x7f020242;

		public static final int setting_2=0x7f020243;

		public static final int setting_3=0x7f020244;

		public static final int setting_4=0x7f020245;

		public static final int setting_5=0x7f020246;

		public static final int setting_logo=0x7f020247;

		public static final int shangchuan1=0x7f020248;

		public static final int shape_bg_listview=0x7f020249;

		public static final int share_bg=0x7f02024a;

		public static final int share_building_image_big=0x7f02024b;

		public static final int share_building_image_big1=0x7f02024c;

		public static final int share_building_image_big2=0x7f02024d;

		public static final int share_image=0x7f02024e;

		public static final int share_image1=0x7f02024f;

		public static final int share_image2=0x7f020250;

		public static final int share_image_big=0x7f020251;

		public static final int share_opt_bg=0x7f020252;

		public static final int share_pic=0x7f020253;

		public static final int share_type_bg=0x7f020254;

		public static final int share_video=0x7f020255;

		public static final int shiji=0x7f020256;

		public static final int shoucang1=0x7f020257;

		public static final int shoucang2=0x7f020258;

		public static final int shoucang_building_collection=0x7f020259;

		public static final int shouqi=0x7f02025a;

		public static final int shouqi1=0x7f02025b;

		public static final int shouqi2=0x7f02025c;

		public static final int sina=0x7f02025d;

		public static final int sina_bg_btn=0x7f02025e;

		public static final int sina_bg_content=0x7f02025f;

		public static final int sina_bg_delwords=0x7f020260;

		public static final int sina_bg_delwords_nor=0x7f020261;

		public static final int sina_bg_delwords_sel=0x7f020262;

		public static final int sina_bg_title=0x7f020263;

		public static final int sina_close_normal=0x7f020264;

		public static final int sina_close_press=0x7f020265;

		public static final int sina_close_selector=0x7f020266;

		public static final int sina_del_pic=0x7f020267;

		public static final int sina_dialog_bg=0x7f020268;

		public static final int sina_icon=0x7f020269;

		public static final int sina_icon_delwords=0x7f02026a;

		public static final int sina_image_background=0x7f02026b;

		public static final int sina_logo=0x7f02026c;

		public static final int sina_share_opt_btn=0x7f02026d;

		public static final int sina_share_opt_btn_1=0x7f02026e;

		public static final int sina_share_opt_btn_2=0x7f02026f;

		public static final int sina_title_logo=0x7f020270;

		public static final int sina_weibo_selected=0x7f020271;

		public static final int sina_weibo_unselected=0x7f020272;

		public static final int single_city_name=0x7f020273;

		public static final int single_city_name_1=0x7f020274;

		public static final int single_city_name_2=0x7f020275;

		public static final int store_biaoqian=0x7f020276;

		public static final int store_call=0x7f020277;

		public static final int store_call_1=0x7f020278;

		public static final int store_call_2=0x7f020279;

		public static final int store_detail_sale=0x7f02027a;

		public static final int store_list=0x7f02027b;

		public static final int store_list_1=0x7f02027c;

		public static final int store_list_2=0x7f02027d;

		public static final int store_map=0x7f02027e;

		public static final int store_map_1=0x7f02027f;

		public static final int store_map_2=0x7f020280;

		public static final int store_rent_flag=0x7f020281;

		public static final int store_sale_flag=0x7f020282;

		public static final int support=0x7f020283;

		public static final int syn_ing=0x7f020284;

		public static final int syn_post=0x7f020285;

		public static final int syn_pre=0x7f020286;

		public static final int syn_yun=0x7f020287;

		public static final int system_version=0x7f020288;

		public static final int table_icon=0x7f020289;

		public static final int takephoto_from_camera_1=0x7f02028a;

		public static final int takephoto_from_camera_2=0x7f02028b;

		public static final int takevideo_from_camera_1=0x7f02028c;

		public static final int takevideo_from_camera_2=0x7f02028d;

		public static final int telephone_background=0x7f02028e;

		public static final int tencent_weibo_selected=0x7f02028f;

		public static final int text_delete=0x7f020290;

		public static final int text_delete_1=0x7f020291;

		public static final int text_delete_2=0x7f020292;

		public static final int text_share_tv=0x7f020293;

		public static final int textview_round_corner=0x7f020294;

		public static final int title_logo=0x7f020295;

		public static final int title_right_building_detail=0x7f020296;

		public static final int title_right_building_detail_x=0x7f020297;

		public static final int top_common=0x7f020298;

		public static final int tupian1=0x7f020299;

		public static final int tupian2=0x7f02029a;

		public static final int up_down=0x7f02029b;
		
		public static final int upomp_lthj_about_text_color=0x7f020317;

		public static final int upomp_lthj_background=0x7f02030f;

        public static final int upomp_lthj_bottom_line=0x7f02029c;

		public static final int upomp_lthj_button_blue=0x7f02029d;

		public static final int upomp_lthj_button_blue_noselect=0x7f02029e;

		public static final int upomp_lthj_button_blue_select=0x7f02029f;

		public static final int upomp_lthj_button_drop=0x7f0202a0;

		public static final int upomp_lthj_button_gray=0x7f0202a1;

		public static final int upomp_lthj_button_gray_noselect=0x7f0202a2;

		public static final int upomp_lthj_button_gray_select=0x7f0202a3;

		public static final int upomp_lthj_button_green=0x7f0202a4;

		public static final int upomp_lthj_button_green_noselect=0x7f0202a5;

		public static final int upomp_lthj_button_green_select=0x7f0202a6;

		public static final int upomp_lthj_button_lightblue=0x7f0202a7;

		public static final int upomp_lthj_button_lightblue_noselect=0x7f0202a8;

		public static final int upomp_lthj_button_lightblue_select=0x7f0202a9;

		public static final int upomp_lthj_button_select=0x7f0202aa;

		public static final int upomp_lthj_button_select_color=0x7f020315;

        public static final int upomp_lthj_button_verifycode=0x7f0202ab;

		public static final int upomp_lthj_button_verifycode_noselect=0x7f0202ac;

		public static final int upomp_lthj_button_verifycode_select=0x7f0202ad;

		public static final int upomp_lthj_card_icon=0x7f0202ae;

		public static final int upomp_lthj_card_img=0x7f0202af;

		public static final int upomp_lthj_checkbox=0x7f0202b0;

		public static final int upomp_lthj_checkbox_select=0x7f0202b1;

		public static final int upomp_lthj_checkbox_unselect=0x7f0202b2;

		public static final int upomp_lthj_common_drop=0x7f0202b3;

		public static final int upomp_lthj_default_drop=0x7f0202b4;

		public static final int upomp_lthj_default_icon=0x7f0202b5;

		public static final int upomp_lthj_desc_icon=0x7f0202b6;

		public static final int upomp_lthj_dialog_no_color=0x7f020314;

		public static final int upomp_lthj_dialog_ok_color=0x7f020313;

		public static final int upomp_lthj_fail_icon=0x7f0202b7;

		public static final int upomp_lthj_faildialog_icon=0x7f0202b8;

		public static final int upomp_lthj_filled_box=0x7f0202b9;

        public static final int upomp_lthj_gray=0x7f02030c;
    }
}
