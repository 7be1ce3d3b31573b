package com.zalvatro;

public final class R {

    public static final class anim {

        public static final int alpha_for_temp = 0x7f040000;

        public static final int alpha_from_cum = 0x7f040001;

        public static final int anim_enable_in = 0x7f040002;

        public static final int anim_enable_out = 0x7f040003;

        public static final int anim_keep_style = 0x7f040004;

        public static final int anim_transition_back = 0x7f040005;

        public static final int anim_transition_in = 0x7f040006;

        public static final int anim_transition_out = 0x7f040007;

        public static final int bubble_move1 = 0x7f040008;

        public static final int bubble_move2 = 0x7f040009;

        public static final int check_alpha = 0x7f04000a;

        public static final int fade = 0x7f04000b;

        public static final int head_in = 0x7f04000c;

        public static final int head_out = 0x7f04000d;

        public static final int hold = 0x7f04000e;

        public static final int move_down = 0x7f04000f;

        public static final int move_down_more = 0x7f040010;

        public static final int move_up = 0x7f040011;

        public static final int move_up_more = 0x7f040012;

        public static final int nick_name_dialog = 0x7f040013;

        public static final int popup_window_input_down = 0x7f040014;

        public static final int popup_window_input_left = 0x7f040015;

        public static final int popup_window_input_up = 0x7f040016;

        public static final int popup_window_output_down = 0x7f040017;

        public static final int popup_window_output_right = 0x7f040018;

        public static final int popup_window_output_up = 0x7f040019;

        public static final int popupwindow_alpha_in = 0x7f04001a;

        public static final int popupwindow_alpha_out = 0x7f04001b;

        public static final int push_in = 0x7f04001c;

        public static final int push_out = 0x7f04001d;

        public static final int put_info_list = 0x7f04001e;

        public static final int sex_no_select_anim_scale = 0x7f04001f;

        public static final int sex_select_anim_scale = 0x7f040020;

        public static final int sloshing = 0x7f040021;

        public static final int testanim = 0x7f040022;

        public static final int translate = 0x7f040023;

    }

    public static final class attr {

        public static final int background = 0x7f010002;

        public static final int gif = 0x7f01000b;

        public static final int gifViewStyle = 0x7f01000d;

        public static final int itemMargin = 0x7f010001;

        public static final int layout_width = 0x7f010004;

        public static final int max = 0x7f010007;

        public static final int numColumns = 0x7f010000;

        public static final int paused = 0x7f01000c;

        public static final int progress = 0x7f010008;

        public static final int progressDrawable = 0x7f010003;

        public static final int textColor = 0x7f010005;

        public static final int textSize = 0x7f010006;

        public static final int thumb = 0x7f010009;

        public static final int thumbSize = 0x7f01000a;

    }

    public static final class color {

        public static final int black = 0x7f050004;

        public static final int black_242424 = 0x7f050006;

        public static final int black_757575 = 0x7f050014;

        public static final int black_cover = 0x7f050016;

        public static final int black_d1d1d1 = 0x7f050015;

        public static final int blue_59707b = 0x7f05000a;

        public static final int blue_68c7ef = 0x7f050008;

        public static final int blue_81a9c4 = 0x7f050009;

        public static final int blue_92d4f0 = 0x7f05000b;

        public static final int blue_9bc3de = 0x7f050007;

        public static final int check_text_color = 0x7f050017;

        public static final int cover_color = 0x7f050013;

        public static final int green_addcf0 = 0x7f050011;

        public static final int green_bfd4df = 0x7f050012;

        public static final int green_eff8fc = 0x7f050010;

        public static final int green_f1fbff = 0x7f05000f;

        public static final int grey_b1b1b1 = 0x7f05000e;

        public static final int pink_e99bad = 0x7f05000d;

        public static final int red = 0x7f050005;

        public static final int silvery_f4f4f3 = 0x7f05000c;

        public static final int transparent = 0x7f050000;

        public static final int white = 0x7f050001;

        public static final int white_eaeaea = 0x7f050003;

        public static final int white_f3f3f3 = 0x7f050002;

    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x7f060000;

        public static final int activity_vertical_margin = 0x7f060001;

        public static final int break_button_layout_height = 0x7f060003;

        public static final int break_button_layout_margin_left = 0x7f060004;

        public static final int break_button_layout_width = 0x7f060002;

        public static final int button_margin_layout = 0x7f060013;

        public static final int button_text_size = 0x7f060009;

        public static final int edit_text_button_height = 0x7f060008;

        public static final int edit_text_button_width = 0x7f060007;

        public static final int edit_text_line_width = 0x7f06000e;

        public static final int edit_text_size = 0x7f060016;

        public static final int find_device_box_margin = 0x7f060010;

        public static final int head_photo_size = 0x7f06000a;

        public static final int line_margin_top = 0x7f06000f;

        public static final int long_press_progress_width = 0x7f060015;

        public static final int long_press_text_size = 0x7f060014;

        public static final int popup_window_login_out_height = 0x7f06000c;

        public static final int popup_window_photo_height = 0x7f06000b;

        public static final int remove_device_box_margin_height = 0x7f060012;

        public static final int remove_device_box_margin_width = 0x7f060011;

        public static final int title_backgrounbd_height = 0x7f06000d;

        public static final int ui_title_margin_top = 0x7f060006;

        public static final int ui_title_text_size = 0x7f060005;
    }

    public static final class drawable {

        public static final int anim_loadding = 0x7f020000;

        public static final int anim_vent_air = 0x7f020001;

        public static final int back_button_background = 0x7f020002;

        public static final int back_button_up = 0x7f020003;

        public static final int back_button_xml = 0x7f020004;

        public static final int blue_background = 0x7f020005;

        public static final int blue_dot = 0x7f020006;

        public static final int blue_fillet_background = 0x7f020007;

        public static final int button_blue_background = 0x7f020008;

        public static final int button_blue_background_down = 0x7f020009;

        public static final int button_blue_background_transparent = 0x7f02000a;

        public static final int button_blue_background_up = 0x7f02000b;

        public static final int button_grey_background = 0x7f02000c;

        public static final int button_grey_background_down = 0x7f02000d;

        public static final int button_grey_background_up = 0x7f02000e;

        public static final int button_white_background = 0x7f02000f;

        public static final int button_white_background_down = 0x7f020010;

        public static final int button_white_background_up = 0x7f020011;

        public static final int dialog_fllet_style = 0x7f020012;

        public static final int dots = 0x7f020013;

        public static final int erweima = 0x7f020014;

        public static final int gray_background = 0x7f020015;

        public static final int guide_page1 = 0x7f020016;

        public static final int guide_page2 = 0x7f020017;

        public static final int guide_page3 = 0x7f020018;

        public static final int ic_launcher = 0x7f020019;

        public static final int icon_add_device = 0x7f02001a;

        public static final int icon_add_device_xml = 0x7f02001b;

        public static final int icon_appcation_zalvatro = 0x7f02001c;

        public static final int icon_arrow_blue_right = 0x7f02001d;

        public static final int icon_arrow_down = 0x7f02001e;

        public static final int icon_arrow_up = 0x7f02001f;

        public static final int icon_arrow_white_right = 0x7f020020;

        public static final int icon_battery_five_grid = 0x7f020021;

        public static final int icon_battery_four_grid = 0x7f020022;

        public static final int icon_battery_one_grid = 0x7f020023;

        public static final int icon_battery_three_grid = 0x7f020024;

        public static final int icon_battery_two_grid = 0x7f020025;

        public static final int icon_blue_round = 0x7f020026;

        public static final int icon_box_button_connect = 0x7f020027;

        public static final int icon_box_button_disconnect = 0x7f020028;

        public static final int icon_box_no_bound = 0x7f020029;

        public static final int icon_box_unused = 0x7f02002a;

        public static final int icon_change_phone = 0x7f02002b;

        public static final int icon_close_eyes = 0x7f02002c;

        public static final int icon_edit_image = 0x7f02002d;

        public static final int icon_empty_box = 0x7f02002e;

        public static final int icon_gray_round = 0x7f02002f;

        public static final int icon_is_empty_vacuum = 0x7f020030;

        public static final int icon_lunch_box = 0x7f020031;

        public static final int icon_match_device = 0x7f020032;

        public static final int icon_more_box_device = 0x7f020033;

        public static final int icon_no_device_left = 0x7f020034;

        public static final int icon_no_device_right = 0x7f020035;

        public static final int icon_not_empty_vacuum = 0x7f020036;

        public static final int icon_open_eyes = 0x7f020037;

        public static final int icon_personal_center = 0x7f020038;

        public static final int icon_phone = 0x7f020039;

        public static final int icon_play_guide_box = 0x7f02003a;

        public static final int icon_pumping_image1 = 0x7f02003b;

        public static final int icon_pumping_image2 = 0x7f02003c;

        public static final int icon_pumping_image3 = 0x7f02003d;

        public static final int icon_pumping_interruption = 0x7f02003e;

        public static final int icon_remove_image = 0x7f02003f;

        public static final int icon_scan_device_none = 0x7f020040;

        public static final int icon_scan_device_one = 0x7f020041;

        public static final int icon_scan_device_three = 0x7f020042;

        public static final int icon_scan_device_two = 0x7f020043;

        public static final int icon_zalvatro_logo_blue_light = 0x7f020044;

        public static final int icon_zalvatro_logo_red = 0x7f020045;

        public static final int icon_zalvatro_logo_red_light = 0x7f020046;

        public static final int icon_zalvatro_logo_yellow_light = 0x7f020047;

        public static final int itemcolor = 0x7f020048;

        public static final int light_blue = 0x7f020049;

        public static final int list_item_divider = 0x7f02004a;

        public static final int loadding1 = 0x7f02004b;

        public static final int loadding10 = 0x7f02004c;

        public static final int loadding11 = 0x7f02004d;

        public static final int loadding12 = 0x7f02004e;

        public static final int loadding13 = 0x7f02004f;

        public static final int loadding14 = 0x7f020050;

        public static final int loadding15 = 0x7f020051;

        public static final int loadding16 = 0x7f020052;

        public static final int loadding17 = 0x7f020053;

        public static final int loadding18 = 0x7f020054;

        public static final int loadding19 = 0x7f020055;

        public static final int loadding2 = 0x7f020056;

        public static final int loadding20 = 0x7f020057;

        public static final int loadding21 = 0x7f020058;

        public static final int loadding22 = 0x7f020059;

        public static final int loadding23 = 0x7f02005a;

        public static final int loadding24 = 0x7f02005b;

        public static final int loadding25 = 0x7f02005c;

        public static final int loadding26 = 0x7f02005d;

        public static final int loadding27 = 0x7f02005e;

        public static final int loadding28 = 0x7f02005f;

        public static final int loadding29 = 0x7f020060;

        public static final int loadding3 = 0x7f020061;

        public static final int loadding30 = 0x7f020062;

        public static final int loadding31 = 0x7f020063;

        public static final int loadding32 = 0x7f020064;

        public static final int loadding33 = 0x7f020065;

        public static final int loadding34 = 0x7f020066;

        public static final int loadding35 = 0x7f020067;

        public static final int loadding4 = 0x7f020068;

        public static final int loadding5 = 0x7f020069;

        public static final int loadding6 = 0x7f02006a;

        public static final int loadding7 = 0x7f02006b;

        public static final int loadding8 = 0x7f02006c;

        public static final int loadding9 = 0x7f02006d;

        public static final int page_enbable = 0x7f02006e;

        public static final int personal_button_xml = 0x7f02006f;

        public static final int personal_center_background = 0x7f020070;

        public static final int personal_zalvatro_logo = 0x7f020071;

        public static final int progress_bar_color = 0x7f020072;

        public static final int progress_bar_shape = 0x7f020073;

        public static final int publi_icon = 0x7f020074;

        public static final int zalvatro_logo = 0x7f020075;

        public static final int vent_air1 = 0x7f020076;

        public static final int vent_air10 = 0x7f020077;

        public static final int vent_air11 = 0x7f020078;

        public static final int vent_air12 = 0x7f020079;

        public static final int vent_air13 = 0x7f02007a;

        public static final int vent_air14 = 0x7f02007b;

        public static final int vent_air15 = 0x7f02007c;

        public static final int vent_air16 = 0x7f02007d;

        public static final int vent_air17 = 0x7f02007e;

        public static final int vent_air18 = 0x7f02007f;

        public static final int vent_air19 = 0x7f020080;

        public static final int vent_air2 = 0x7f020081;

        public static final int vent_air20 = 0x7f020082;

        public static final int vent_air21 = 0x7f020083;

        public static final int vent_air3 = 0x7f020084;

        public static final int vent_air4 = 0x7f020085;

        public static final int vent_air5 = 0x7f020086;

        public static final int vent_air6 = 0x7f020087;

        public static final int vent_air7 = 0x7f020088;

        public static final int vent_air8 = 0x7f020089;

        public static final int vent_air9 = 0x7f02008a;

        public static final int white_dot = 0x7f02008b;

        public static final int white_line = 0x7f02008c;

    }

    public static final class id {

        public static final int about_button_contact_us = 0x7f0a0004;

        public static final int about_button_give_application_score = 0x7f0a0006;

        public static final int about_button_restore_factory_settings = 0x7f0a000a;

        public static final int about_button_version_update = 0x7f0a0008;

        public static final int about_linear_contact_us = 0x7f0a0003;

        public static final int about_linear_give_application_score = 0x7f0a0005;

        public static final int about_linear_restore_factory_settings = 0x7f0a0009;

        public static final int about_linear_version_update = 0x7f0a0007;

        public static final int about_text_back = 0x7f0a0001;

        public static final int about_text_title = 0x7f0a0000;

        public static final int about_text_version_seria_number = 0x7f0a0002;

        public static final int action_settings = 0x7f0a0130;

        public static final int avatar = 0x7f0a00da;

        public static final int back_text_from_reg = 0x7f0a0082;

        public static final int center_linear_layout_blue = 0x7f0a006d;

        public static final int change_device_name_cover = 0x7f0a001b;

        public static final int change_device_name_list_item = 0x7f0a0017;

        public static final int change_device_name_no_one_image_left = 0x7f0a0018;

        public static final int change_device_name_no_one_image_right = 0x7f0a0019;

        public static final int change_device_name_text_back1 = 0x7f0a0016;

        public static final int change_device_name_text_no_device = 0x7f0a001a;

        public static final int change_device_name_text_title = 0x7f0a0015;

        public static final int check_password_button_next = 0x7f0a0020;

        public static final int check_password_edit_password = 0x7f0a001f;

        public static final int check_password_relative = 0x7f0a001e;

        public static final int check_password_text_back = 0x7f0a001d;

        public static final int check_password_text_title = 0x7f0a001c;

        public static final int comfirmation_give_up_bound = 0x7f0a0026;

        public static final int complete_use_button = 0x7f0a0022;

        public static final int complete_use_text_the_fresh_time = 0x7f0a0021;

        public static final int contact_us_text_back = 0x7f0a0028;

        public static final int contact_us_text_hint_bottom = 0x7f0a002b;

        public static final int contact_us_text_hint_top = 0x7f0a0029;

        public static final int contact_us_text_title = 0x7f0a0027;

        public static final int description = 0x7f0a012a;

        public static final int devcie_use_state = 0x7f0a0107;

        public static final int device_air_empty = 0x7f0a00b9;

        public static final int device_air_exhaust_freshness = 0x7f0a00b7;

        public static final int device_air_exhaust_layout_relative = 0x7f0a00b3;

        public static final int device_air_exhaust_progress = 0x7f0a00b8;

        public static final int device_air_exhaust_text_back = 0x7f0a00b6;

        public static final int device_air_exhaust_text_is_not_normal = 0x7f0a00ba;

        public static final int device_air_exhaust_text_title = 0x7f0a00b5;

        public static final int device_air_image_exhaust = 0x7f0a00b4;

        public static final int device_name = 0x7f0a0106;

        public static final int devoice_use_electricity = 0x7f0a0105;

        public static final int dialog_text_hint = 0x7f0a0100;

        public static final int dispaly_phone_number_back = 0x7f0a002d;

        public static final int dispaly_phone_number_button = 0x7f0a002f;

        public static final int dispaly_phone_number_text = 0x7f0a002e;

        public static final int dispaly_phone_number_title = 0x7f0a002c;

        public static final int dispaly_success_phone_button_complete = 0x7f0a0032;

        public static final int dispaly_success_phone_text_hint = 0x7f0a0031;

        public static final int dispaly_success_phone_text_title = 0x7f0a0030;

        public static final int feed_button_commit = 0x7f0a0037;

        public static final int feedback_edit_suggess = 0x7f0a0036;

        public static final int feedback_linear = 0x7f0a0035;

        public static final int feedback_text_back = 0x7f0a0034;

        public static final int feedback_text_title = 0x7f0a0033;

        public static final int find_device_gridlayout = 0x7f0a003e;

        public static final int find_device_image_left = 0x7f0a003c;

        public static final int find_device_image_right = 0x7f0a003d;

        public static final int find_device_linearlayout = 0x7f0a003f;

        public static final int find_device_text_back = 0x7f0a0039;

        public static final int find_device_text_hint1 = 0x7f0a003a;

        public static final int find_device_text_hint2 = 0x7f0a003b;

        public static final int find_device_text_no_device = 0x7f0a0040;

        public static final int find_device_text_title = 0x7f0a0038;

        public static final int forget_password_back = 0x7f0a0042;

        public static final int forget_password_button_get_sms = 0x7f0a0045;

        public static final int forget_password_edit_phone_number = 0x7f0a0044;

        public static final int forget_password_relativeLayou = 0x7f0a0043;

        public static final int forget_password_text_title = 0x7f0a0041;

        public static final int guide_iv1 = 0x7f0a0047;

        public static final int guide_iv2 = 0x7f0a0048;

        public static final int guide_iv3 = 0x7f0a0049;

        public static final int guide_page_three_button = 0x7f0a0103;

        public static final int guide_viewpager = 0x7f0a0046;

        public static final int help_content_answer_questions_five = 0x7f0a0055;

        public static final int help_content_answer_questions_four = 0x7f0a0053;

        public static final int help_content_answer_questions_one = 0x7f0a004d;

        public static final int help_content_answer_questions_three = 0x7f0a0051;

        public static final int help_content_answer_questions_two = 0x7f0a004f;

        public static final int help_content_questions_five = 0x7f0a0054;

        public static final int help_content_questions_four = 0x7f0a0052;

        public static final int help_content_questions_one = 0x7f0a004c;

        public static final int help_content_questions_three = 0x7f0a0050;

        public static final int help_content_questions_two = 0x7f0a004e;

        public static final int help_text_back = 0x7f0a004b;

        public static final int help_text_title = 0x7f0a004a;

        public static final int home_page_device_image = 0x7f0a0104;

        public static final int home_page_footer_list_image = 0x7f0a0109;

        public static final int home_page_footer_list_text = 0x7f0a0108;

        public static final int image_shoewer = 0x7f0a010a;

        public static final int info_center_back = 0x7f0a0056;

        public static final int info_center_change_password = 0x7f0a0060;

        public static final int info_center_change_phone = 0x7f0a005e;

        public static final int info_center_cover = 0x7f0a0062;

        public static final int info_center_head_image = 0x7f0a0059;

        public static final int info_center_head_portrait_text = 0x7f0a0058;

        public static final int info_center_linear_change_number = 0x7f0a005d;

        public static final int info_center_linear_head = 0x7f0a0057;

        public static final int info_center_linear_modify_password = 0x7f0a005f;

        public static final int info_center_linear_nickname = 0x7f0a005a;

        public static final int info_center_login_out_button = 0x7f0a0061;

        public static final int info_center_nickname_text = 0x7f0a005b;

        public static final int info_center_set_nickname = 0x7f0a005c;

        public static final int init_ll = 0x7f0a007b;

        public static final int list_change_device_name = 0x7f0a010b;

        public static final int login_out_text_cancel = 0x7f0a0122;

        public static final int login_out_text_hint = 0x7f0a0120;

        public static final int login_out_text_login_out = 0x7f0a0121;

        public static final int lunch_box_disconnect_hint = 0x7f0a00cd;

        public static final int lunch_box_is_firsh_image_battery = 0x7f0a00d0;

        public static final int lunch_box_is_firsh_text_back = 0x7f0a00c6;

        public static final int lunch_box_is_firsh_text_battery = 0x7f0a00d1;

        public static final int lunch_box_is_firsh_text_battery_hint = 0x7f0a00d2;

        public static final int lunch_box_is_firsh_text_complete_time = 0x7f0a00c8;

        public static final int lunch_box_is_firsh_text_eat_please = 0x7f0a00cb;

        public static final int lunch_box_is_firsh_text_eat_time = 0x7f0a00ca;

        public static final int lunch_box_is_firsh_text_eat_time_hint = 0x7f0a00c9;

        public static final int lunch_box_is_firsh_text_temperature_inside_the_lunch_box = 0x7f0a00c7;

        public static final int lunch_box_is_firsh_text_title = 0x7f0a00c5;

        public static final int lunch_box_linearLayout = 0x7f0a00cf;

        public static final int lunch_box_long_check_progressbar = 0x7f0a00cc;

        public static final int lunch_box_what_hint = 0x7f0a00ce;

        public static final int modify_niackname_dialog_edit = 0x7f0a010e;

        public static final int modify_niackname_dialog_negativeButton = 0x7f0a0111;

        public static final int modify_niackname_dialog_positiveButton = 0x7f0a0110;

        public static final int modify_niackname_dialog_remind_edit = 0x7f0a010f;

        public static final int modify_niackname_dialog_text_hint = 0x7f0a010d;

        public static final int modify_niackname_dialog_text_title = 0x7f0a010c;

        public static final int modify_number_button_get_sms = 0x7f0a0068;

        public static final int modify_number_edit_phone_number = 0x7f0a0067;

        public static final int modify_number_linear = 0x7f0a0065;

        public static final int modify_number_text_back = 0x7f0a0064;

        public static final int modify_number_text_hint = 0x7f0a0066;

        public static final int modify_number_text_title = 0x7f0a0063;

        public static final int more_device_image_personal_center = 0x7f0a0012;

        public static final int more_device_imgae_add = 0x7f0a0010;

        public static final int more_device_list_view = 0x7f0a0014;

        public static final int more_device_refreshable_view = 0x7f0a0013;

        public static final int more_device_title = 0x7f0a0011;

        public static final int personal_center_RelativeLayout = 0x7f0a006a;

        public static final int personal_center_about_zalvatro = 0x7f0a0077;

        public static final int personal_center_feedback = 0x7f0a0076;

        public static final int personal_center_find_device = 0x7f0a0073;

        public static final int personal_center_go_info_center = 0x7f0a0071;

        public static final int personal_center_image_head = 0x7f0a006e;

        public static final int personal_center_play_device = 0x7f0a0075;

        public static final int personal_center_relieve_bound = 0x7f0a0074;

        public static final int personal_center_set_nickname = 0x7f0a0072;

        public static final int personal_center_text_close = 0x7f0a006c;

        public static final int play_box_hint_page_five = 0x7f0a0112;

        public static final int play_box_hint_page_four = 0x7f0a0114;

        public static final int play_box_hint_page_one = 0x7f0a0116;

        public static final int play_box_hint_page_three = 0x7f0a0118;

        public static final int play_box_hint_page_two = 0x7f0a011b;

        public static final int play_box_subtitle_page_four = 0x7f0a0113;

        public static final int play_box_subtitle_page_one = 0x7f0a0115;

        public static final int play_box_subtitle_page_three = 0x7f0a0117;

        public static final int play_box_subtitle_page_two = 0x7f0a0119;

        public static final int play_iv2 = 0x7f0a007c;

        public static final int play_iv3 = 0x7f0a007d;

        public static final int play_iv4 = 0x7f0a007e;

        public static final int play_iv5 = 0x7f0a007f;

        public static final int play_lunch_box_image_two = 0x7f0a011a;

        public static final int play_lunch_box_text_back = 0x7f0a0079;

        public static final int play_lunch_box_text_title = 0x7f0a0078;

        public static final int play_viewpager = 0x7f0a007a;

        public static final int popup_button_from_album = 0x7f0a011c;

        public static final int popup_button_from_cancer = 0x7f0a011e;

        public static final int popup_button_from_photo = 0x7f0a011d;

        public static final int popup_isnot_empty_vacuum_no = 0x7f0a000f;

        public static final int popup_isnot_empty_vacuum_text_back = 0x7f0a000c;

        public static final int popup_isnot_empty_vacuum_text_hint = 0x7f0a000d;

        public static final int popup_isnot_empty_vacuum_text_title = 0x7f0a000b;

        public static final int popup_isnot_empty_vacuum_yes = 0x7f0a000e;

        public static final int popup_personal_center_text_title = 0x7f0a006b;

        public static final int popupwindow_pragressbar_loadding = 0x7f0a011f;

        public static final int popupwindow_restore_cancel = 0x7f0a0125;

        public static final int popupwindow_restore_confirm = 0x7f0a0126;

        public static final int popupwindow_restore_hint = 0x7f0a0124;

        public static final int popupwindow_restore_title = 0x7f0a0123;

        public static final int protocol_relativelayout = 0x7f0a0080;

        public static final int psersonal_center_nickname_text = 0x7f0a006f;

        public static final int psersonal_center_phone_number_text = 0x7f0a0070;

        public static final int psersonal_r = 0x7f0a0069;

        public static final int pull_linearlayout = 0x7f0a0129;

        public static final int pull_to_refresh_head = 0x7f0a0127;

        public static final int pull_to_refresh_pragressbar_loadding = 0x7f0a0128;

        public static final int relieve_deivce_button_yes = 0x7f0a0088;

        public static final int relieve_device_button_cancel = 0x7f0a0089;

        public static final int relieve_device_subtitle = 0x7f0a0086;

        public static final int relieve_device_text_back = 0x7f0a0085;

        public static final int relieve_device_text_title = 0x7f0a0084;

        public static final int relieve_devide_hint = 0x7f0a0087;

        public static final int reset_password_back = 0x7f0a008b;

        public static final int reset_password_button_complete = 0x7f0a008f;

        public static final int reset_password_button_see_edit_text = 0x7f0a008e;

        public static final int reset_password_edit_password = 0x7f0a008d;

        public static final int reset_password_text_title = 0x7f0a008a;

        public static final int scan_device_text_hint = 0x7f0a0092;

        public static final int scan_device_text_title = 0x7f0a0090;

        public static final int scan_give_up_bound = 0x7f0a0093;

        public static final int scan_no_one_device_image = 0x7f0a0091;

        public static final int scan_none_deivce_text_cancel = 0x7f0a0098;

        public static final int scan_none_deivce_text_help = 0x7f0a0097;

        public static final int scan_none_deivce_text_hint = 0x7f0a0095;

        public static final int scan_none_deivce_text_title = 0x7f0a0094;

        public static final int scan_none_device_button_try_again = 0x7f0a0096;

        public static final int scan_some_deivce_text_cancel = 0x7f0a009c;

        public static final int scan_some_deivce_text_hint = 0x7f0a009a;

        public static final int scan_some_deivce_text_title = 0x7f0a0099;

        public static final int scan_some_device_button_try_again = 0x7f0a009b;

        public static final int select_device_image = 0x7f0a00a0;

        public static final int select_device_item_linearlayout = 0x7f0a009f;

        public static final int select_device_text_back = 0x7f0a009e;

        public static final int select_device_text_lunch_box = 0x7f0a00a1;

        public static final int select_device_text_title = 0x7f0a009d;

        public static final int select_login_image_logo = 0x7f0a00a2;

        public static final int select_login_select_login = 0x7f0a00a5;

        public static final int select_login_select_reg = 0x7f0a00a4;

        public static final int select_login_zalvatro_slogan = 0x7f0a00a3;

        public static final int select_remove_cover = 0x7f0a00ad;

        public static final int select_remove_device_linear_layout = 0x7f0a00a8;

        public static final int select_remove_device_no_one_image_left = 0x7f0a00a9;

        public static final int select_remove_device_no_one_image_right = 0x7f0a00aa;

        public static final int select_remove_device_text_back = 0x7f0a00a7;

        public static final int select_remove_device_text_title = 0x7f0a00a6;

        public static final int select_remove_gridlayout = 0x7f0a00ac;

        public static final int select_remove_text_no_device = 0x7f0a00ab;

        public static final int set_device_name_button_ok = 0x7f0a00b2;

        public static final int set_device_name_edit_name = 0x7f0a00b0;

        public static final int set_device_name_relativeLayou = 0x7f0a00af;

        public static final int set_device_name_text_hint = 0x7f0a00b1;

        public static final int set_device_name_text_title = 0x7f0a00ae;

        public static final int set_password_relative = 0x7f0a008c;

        public static final int sloshing_spoon_image = 0x7f0a0025;

        public static final int state_empty_vacuum_firsh_image_battery = 0x7f0a00c2;

        public static final int state_empty_vacuum_is_firsh_text_battery = 0x7f0a00c3;

        public static final int state_empty_vacuum_is_firsh_text_battery_hint = 0x7f0a00c4;

        public static final int state_empty_vacuum_long_check_progressbar = 0x7f0a00bf;

        public static final int state_empty_vacuum_lunch_box_disconnect_hint = 0x7f0a00c0;

        public static final int state_empty_vacuum_lunch_box_linearLayout = 0x7f0a00c1;

        public static final int state_empty_vacuum_text_back = 0x7f0a00bc;

        public static final int state_empty_vacuum_text_hint1 = 0x7f0a00bd;

        public static final int state_empty_vacuum_text_hint2 = 0x7f0a00be;

        public static final int state_empty_vacuum_text_title = 0x7f0a00bb;

        public static final int text_protocol = 0x7f0a0083;

        public static final int title_confirmation_spoon = 0x7f0a0023;

        public static final int title_confirmation_spoon_hint = 0x7f0a0024;

        public static final int title_dialog_text_ok = 0x7f0a0102;

        public static final int title_dialog_text_title = 0x7f0a0101;

        public static final int title_protocol = 0x7f0a0081;

        public static final int two_dimensional_code_imgae = 0x7f0a002a;

        public static final int unbound_device_bounding_device = 0x7f0a00e1;

        public static final int unbound_device_buy_device = 0x7f0a00e2;

        public static final int unbound_device_get_help = 0x7f0a00e3;

        public static final int unbound_device_imgae_personal_centers = 0x7f0a00e0;

        public static final int unbound_device_title = 0x7f0a00df;

        public static final int unused_device_image_electricity = 0x7f0a00db;

        public static final int unused_device_image_photo = 0x7f0a00d7;

        public static final int unused_device_text_back = 0x7f0a00d4;

        public static final int unused_device_text_electricity = 0x7f0a00dc;

        public static final int unused_device_text_electricity_hint = 0x7f0a00dd;

        public static final int unused_device_text_fresh_time = 0x7f0a00d5;

        public static final int unused_device_text_hint = 0x7f0a00d8;

        public static final int unused_device_text_is_not_normal = 0x7f0a00d9;

        public static final int unused_device_text_last_time_to_use = 0x7f0a00d6;

        public static final int unused_device_text_title = 0x7f0a00d3;

        public static final int updated_at = 0x7f0a012b;

        public static final int user_login_button_back = 0x7f0a00e5;

        public static final int user_login_button_login = 0x7f0a00ea;

        public static final int user_login_edit_text_password = 0x7f0a00e8;

        public static final int user_login_edit_text_phone_number = 0x7f0a00e7;

        public static final int user_login_relativeLayou = 0x7f0a00e6;

        public static final int user_login_text_forget_password = 0x7f0a00e9;

        public static final int user_login_text_from_to_res = 0x7f0a00eb;

        public static final int user_login_title = 0x7f0a00e4;

        public static final int user_reg_button_back = 0x7f0a00ed;

        public static final int user_reg_button_reg = 0x7f0a00f0;

        public static final int user_reg_edit_text_phone_number = 0x7f0a00ef;

        public static final int user_reg_relativeLayou = 0x7f0a00ee;

        public static final int user_reg_text_agree_protocol = 0x7f0a00f1;

        public static final int user_reg_text_go_to_login = 0x7f0a00f2;

        public static final int user_reg_text_title = 0x7f0a00ec;

        public static final int verification_sms_button_back = 0x7f0a00f5;

        public static final int verification_sms_button_next = 0x7f0a00f9;

        public static final int verification_sms_edit_input_checkcode = 0x7f0a00f8;

        public static final int verification_sms_layout = 0x7f0a00f3;

        public static final int verification_sms_relativeLayou = 0x7f0a00f6;

        public static final int verification_sms_text__phone_number = 0x7f0a00f7;

        public static final int verification_sms_text_send_again = 0x7f0a00fa;

        public static final int verification_sms_text_title = 0x7f0a00f4;

        public static final int version_update_button_back = 0x7f0a00fc;

        public static final int version_update_button_update = 0x7f0a00ff;

        public static final int version_update_text_inspect = 0x7f0a00fd;

        public static final int version_update_text_interation = 0x7f0a00fe;

        public static final int version_update_text_title = 0x7f0a00fb;

        public static final int view1 = 0x7f0a00de;

        public static final int view_find_device_background = 0x7f0a012d;

        public static final int view_find_device_connect_state = 0x7f0a012f;

        public static final int view_find_device_text_name = 0x7f0a012e;

        public static final int view_text_device_name = 0x7f0a012c;

    }

    public static final class layout {

        public static final int activity_about = 0x7f030000;

        public static final int activity_bad_judgment = 0x7f030001;

        public static final int activity_bound_more_device = 0x7f030002;

        public static final int activity_change_device_name = 0x7f030003;

        public static final int activity_check_password = 0x7f030004;

        public static final int activity_complete_use = 0x7f030005;

        public static final int activity_confirmation_ble = 0x7f030006;

        public static final int activity_contact_us = 0x7f030007;

        public static final int activity_dispaly_phone_number = 0x7f030008;

        public static final int activity_display_success_phone = 0x7f030009;

        public static final int activity_enable = 0x7f03000a;

        public static final int activity_feedback = 0x7f03000b;

        public static final int activity_find_device = 0x7f03000c;

        public static final int activity_forget_password = 0x7f03000d;

        public static final int activity_guide = 0x7f03000e;

        public static final int activity_help = 0x7f03000f;

        public static final int activity_info_center = 0x7f030010;

        public static final int activity_modify_number = 0x7f030011;

        public static final int activity_personal_center = 0x7f030012;

        public static final int activity_play_lunch_box = 0x7f030013;

        public static final int activity_protocol = 0x7f030014;

        public static final int activity_relieve_bound = 0x7f030015;

        public static final int activity_reset_password = 0x7f030016;

        public static final int activity_scan_device = 0x7f030017;

        public static final int activity_scan_no_one_device = 0x7f030018;

        public static final int activity_scan_some_device = 0x7f030019;

        public static final int activity_select_device = 0x7f03001a;

        public static final int activity_select_login = 0x7f03001b;

        public static final int activity_select_remove_device = 0x7f03001c;

        public static final int activity_set_device_name = 0x7f03001d;

        public static final int activity_state_device_air_exhaust = 0x7f03001e;

        public static final int activity_state_empty_vacuum = 0x7f03001f;

        public static final int activity_state_lunch_box_is_fresh = 0x7f030020;

        public static final int activity_state_unused_device = 0x7f030021;

        public static final int activity_unbound_device = 0x7f030022;

        public static final int activity_user_login = 0x7f030023;

        public static final int activity_user_reg = 0x7f030024;

        public static final int activity_verification_sms = 0x7f030025;

        public static final int activity_version_update = 0x7f030026;

        public static final int dialog_hint_layout = 0x7f030027;

        public static final int dialog_normal_layout = 0x7f030028;

        public static final int guide_page_one = 0x7f030029;

        public static final int guide_page_three = 0x7f03002a;

        public static final int guide_page_two = 0x7f03002b;

        public static final int home_page_address_list = 0x7f03002c;

        public static final int home_page_footer_list = 0x7f03002d;

        public static final int imageshower = 0x7f03002e;

        public static final int list_change_device_name = 0x7f03002f;

        public static final int modify_nickname_dialog = 0x7f030030;

        public static final int play_lunch_box_guide_five = 0x7f030031;

        public static final int play_lunch_box_guide_four = 0x7f030032;

        public static final int play_lunch_box_guide_one = 0x7f030033;

        public static final int play_lunch_box_guide_three = 0x7f030034;

        public static final int play_lunch_box_guide_two = 0x7f030035;

        public static final int popup_window_photo = 0x7f030036;

        public static final int popupwindow_loadding = 0x7f030037;

        public static final int popupwindow_login_out = 0x7f030038;

        public static final int popupwindow_restroe = 0x7f030039;

        public static final int pull_to_refresh = 0x7f03003a;

        public static final int view_device_name_style = 0x7f03003b;

        public static final int view_find_device_grid_style = 0x7f03003c;

    }

    public static final class menu {

        public static final int complete_use = 0x7f090000;

        public static final int display_success_phone = 0x7f090001;

        public static final int guide = 0x7f090002;

        public static final int protocol = 0x7f090003;

    }

    public static final class string {

        public static final int a_key_vacuum = 0x7f07002f;

        public static final int about_help = 0x7f070054;

        public static final int about_zalvatro = 0x7f070170;

        public static final int accomplish_a_single_task = 0x7f070184;

        public static final int accomplish_a_single_task_hint = 0x7f070186;

        public static final int accomplish_all_single_task = 0x7f070185;

        public static final int accomplish_all_single_task_hint = 0x7f070187;

        public static final int account_number = 0x7f0700c2;

        public static final int account_was_reg = 0x7f0700a4;

        public static final int account_was_reg_text = 0x7f0700a5;

        public static final int action_settings = 0x7f07019a;

        public static final int add_new_devices = 0x7f070018;

        public static final int add_share_text = 0x7f070193;

        public static final int add_smart_lunch_box = 0x7f070020;

        public static final int adult = 0x7f070140;

        public static final int air_exhaust = 0x7f07003f;

        public static final int app_name = 0x7f07008c;

        public static final int average_fresh_time = 0x7f07003e;

        public static final int average_little_appetite = 0x7f0700d3;

        public static final int average_more_appetite = 0x7f0700d2;

        public static final int average_score = 0x7f0700d0;

        public static final int average_speed = 0x7f0700d4;

        public static final int average_temperature = 0x7f0700d1;

        public static final int averge_time_day = 0x7f0700e5;

        public static final int baby = 0x7f07013f;

        public static final int baby_eat_less_reason = 0x7f070130;

        public static final int back = 0x7f070049;

        public static final int back_me = 0x7f070198;

        public static final int battery_is_low = 0x7f070034;

        public static final int bind_and_share = 0x7f070180;

        public static final int blank_space = 0x7f070126;

        public static final int blue_light = 0x7f070031;

        public static final int blue_light_charging = 0x7f07015f;

        public static final int blue_light_flashing_memory_is_full = 0x7f070166;

        public static final int bluetooth_is_not_enable_or_devcie_disconnectd = 0x7f070095;

        public static final int bluetooth_no_open = 0x7f070015;

        public static final int bluetooth_unenable = 0x7f070089;

        public static final int bound_number = 0x7f0700eb;

        public static final int bound_phone = 0x7f070168;

        public static final int bound_phone_number = 0x7f070127;

        public static final int bound_spoon = 0x7f0700b9;

        public static final int bound_success = 0x7f0700f8;

        public static final int bounding_device = 0x7f07002d;

        public static final int buy_device = 0x7f07002e;

        public static final int buy_spoon = 0x7f0700bb;

        public static final int can_also_be_used_for_a_long_time = 0x7f07003a;

        public static final int can_not_bound = 0x7f0700bc;

        public static final int can_not_tell = 0x7f070032;

        public static final int can_not_use = 0x7f070039;

        public static final int cancel = 0x7f070109;

        public static final int cancel_one_match = 0x7f070053;

        public static final int changeNickname = 0x7f070105;

        public static final int change_device_name = 0x7f07004b;

        public static final int change_number_text = 0x7f0700f9;

        public static final int change_password = 0x7f070169;

        public static final int change_phone = 0x7f07016a;

        public static final int change_phone_success = 0x7f07016b;

        public static final int change_phone_success_use_new_phone_number = 0x7f070129;

        public static final int charge_completion = 0x7f070160;

        public static final int check_button = 0x7f070030;

        public static final int checkcode_waring = 0x7f070083;

        public static final int clean_spoon_hint = 0x7f070188;

        public static final int close = 0x7f070019;

        public static final int commit = 0x7f070044;

        public static final int complete = 0x7f0700fd;

        public static final int confirm = 0x7f070108;

        public static final int confirmation_box_hint = 0x7f0700a9;

        public static final int confirmation_spoon = 0x7f0700a8;

        public static final int connection_timeout = 0x7f070096;

        public static final int contact_us = 0x7f070171;

        public static final int contact_us_hint_bottom = 0x7f070176;

        public static final int contact_us_hint_top = 0x7f070175;

        public static final int content_ble_address = 0x7f070196;

        public static final int customer_service = 0x7f070172;

        public static final int data_appetite = 0x7f0700df;

        public static final int data_appetite_month = 0x7f0700e1;

        public static final int data_appetite_ranking_hint = 0x7f0700e4;

        public static final int data_appetite_title = 0x7f0700e3;

        public static final int data_appetite_week = 0x7f0700e0;

        public static final int data_appetite_year = 0x7f0700e2;

        public static final int data_speed_danger = 0x7f070114;

        public static final int data_spoon_danger = 0x7f070117;

        public static final int data_spoon_safe = 0x7f070118;

        public static final int data_temp_danger_hight = 0x7f070112;

        public static final int data_temp_danger_low = 0x7f070113;

        public static final int data_time_danger = 0x7f070119;

        public static final int data_time_front = 0x7f070115;

        public static final int data_time_lag = 0x7f070116;

        public static final int data_time_safe = 0x7f07011a;

        public static final int day = 0x7f0700ce;

        public static final int device_connect = 0x7f07001e;

        public static final int device_disconnect = 0x7f07001f;

        public static final int device_name = 0x7f070022;

        public static final int device_use_electricity = 0x7f07001d;

        public static final int device_use_state_air_exhaust = 0x7f07001b;

        public static final int device_use_state_fresh = 0x7f07001c;

        public static final int device_use_state_to_be_used = 0x7f07001a;

        public static final int diet_complete = 0x7f07018b;

        public static final int diet_ready_share_ranking = 0x7f070192;

        public static final int diet_real_temp_title_healthy = 0x7f07018d;

        public static final int diet_real_temp_title_unhealthy = 0x7f07018e;

        public static final int diet_real_time_score = 0x7f07018c;

        public static final int diet_real_time_temp = 0x7f07018f;

        public static final int diet_real_time_temp_slogan = 0x7f070190;

        public static final int dite = 0x7f07010e;

        public static final int do_not_eat_expired_food = 0x7f07015a;

        public static final int dots = 0x7f07012a;

        public static final int eat_time = 0x7f070057;

        public static final int eating_less_than_before = 0x7f07012d;

        public static final int eating_more_than_before = 0x7f07012e;

        public static final int electricity = 0x7f070036;

        public static final int empty_speed_of_progress = 0x7f070063;

        public static final int empty_vsacuum_fresh = 0x7f07005c;

        public static final int empty_vsacuum_fresh_hint1 = 0x7f07005d;

        public static final int empty_vsacuum_fresh_hint2 = 0x7f07005e;

        public static final int enable_bluetooth = 0x7f07008a;

        public static final int end_air_exhaust = 0x7f070040;

        public static final int end_dietary_reminder = 0x7f070098;

        public static final int end_dieting = 0x7f07012b;

        public static final int end_eat = 0x7f07009c;

        public static final int enter_a_password_can_not_contain_chinese_characters = 0x7f07006e;

        public static final int enter_wechat_number = 0x7f07017f;

        public static final int feedback = 0x7f070026;

        public static final int feedback_and_suggess = 0x7f070043;

        public static final int feedback_hint = 0x7f070045;

        public static final int find_device = 0x7f070023;

        public static final int find_pwd = 0x7f0700f0;

        public static final int find_spoon = 0x7f070157;

        public static final int first_dietary_reminder = 0x7f070097;

        public static final int food_inside_the_lunch_box_has_expired = 0x7f070042;

        public static final int forget_password = 0x7f0700ef;

        public static final int forget_pwd = 0x7f0700ee;

        public static final int fresh_index_time = 0x7f070056;

        public static final int fresh_time = 0x7f07003c;

        public static final int from_album = 0x7f070101;

        public static final int from_photo = 0x7f070102;

        public static final int get_help = 0x7f0700b6;

        public static final int get_ver = 0x7f07016c;

        public static final int give_application_score = 0x7f070174;

        public static final int give_up_bound_spoon = 0x7f070091;

        public static final int go_login = 0x7f07006c;

        public static final int go_version = 0x7f07017e;

        public static final int head_portrait = 0x7f070029;

        public static final int healtch_remind_value = 0x7f070144;

        public static final int healtch_speed = 0x7f070146;

        public static final int healtch_speed_number = 0x7f07014f;

        public static final int healtch_temp = 0x7f070145;

        public static final int healtch_temp_10_40 = 0x7f07014d;

        public static final int healtch_temp_38_43 = 0x7f07014e;

        public static final int healtch_temp_adult_hint = 0x7f070149;

        public static final int hello_world = 0x7f07019b;

        public static final int help_content = 0x7f0700aa;

        public static final int help_content_answer_questions_five = 0x7f0700b4;

        public static final int help_content_answer_questions_four = 0x7f0700b2;

        public static final int help_content_answer_questions_one = 0x7f0700ac;

        public static final int help_content_answer_questions_three = 0x7f0700b0;

        public static final int help_content_answer_questions_two = 0x7f0700ae;

        public static final int help_content_questions_five = 0x7f0700b3;

        public static final int help_content_questions_four = 0x7f0700b1;

        public static final int help_content_questions_one = 0x7f0700ab;

        public static final int help_content_questions_three = 0x7f0700af;

        public static final int help_content_questions_two = 0x7f0700ad;

        public static final int history = 0x7f07010f;

        public static final int home_page = 0x7f07009e;

        public static final int i_know = 0x7f070093;

        public static final int if_end_dietary_reminder = 0x7f070099;

        public static final int input_messages = 0x7f0700a1;

        public static final int input_new_password = 0x7f0700e8;

        public static final int input_nickname = 0x7f070086;

        public static final int input_now_paasword = 0x7f0700e9;

        public static final int input_password = 0x7f070087;

        public static final int input_user = 0x7f070088;

        public static final int intelligent_pumping = 0x7f070161;

        public static final int is_empty_box_hint = 0x7f070061;

        public static final int is_not_empty = 0x7f07005f;

        public static final int is_not_empty_box_hint = 0x7f070062;

        public static final int is_not_empty_error = 0x7f070060;

        public static final int last_step = 0x7f07008d;

        public static final int last_time_to_use = 0x7f07003b;

        public static final int less_than_or_equal = 0x7f07014a;

        public static final int let_the_baby_do_sports = 0x7f07012f;

        public static final int light = 0x7f070158;

        public static final int line = 0x7f070124;

        public static final int login = 0x7f070066;

        public static final int login_out = 0x7f07002b;

        public static final int login_out_hint = 0x7f070064;

        public static final int login_phone_number = 0x7f070028;

        public static final int login_ui_go_to_res_ui = 0x7f070067;

        public static final int login_waring = 0x7f07007f;

        public static final int long_check_outgassing = 0x7f07005b;

        public static final int matching_spoon = 0x7f0700fb;

        public static final int message_upper_limit = 0x7f07007c;

        public static final int modify_device_nickname = 0x7f070106;

        public static final int modify_device_nickname_hint = 0x7f070107;

        public static final int modify_nickname = 0x7f070103;

        public static final int month = 0x7f0700ca;

        public static final int more_than_the_healtch_temp = 0x7f070152;

        public static final int more_than_the_health_speed = 0x7f070153;

        public static final int more_than_the_safe_temp = 0x7f070151;

        public static final int most_time_diet = 0x7f0700e6;

        public static final int my_devices = 0x7f070016;

        public static final int network_is_not_connected = 0x7f07006f;

        public static final int new_features = 0x7f07017c;

        public static final int next_step = 0x7f07008e;

        public static final int nickname = 0x7f07002a;

        public static final int no_bound_device = 0x7f070017;

        public static final int no_data = 0x7f070090;

        public static final int no_device = 0x7f070047;

        public static final int no_level = 0x7f070035;

        public static final int no_scan_spoon = 0x7f0700b7;

        public static final int no_share = 0x7f07010b;

        public static final int no_still_eating = 0x7f07009b;

        public static final int none_device = 0x7f070055;

        public static final int not_bound_spoon = 0x7f0700fc;

        public static final int not_int_diet = 0x7f070131;

        public static final int not_int_diet_hint = 0x7f070132;

        public static final int not_updated_yet = 0x7f0700f5;

        public static final int not_version_update = 0x7f07017a;

        public static final int now_enable = 0x7f07002c;

        public static final int now_login = 0x7f0700ed;

        public static final int now_reg = 0x7f07006b;

        public static final int now_version = 0x7f07017b;

        public static final int ok = 0x7f070094;

        public static final int old_password_waring = 0x7f070082;

        public static final int paly_lunch_box = 0x7f07004a;

        public static final int password_waring = 0x7f070081;

        public static final int past = 0x7f070183;

        public static final int personal_center = 0x7f0700ff;

        public static final int personal_information = 0x7f0700fe;

        public static final int phone_number_format_is_not_correct = 0x7f070071;

        public static final int phone_number_is_not_legal = 0x7f070070;

        public static final int phone_number_no_reg = 0x7f07007d;

        public static final int phone_number_was_reg = 0x7f07007a;

        public static final int play_device = 0x7f070025;

        public static final int please_charge = 0x7f07015e;

        public static final int please_eat = 0x7f070059;

        public static final int please_enter_a_nickname = 0x7f070104;

        public static final int please_enter_correct_password = 0x7f070079;

        public static final int please_enter_messages = 0x7f070076;

        public static final int please_enter_nickname = 0x7f070075;

        public static final int please_enter_password = 0x7f070078;

        public static final int please_enter_the_4_18_password = 0x7f070073;

        public static final int please_enter_the_correct_nickname = 0x7f070074;

        public static final int please_enter_the_correct_password = 0x7f070072;

        public static final int please_enter_wechat_number = 0x7f070181;

        public static final int please_keep_the_lunch_box_level = 0x7f070033;

        public static final int please_phone_number = 0x7f0700ea;

        public static final int please_put_flat = 0x7f07015c;

        public static final int please_put_the_device_near_the_phone = 0x7f0700a6;

        public static final int please_set_nickname = 0x7f070027;

        public static final int please_use_zalvatro_number = 0x7f0700ec;

        public static final int post_error = 0x7f070080;

        public static final int post_info_waring = 0x7f070085;

        public static final int post_return_id_and_token = 0x7f070197;

        public static final int public_mode = 0x7f070135;

        public static final int public_mode_hint = 0x7f070138;

        public static final int pull_to_refresh = 0x7f0700f2;

        public static final int pumping_interruption = 0x7f070037;

        public static final int pumping_interruption_waring = 0x7f070038;

        public static final int put_new_number = 0x7f0700fa;

        public static final int put_the_spoon_in_the_boiling_water = 0x7f070189;

        public static final int put_the_spoon_in_the_boiling_water_1 = 0x7f07018a;

        public static final int red_light = 0x7f070154;

        public static final int red_light_flashing_power_shortage = 0x7f070164;

        public static final int red_light_low_battery = 0x7f07015d;

        public static final int red_light_uneven = 0x7f07015b;

        public static final int refreshing = 0x7f0700f4;

        public static final int reg = 0x7f070068;

        public static final int reg_agree = 0x7f07006d;

        public static final int reg_waring = 0x7f07007e;

        public static final int register_name_digits = 0x7f07009f;

        public static final int release_to_refresh = 0x7f0700f3;

        public static final int relieve_bound = 0x7f07016d;

        public static final int relieve_bound_hint = 0x7f07016f;

        public static final int relieve_bound_subtitle = 0x7f07016e;

        public static final int remaining_capacity = 0x7f07010a;

        public static final int remind_mode = 0x7f070139;

        public static final int remind_mode_hint = 0x7f07013a;

        public static final int remind_speed_danger = 0x7f07011e;

        public static final int remind_speed_safe = 0x7f07011f;

        public static final int remind_spoon_danger = 0x7f070121;

        public static final int remind_spoon_safe = 0x7f070120;

        public static final int remind_temp_danger_high = 0x7f07011b;

        public static final int remind_temp_danger_low = 0x7f07011c;

        public static final int remind_temp_safe = 0x7f07011d;

        public static final int remind_time_danger = 0x7f070123;

        public static final int remind_time_safe = 0x7f070122;

        public static final int reset = 0x7f07013e;

        public static final int reset_password_waring = 0x7f070084;

        public static final int reset_pwd = 0x7f0700f1;

        public static final int restore_factory_settings = 0x7f070178;

        public static final int restore_factory_settings_hint = 0x7f070179;

        public static final int safe_remind = 0x7f070137;

        public static final int safe_remind_hint = 0x7f07013d;

        public static final int scan_again = 0x7f070092;

        public static final int scan_none_device_hint = 0x7f070050;

        public static final int scan_to_some_boxs = 0x7f07004f;

        public static final int scan_to_some_device_hint = 0x7f070051;

        public static final int scan_to_some_spoons = 0x7f0700b8;

        public static final int scaning_device = 0x7f0700a7;

        public static final int score_0_59 = 0x7f0700d5;

        public static final int score_60_79 = 0x7f0700d6;

        public static final int score_80_89 = 0x7f0700d7;

        public static final int score_90 = 0x7f0700d8;

        public static final int select_device_type = 0x7f070046;

        public static final int select_mode = 0x7f070134;

        public static final int send_again = 0x7f0700a3;

        public static final int set_device_name = 0x7f07004c;

        public static final int set_device_name_edit_hint = 0x7f07004d;

        public static final int set_device_name_hint = 0x7f07004e;

        public static final int set_nickname = 0x7f070021;

        public static final int set_password = 0x7f07008b;

        public static final int set_phone_number_info = 0x7f07009d;

        public static final int set_success = 0x7f070150;

        public static final int share = 0x7f07010c;

        public static final int show_difference = 0x7f0700e7;

        public static final int show_verifiction_remind = 0x7f0700a2;

        public static final int smart_lunch_box = 0x7f070048;

        public static final int some_time = 0x7f070058;

        public static final int speed_0_10 = 0x7f0700d9;

        public static final int speed_10_20 = 0x7f0700da;

        public static final int speed_20_30 = 0x7f0700db;

        public static final int spoon_is_not_around = 0x7f0700b5;

        public static final int start_new_task = 0x7f070182;

        public static final int still_eating = 0x7f07009a;

        public static final int suggest = 0x7f070110;

        public static final int suggest_and_feedback = 0x7f070173;

        public static final int system_error = 0x7f07007b;

        public static final int zalvatro_slogan = 0x7f070065;

        public static final int temp_0_39 = 0x7f0700de;

        public static final int temp_0_40 = 0x7f0700dc;

        public static final int temp_40_45 = 0x7f0700dd;

        public static final int temp_healtch_hint = 0x7f070142;

        public static final int temp_number_43 = 0x7f07014b;

        public static final int temp_number_55 = 0x7f07014c;

        public static final int temp_remind = 0x7f070136;

        public static final int temp_remind_red_hint = 0x7f07013b;

        public static final int temp_remind_yellow_hint = 0x7f07013c;

        public static final int temp_safe = 0x7f070143;

        public static final int temp_safe_for_adult = 0x7f070148;

        public static final int temp_safe_for_baby = 0x7f070147;

        public static final int temp_safe_hint = 0x7f070141;

        public static final int temperature_inside_the_lunch_box = 0x7f070041;

        public static final int temperature_measurement = 0x7f070111;

        public static final int text_break = 0x7f07008f;

        public static final int text_protocol = 0x7f07019e;

        public static final int the_fresh_time = 0x7f07003d;

        public static final int this_month = 0x7f0700cb;

        public static final int this_time = 0x7f07010d;

        public static final int this_week = 0x7f0700cd;

        public static final int this_year = 0x7f0700c9;

        public static final int three_point = 0x7f070100;

        public static final int time_error = 0x7f0700f7;

        public static final int time_reg = 0x7f070069;

        public static final int title_activity_complete_use = 0x7f07019c;

        public static final int title_activity_display_success_phone = 0x7f070199;

        public static final int title_activity_guide = 0x7f07019f;

        public static final int title_activity_protocol = 0x7f07019d;

        public static final int title_activity_version = 0x7f070194;

        public static final int title_appetite = 0x7f0700c6;

        public static final int title_bind_verification = 0x7f0700a0;

        public static final int title_diet_real_share = 0x7f070191;

        public static final int title_diet_time = 0x7f0700c7;

        public static final int title_kindly_reminder = 0x7f07012c;

        public static final int title_put_sex = 0x7f0700c1;

        public static final int title_set_age = 0x7f0700be;

        public static final int title_set_height = 0x7f0700bf;

        public static final int title_set_weight = 0x7f0700c0;

        public static final int title_speed = 0x7f0700c4;

        public static final int title_temp = 0x7f0700c5;

        public static final int title_total_score = 0x7f0700c3;

        public static final int title_user_bind = 0x7f0700bd;

        public static final int today = 0x7f0700cf;

        public static final int try_again = 0x7f070052;

        public static final int try_again_next_time = 0x7f070133;

        public static final int two_line = 0x7f070125;

        public static final int unbound_spoon = 0x7f0700ba;

        public static final int unbundling_device = 0x7f070024;

        public static final int updated_just_now = 0x7f0700f6;

        public static final int url_Acceleration = 0x7f07000c;

        public static final int url_AddBondDevice = 0x7f07000f;

        public static final int url_BoxPreservation = 0x7f07000b;

        public static final int url_ChangePhone = 0x7f070007;

        public static final int url_DelBondDevice = 0x7f070010;

        public static final int url_GetBondDevice = 0x7f070011;

        public static final int url_GetLastPreservation = 0x7f070014;

        public static final int url_Palstance = 0x7f07000d;

        public static final int url_Pressure = 0x7f07000e;

        public static final int url_checkcodebond = 0x7f070005;

        public static final int url_checkcodeforget = 0x7f070006;

        public static final int url_createUser = 0x7f070003;

        public static final int url_feedback = 0x7f070012;

        public static final int url_getUser = 0x7f070013;

        public static final int url_isexistphone = 0x7f070002;

        public static final int url_modifypassword = 0x7f070008;

        public static final int url_sendcheckcode = 0x7f070004;

        public static final int url_server = 0x7f070000;

        public static final int url_updateuser = 0x7f070009;

        public static final int url_uploadLogo = 0x7f07000a;

        public static final int url_user_login = 0x7f070001;

        public static final int use_new_phone_number = 0x7f070128;

        public static final int user_information = 0x7f070195;

        public static final int user_protocol = 0x7f07006a;

        public static final int verification_waring = 0x7f070077;

        public static final int version_seria_number = 0x7f07017d;

        public static final int version_update = 0x7f070177;

        public static final int week = 0x7f0700cc;

        public static final int what_is_eat_time = 0x7f07005a;

        public static final int year = 0x7f0700c8;

        public static final int yellow_light = 0x7f070156;

        public static final int yellow_light_charging = 0x7f070165;

        public static final int yellow_light_flashing = 0x7f070155;

        public static final int yellow_light_flashing_memory_is_full_hint = 0x7f070167;

        public static final int yellow_light_high_temp_alert = 0x7f070162;

        public static final int yellow_light_high_temp_alert_hint = 0x7f070163;

        public static final int yellow_light_overdue = 0x7f070159;

    }

    public static final class style {
        public static final int Activity_Theme = 0x7f080000;
        public static final int AnimHead = 0x7f080015;
        public static final int Animation_alpha = 0x7f080009;
        public static final int Animation_down_top = 0x7f080008;
        public static final int Animation_left_right = 0x7f08000b;
        public static final int Animation_top_down = 0x7f08000a;
        public static final int Dialog = 0x7f08001b;
        public static final int IMTheme_Transparent = 0x7f080017;
        public static final int ImageScale = 0x7f080016;
        public static final int ImageloadingDialogStyle = 0x7f080014;
        public static final int Widget_GifView = 0x7f08000c;
        public static final int back_button_style = 0x7f080002;
        public static final int back_button_text_in_left_arroy_style = 0x7f080003;
        public static final int back_button_white_style = 0x7f080001;
        public static final int blue_button_white_font = 0x7f08000e;
        public static final int colse_text_in_left_style = 0x7f080004;
        public static final int cumulative_data_number = 0x7f08001f;
        public static final int cumulative_data_text = 0x7f08001e;
        public static final int date_today_style = 0x7f080018;
        public static final int date_week_month_year_style = 0x7f080019;
        public static final int edit_text_white_style = 0x7f080007;
        public static final int healtch_number = 0x7f08002a;
        public static final int healtch_number_unit = 0x7f08002b;
        public static final int line_edit_text = 0x7f080012;
        public static final int listView_big_word = 0x7f080024;
        public static final int listView_samll_word = 0x7f080025;
        public static final int load_dialog = 0x7f08002c;
        public static final int personal_center_item_style = 0x7f080013;
        public static final int style_scan_spoon = 0x7f08001a;
        public static final int style_verification_number = 0x7f08001c;
        public static final int style_verification_number_black = 0x7f08001d;
        public static final int stylebigword = 0x7f080020;
        public static final int styledietword = 0x7f080026;
        public static final int stylesScore = 0x7f080027;
        public static final int stylesamllword = 0x7f080021;
        public static final int temp_number = 0x7f080028;
        public static final int temp_number_unit = 0x7f080029;
        public static final int temp_number_word = 0x7f080022;
        public static final int temp_unit_word = 0x7f080023;
        public static final int theme = 0x7f08002d;
        public static final int title_separation_line = 0x7f080011;
        public static final int title_view_background = 0x7f08000f;
        public static final int ui_title_linear_layout = 0x7f080005;
        public static final int ui_title_relative_layout = 0x7f080006;
        public static final int view_background = 0x7f080010;
        public static final int white_button_blue_font = 0x7f08000d;

    }

    public static final class styleable {

        public static final int CustomGridLayout_itemMargin = 1;

        public static final int CustomGridLayout_numColumns = 0;

        public static final int CustomTheme_gifViewStyle = 0;

        public static final int GifView_gif = 0;

        public static final int GifView_paused = 1;

        public static final int windows_background = 0;

        public static final int windows_layout_width = 2;

        public static final int windows_max = 5;

        public static final int windows_progress = 6;

        public static final int windows_progressDrawable = 1;

        public static final int windows_textColor = 3;

        public static final int windows_textSize = 4;

        public static final int windows_thumb = 7;

        public static final int windows_thumbSize = 8;

        public static final int[] CustomGridLayout = {0x7f010000, 0x7f010001};

        public static final int[] CustomTheme = {0x7f01000d};

        public static final int[] GifView = {0x7f01000b, 0x7f01000c};

        public static final int[] windows = {0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a};

    }


}
