package com.wellevel.ytk;

public final class R {

  private R() {}

  public static final class anim {

    public static final int dialog_bottom_enter = 2130771998;

    public static final int dialog_bottom_exit = 2130771999;

    private anim() {}
  }

  public static final class attr {

    public static final int animationDuration = 2130968635;

    public static final int border_color = 2130968727;

    public static final int border_width = 2130968728;

    public static final int captchaHeight = 2130968773;

    public static final int captchaWidth = 2130968774;

    public static final int closedHandle = 2130968864;

    public static final int content = 2130968950;

    public static final int decreaseButton = 2130969009;

    public static final int handle = 2130969192;

    public static final int idleTimeout = 2130969226;

    public static final int increaseButton = 2130969236;

    public static final int leftBackground = 2130969380;

    public static final int leftText = 2130969382;

    public static final int leftTextColor = 2130969383;

    public static final int leftTextSize = 2130969384;

    public static final int linearFlying = 2130969392;

    public static final int matchDeviation = 2130969422;

    public static final int openedHandle = 2130969600;

    public static final int position = 2130969639;

    public static final int rightBackground = 2130969678;

    public static final int rightText = 2130969680;

    public static final int rightTextColor = 2130969681;

    public static final int rightTextSize = 2130969682;

    public static final int title = 2130969953;

    public static final int titleTextColor = 2130969965;

    public static final int titleTextSize = 2130969967;

    public static final int transitionDrawable = 2130969997;

    public static final int transitionDrawableLength = 2130969998;

    public static final int transitionTextColorDown = 2130970003;

    public static final int transitionTextColorUp = 2130970004;

    public static final int weight = 2130970042;

    private attr() {}
  }

  public static final class color {

    public static final int air_text = 2131099677;

    public static final int aliceblue = 2131099678;

    public static final int antiquewhite = 2131099681;

    public static final int app_background_color = 2131099682;

    public static final int app_bgc_gray = 2131099683;

    public static final int app_button_color = 2131099684;

    public static final int app_button_text_color = 2131099685;

    public static final int app_capture_shezhi = 2131099686;

    public static final int app_color = 2131099687;

    public static final int app_color2 = 2131099688;

    public static final int app_gray1 = 2131099689;

    public static final int aqua = 2131099690;

    public static final int aquamarine = 2131099691;

    public static final int authorization = 2131099692;

    public static final int azure = 2131099693;

    private color() {}

    public static final int baise = 2131099698;

    public static final int baised = 2131099699;

    public static final int banner_normal = 2131099703;

    public static final int banner_selected = 2131099704;

    public static final int beige = 2131099705;

    public static final int bg_color = 2131099706;

    public static final int bisque = 2131099707;

    public static final int black = 2131099708;

    public static final int blanchedalmond = 2131099709;

    public static final int blue = 2131099710;

    public static final int blue_light = 2131099711;

    public static final int blueviolet = 2131099712;

    public static final int border_clo = 2131099713;

    public static final int brown = 2131099720;

    public static final int burlywood = 2131099721;

    public static final int button_text_color = 2131099724;

    public static final int cadetblue = 2131099725;

    public static final int chartreuse = 2131099730;

    public static final int chocolate = 2131099731;

    public static final int colorAccent = 2131099732;

    public static final int colorPrimary = 2131099736;

    public static final int colorPrimaryDark = 2131099737;

    public static final int color_333333 = 2131099745;

    public static final int color_55ceac = 2131099746;

    public static final int color_646464 = 2131099747;

    public static final int color_d7d7d7 = 2131099748;

    public static final int color_eeeeee = 2131099749;

    public static final int color_f4f4f4 = 2131099750;

    public static final int color_jiazaizhong = 2131099751;

    public static final int colortheme = 2131099755;

    public static final int coral = 2131099767;

    public static final int cornflowerblue = 2131099768;

    public static final int cornsilk = 2131099769;

    public static final int coupon_youhui_color = 2131099770;

    public static final int crimson = 2131099771;

    public static final int cyan = 2131099772;

    public static final int darkblue = 2131099773;

    public static final int darkcyan = 2131099774;

    public static final int darkgoldenrod = 2131099775;

    public static final int darkgray = 2131099776;

    public static final int darkgreen = 2131099777;

    public static final int darkgrey = 2131099778;

    public static final int darkkhaki = 2131099779;

    public static final int darkmagenta = 2131099780;

    public static final int darkolivegreen = 2131099781;

    public static final int darkorange = 2131099782;

    public static final int darkorchid = 2131099783;

    public static final int darkred = 2131099784;

    public static final int darksalmon = 2131099785;

    public static final int darkseagreen = 2131099786;

    public static final int darkslateblue = 2131099787;

    public static final int darkslategray = 2131099788;

    public static final int darkslategrey = 2131099789;

    public static final int darkturquoise = 2131099790;

    public static final int darkviolet = 2131099791;

    public static final int deeppink = 2131099792;

    public static final int deepskyblue = 2131099793;

    public static final int dimgray = 2131099836;

    public static final int dimgrey = 2131099837;

    public static final int dodgerblue = 2131099839;

    public static final int firebrick = 2131099850;

    public static final int floralwhite = 2131099851;

    public static final int forestgreen = 2131099854;

    public static final int fuchsia = 2131099855;

    public static final int gainsboro = 2131099856;

    public static final int ghostwhite = 2131099857;

    public static final int gold = 2131099858;

    public static final int goldenrod = 2131099859;

    public static final int gray = 2131099860;

    public static final int gray_fee = 2131099861;

    public static final int gray_plus = 2131099862;

    public static final int green = 2131099863;

    public static final int green_light = 2131099864;

    public static final int greenyellow = 2131099865;

    public static final int grey = 2131099866;

    public static final int grey_tel = 2131099867;

    public static final int home_background = 2131099870;

    public static final int home_text1 = 2131099871;

    public static final int home_text2 = 2131099872;

    public static final int honeydew = 2131099873;

    public static final int hotpink = 2131099874;

    public static final int indianred = 2131099877;

    public static final int indigo = 2131099879;

    public static final int ivory = 2131099881;

    public static final int khaki = 2131099882;

    public static final int lavender = 2131099883;

    public static final int lavenderblush = 2131099884;

    public static final int lawngreen = 2131099885;

    public static final int lemonchiffon = 2131099886;

    public static final int light_black = 2131099887;

    public static final int lightblue = 2131099888;

    public static final int lightcoral = 2131099889;

    public static final int lightcyan = 2131099890;

    public static final int lightgoldenrodyellow = 2131099891;

    public static final int lightgray = 2131099892;

    public static final int lightgreen = 2131099893;

    public static final int lightpink = 2131099894;

    public static final int lightsalmon = 2131099895;

    public static final int lightseagreen = 2131099896;

    public static final int lightskyblue = 2131099897;

    public static final int lightslategray = 2131099898;

    public static final int lightslategrey = 2131099899;

    public static final int lightsteelblue = 2131099900;

    public static final int lightyellow = 2131099901;

    public static final int lime = 2131099907;

    public static final int limegreen = 2131099908;

    public static final int linen = 2131099909;

    public static final int magenta = 2131100323;

    public static final int maroon = 2131100324;

    public static final int mediumaquamarine = 2131100490;

    public static final int mediumblue = 2131100491;

    public static final int mediumorchid = 2131100492;

    public static final int mediumpurple = 2131100493;

    public static final int mediumseagreen = 2131100494;

    public static final int mediumslateblue = 2131100495;

    public static final int mediumspringgreen = 2131100496;

    public static final int mediumturquoise = 2131100497;

    public static final int mediumvioletred = 2131100498;

    public static final int midnightblue = 2131100499;

    public static final int mintcream = 2131100500;

    public static final int mistyrose = 2131100501;

    public static final int moccasin = 2131100502;

    public static final int navajowhite = 2131100558;

    public static final int navpage = 2131100559;

    public static final int navy = 2131100560;

    public static final int oldlace = 2131100564;

    public static final int olive = 2131100565;

    public static final int olivedrab = 2131100566;

    public static final int orange = 2131100567;

    public static final int orange_light = 2131100568;

    public static final int orangered = 2131100569;

    public static final int orchid = 2131100570;

    public static final int order_background = 2131100571;

    public static final int palegoldenrod = 2131100572;

    public static final int palegreen = 2131100573;

    public static final int paleturquoise = 2131100574;

    public static final int palevioletred = 2131100575;

    public static final int papayawhip = 2131100576;

    public static final int peachpuff = 2131100577;

    public static final int peru = 2131100578;

    public static final int pink = 2131100579;

    public static final int plum = 2131100580;

    public static final int powderblue = 2131100581;

    public static final int purple = 2131100591;

    public static final int ques_background = 2131100607;

    public static final int ques_list = 2131100608;

    public static final int ques_list_background = 2131100609;

    public static final int ques_text1 = 2131100610;

    public static final int ques_text2 = 2131100611;

    public static final int red = 2131100612;

    public static final int red_able = 2131100613;

    public static final int red_back = 2131100614;

    public static final int red_dis = 2131100615;

    public static final int red_light = 2131100616;

    public static final int redpacket_layout = 2131100617;

    public static final int redpacket_textview = 2131100618;

    public static final int rosybrown = 2131100621;

    public static final int royalblue = 2131100622;

    public static final int saddlebrown = 2131100623;

    public static final int salmon = 2131100624;

    public static final int sandybrown = 2131100625;

    public static final int scanqr = 2131100626;

    public static final int seagreen = 2131100627;

    public static final int seashell = 2131100628;

    public static final int sienna = 2131100634;

    public static final int silver = 2131100635;

    public static final int skyblue = 2131100636;

    public static final int slateblue = 2131100637;

    public static final int slategray = 2131100638;

    public static final int slategrey = 2131100639;

    public static final int snow = 2131100663;

    public static final int springgreen = 2131100667;

    public static final int steelblue = 2131100668;

    public static final int tan = 2131100676;

    public static final int teal = 2131100677;

    public static final int text_clo = 2131100678;

    public static final int text_gray = 2131100680;

    public static final int thistle = 2131100681;

    public static final int tomato = 2131100683;

    public static final int topbar_color = 2131100686;

    public static final int topbar_color1 = 2131100687;

    public static final int topbar_color2 = 2131100688;

    public static final int topbar_color3 = 2131100689;

    public static final int topbar_title_text_color = 2131100690;

    public static final int transparent_gray = 2131100691;

    public static final int transparent_gray_img = 2131100692;

    public static final int turquoise = 2131100693;

    public static final int tv_b_gray_color = 2131100694;

    public static final int user_background1 = 2131100695;

    public static final int user_background2 = 2131100696;

    public static final int user_background_white = 2131100697;

    public static final int user_text = 2131100698;

    public static final int violet = 2131100699;

    public static final int weixuan = 2131100700;

    public static final int wheat = 2131100701;

    public static final int white = 2131100702;

    public static final int whiteSmoke = 2131100703;

    public static final int white_drak = 2131100704;

    public static final int whitesmoke = 2131100705;

    public static final int xuanzhong = 2131100706;

    public static final int yellow = 2131100707;

    public static final int yue_color = 2131100708;
  }

  public static final class dimen {

    public static final int bd_im_push_title_size = 2131165272;

    public static final int dimens_20dp = 2131165333;

    public static final int navi_dimens_15dp = 2131165979;

    public static final int navi_dimens_1dp = 2131165980;

    public static final int navi_dimens_40dp = 2131165981;

    public static final int navi_dimens_45dp = 2131165982;

    private dimen() {}

    public static final int table_text_sp = 2131166025;
  }

  public static final class drawable {

    public static final int actionsheet_bottom_normal = 2131230840;

    public static final int airpack_background1 = 2131230846;

    public static final int airpack_pack = 2131230847;

    public static final int airpark_background = 2131230848;

    public static final int airport = 2131230849;

    public static final int airport_header = 2131230850;

    public static final int airport_hotel = 2131230851;

    public static final int airport_hotel2 = 2131230852;

    public static final int airport_hotel3 = 2131230853;

    public static final int airport_hotel_background = 2131230854;

    public static final int airport_hotel_pack = 2131230855;

    public static final int airport_hotel_pack1 = 2131230856;

    public static final int airport_hotel_pack2 = 2131230857;

    public static final int alipay48 = 2131230858;

    public static final int arrow_left = 2131230859;

    public static final int arrow_left2 = 2131230860;

    public static final int arrow_left3 = 2131230861;

    public static final int arrow_left_new = 2131230862;

    public static final int arrow_right_red = 2131230863;

    public static final int background = 2131230866;

    public static final int background1 = 2131230867;

    public static final int background1_095 = 2131230868;

    public static final int background1_1_pack = 2131230869;

    public static final int background1_2_pack = 2131230870;

    public static final int background1_3_pack = 2131230871;

    public static final int background1_pack = 2131230872;

    public static final int background1_search_bar = 2131230873;

    public static final int background2 = 2131230874;

    public static final int background3 = 2131230875;

    public static final int background3_095 = 2131230876;

    public static final int background4 = 2131230877;

    public static final int background4_095 = 2131230878;

    public static final int background5 = 2131230879;

    public static final int background5_095 = 2131230880;

    public static final int background5_1_095 = 2131230881;

    public static final int background5_2_095 = 2131230882;

    public static final int background5_3_095 = 2131230883;

    public static final int background_2 = 2131230884;

    public static final int background_area2 = 2131230885;

    public static final int background_area_095 = 2131230886;

    public static final int background_last = 2131230887;

    public static final int background_park_095 = 2131230888;

    public static final int background_sinday_095 = 2131230889;

    public static final int background_stores2 = 2131230890;

    public static final int banner095_def1 = 2131230891;

    public static final int banner095_def2 = 2131230892;

    public static final int banner095_def3 = 2131230893;

    public static final int banner22_def1 = 2131230894;

    public static final int banner_skin1 = 2131230895;

    public static final int banner_skin2 = 2131230896;

    public static final int banner_skin3 = 2131230897;

    public static final int beijing4 = 2131230899;

    public static final int bennia = 2131230900;

    public static final int bg_btn_outline_gray = 2131230901;

    public static final int bg_capsule_btn = 2131230902;

    public static final int bg_captcha = 2131230903;

    public static final int bg_car_input_normal = 2131230904;

    public static final int bg_check_box = 2131230905;

    public static final int bg_check_box_checked = 2131230906;

    public static final int bg_dashed_box = 2131230907;

    public static final int bg_dropdown_rounded = 2131230911;

    public static final int bg_header_btn = 2131230912;

    public static final int bg_location_bubble = 2131230914;

    public static final int bg_order_card = 2131230915;

    public static final int bg_round_blue = 2131230916;

    public static final int bg_search_pill = 2131230917;

    public static final int bg_startprice_selector = 2131230918;

    public static final int blank = 2131230920;

    public static final int bntc = 2131230921;

    public static final int boc_bg_letter = 2131230922;

    public static final int boc_icon_current_eye = 2131230923;

    public static final int book_title_house = 2131230924;

    public static final int btm_home_checked_30x30 = 2131230925;

    public static final int btm_home_checked_95 = 2131230926;

    public static final int btm_home_unchecked_095 = 2131230927;

    public static final int btm_home_unchecked_30x30 = 2131230928;

    public static final int btm_order_checked_095 = 2131230929;

    public static final int btm_order_checked_30x30 = 2131230930;

    public static final int btm_order_unchecked_095 = 2131230931;

    public static final int btm_order_unchecked_30x30 = 2131230932;

    public static final int btm_person_checked_095 = 2131230933;

    public static final int btm_person_checked_30x30 = 2131230934;

    public static final int btm_person_checked_skin = 2131230935;

    public static final int btm_person_unchecked_095 = 2131230936;

    public static final int btm_person_unchecked_30x30 = 2131230937;

    public static final int btm_person_unchecked_skin = 2131230938;

    public static final int btm_question_checked_095 = 2131230939;

    public static final int btm_question_checked_30x30 = 2131230940;

    public static final int btm_question_unchecked_095 = 2131230941;

    public static final int btm_question_unchecked_30x30 = 2131230942;

    public static final int btm_vip_checked_30x30 = 2131230943;

    public static final int btm_vip_unchecked_30x30 = 2131230944;

    public static final int btn_home_checked_skin = 2131230949;

    public static final int btn_home_unchecked_skin = 2131230950;

    public static final int btn_round_bg = 2131230955;

    public static final int btn_round_bg_white = 2131230956;

    public static final int button_background = 2131230957;

    public static final int button_shape_round = 2131230958;

    public static final int button_shape_round_commonts = 2131230959;

    public static final int buttonshape111 = 2131230960;

    public static final int buttonshape222 = 2131230961;

    public static final int buttontongzhi = 2131230962;

    public static final int cb_checked = 2131230963;

    public static final int change1 = 2131230964;

    public static final int checked_false = 2131230965;

    public static final int checked_true = 2131230966;

    public static final int choose_car_num_checked = 2131230967;

    public static final int choose_car_num_unchecked = 2131230968;

    public static final int clear3 = 2131230972;

    public static final int close = 2131230973;

    public static final int close1 = 2131230974;

    public static final int coast = 2131230975;

    public static final int coast_095 = 2131230976;

    public static final int coast_background = 2131230977;

    public static final int coast_pack = 2131230978;

    public static final int common_progress_dialog_progressbar3 = 2131230998;

    public static final int common_progress_dialog_progressbar30 = 2131230999;

    public static final int common_progress_dialog_progressbar31 = 2131231000;

    public static final int common_progressdialog_progressbar_background1 = 2131231001;

    public static final int cost = 2131231002;

    public static final int coupon_image = 2131231003;

    public static final int coupon_wenhao = 2131231004;

    public static final int custom_background1 = 2131231005;

    public static final int custom_background2 = 2131231006;

    public static final int daohang1 = 2131231007;

    public static final int daohang1_095 = 2131231008;

    public static final int daohang2 = 2131231009;

    public static final int daohang2_095 = 2131231010;

    public static final int daohang3 = 2131231011;

    public static final int daohang3_095 = 2131231012;

    public static final int daohang4 = 2131231013;

    public static final int daohang4_095 = 2131231014;

    public static final int daohang5 = 2131231015;

    public static final int daohang5_095 = 2131231016;

    public static final int daohang6 = 2131231017;

    public static final int daohang6_095 = 2131231018;

    public static final int daohang7 = 2131231019;

    public static final int daohang7_095 = 2131231020;

    public static final int daohang8 = 2131231021;

    public static final int daohang8_095 = 2131231022;

    public static final int del = 2131231023;

    public static final int dialog_bg_round = 2131231029;

    public static final int done = 2131231031;

    public static final int down_load = 2131231032;

    public static final int edit = 2131231033;

    public static final int example = 2131231037;

    public static final int example1 = 2131231038;

    public static final int example_xin = 2131231039;

    public static final int example_yuanlai = 2131231040;

    public static final int example_yuanlai_new = 2131231041;

    public static final int example_yuanlai_new3 = 2131231042;

    public static final int export = 2131231122;

    public static final int eye2 = 2131231123;

    public static final int eye_close2 = 2131231124;

    public static final int fanhui = 2131231125;

    public static final int free = 2131231126;

    public static final int free1 = 2131231127;

    public static final int gps_grey = 2131231130;

    public static final int gps_orange = 2131231131;

    public static final int guide = 2131231132;

    public static final int gym = 2131231133;

    public static final int home_button_selector = 2131231134;

    public static final int home_button_skin_selector = 2131231135;

    public static final int home_icon_24dp = 2131231136;

    public static final int home_icon_skin = 2131231137;

    public static final int home_no_icon_24dp = 2131231138;

    public static final int home_no_icon_skin = 2131231139;

    public static final int home_third_img = 2131231140;

    public static final int hospital = 2131231141;

    public static final int hospital_095 = 2131231142;

    public static final int hospital_background = 2131231143;

    public static final int hospital_pack = 2131231144;

    public static final int hot = 2131231145;

    public static final int hot_park_background = 2131231146;

    public static final int hot_park_background2 = 2131231147;

    public static final int hot_park_skin_background1 = 2131231148;

    public static final int hot_park_skin_background2 = 2131231149;

    public static final int hotel = 2131231150;

    public static final int hotel2 = 2131231151;

    public static final int hotel3 = 2131231152;

    public static final int hotel_background = 2131231153;

    public static final int hotel_coupon_icon = 2131231154;

    public static final int hotel_image = 2131231155;

    public static final int hotel_image2 = 2131231156;

    public static final int hotel_image3 = 2131231157;

    public static final int hotel_image4 = 2131231158;

    public static final int hotel_pack = 2131231159;

    public static final int hotel_pack1 = 2131231160;

    public static final int hotel_pack2 = 2131231161;

    public static final int house = 2131231162;

    public static final int hz2_def3 = 2131231163;

    public static final int ic_add_image = 2131231164;

    public static final int ic_airport_095 = 2131231165;

    public static final int ic_arrow_down = 2131231167;

    public static final int ic_arrow_right = 2131231168;

    public static final int ic_bennia = 2131231169;

    public static final int ic_dashboard_black_24dp = 2131231180;

    public static final int ic_home_black_24dp = 2131231181;

    public static final int ic_launcher_background = 2131231183;

    public static final int ic_launcher_foreground = 2131231184;

    public static final int ic_notifications_black_24dp = 2131231192;

    public static final int img = 2131231197;

    public static final int img_1 = 2131231198;

    public static final int img_2 = 2131231199;

    public static final int img_3 = 2131231200;

    public static final int img_4 = 2131231201;

    public static final int img_5 = 2131231202;

    public static final int img_6 = 2131231203;

    public static final int img_7 = 2131231204;

    public static final int item_park_background = 2131231206;

    public static final int jiazaizhong = 2131231207;

    public static final int jiazaizhong1 = 2131231208;

    public static final int jiazaizhong2 = 2131231209;

    public static final int jiazaizhong3 = 2131231210;

    public static final int jiazaizhong4 = 2131231211;

    public static final int jiazaizhong5 = 2131231212;

    public static final int jiazaizhong7 = 2131231213;

    public static final int jiazaizhong8 = 2131231214;

    public static final int jichuquanxian = 2131231215;

    public static final int last_background = 2131231216;

    public static final int lingdang = 2131231217;

    public static final int list_corner_round = 2131231218;

    public static final int list_corner_round_bg = 2131231219;

    public static final int list_corner_round_bottom = 2131231220;

    public static final int list_corner_round_mid = 2131231221;

    public static final int list_corner_round_top = 2131231222;

    public static final int liucheng_def2 = 2131231223;

    public static final int loading = 2131231224;

    public static final int loading_bg = 2131231225;

    public static final int loading_icon = 2131231226;

    public static final int login_btn_shape_default = 2131231227;

    public static final int login_btn_shape_pressed = 2131231228;

    public static final int login_button_round_disenable = 2131231229;

    public static final int login_button_round_enable = 2131231230;

    public static final int marka = 2131231242;

    public static final int market = 2131231243;

    public static final int member_successd1 = 2131231254;

    public static final int member_successd2 = 2131231255;

    public static final int mute_icon = 2131231296;

    public static final int nature = 2131231297;

    public static final int nature_095 = 2131231298;

    public static final int nature_background = 2131231299;

    public static final int nature_pack = 2131231300;

    public static final int near_095 = 2131231302;

    public static final int nocoupon = 2131231303;

    public static final int nopic = 2131231304;

    public static final int normal_edit_shape = 2131231305;

    public static final int nosubway = 2131231306;

    public static final int open_sound_icon = 2131231319;

    public static final int order_button_selector = 2131231320;

    public static final int order_button_skin_selector = 2131231321;

    public static final int order_icon_24dp = 2131231322;

    public static final int order_icon_skin = 2131231323;

    public static final int order_icon_skin_24dp = 2131231324;

    public static final int order_no_icon_24dp = 2131231325;

    public static final int order_no_icon_skin = 2131231326;

    public static final int order_no_icon_skin_24dp = 2131231327;

    public static final int other = 2131231328;

    public static final int pack_up = 2131231329;

    public static final int park_default1 = 2131231330;

    public static final int park_default2 = 2131231331;

    public static final int park_default3 = 2131231332;

    public static final int park_default4 = 2131231333;

    public static final int park_default5 = 2131231334;

    public static final int park_default6 = 2131231335;

    public static final int park_default7 = 2131231336;

    public static final int park_default8 = 2131231337;

    public static final int parkpic = 2131231338;

    public static final int quan = 2131231355;

    public static final int ques_button_selector = 2131231356;

    public static final int ques_button_skin_selector = 2131231357;

    public static final int question_icon_24dp = 2131231358;

    public static final int question_icon_skin = 2131231359;

    public static final int question_icon_skin_24dp = 2131231360;

    public static final int question_no_icon_24dp = 2131231361;

    public static final int question_no_icon_skin = 2131231362;

    public static final int question_no_icon_skin_24dp = 2131231363;

    public static final int reset_location = 2131231364;

    public static final int right = 2131231365;

    public static final int right_arrow = 2131231366;

    public static final int round_bg_blue = 2131231367;

    public static final int rounded_bg = 2131231368;

    public static final int rounded_bg2 = 2131231369;

    public static final int rounded_bg_gray = 2131231370;

    public static final int rounded_corner = 2131231371;

    public static final int rounded_image = 2131231372;

    public static final int school = 2131231373;

    public static final int search_icon = 2131231375;

    public static final int search_icon2 = 2131231376;

    public static final int selector_track = 2131231378;

    public static final int send = 2131231379;

    public static final int service = 2131231380;

    public static final int shadow_background1 = 2131231381;

    public static final int shape_bottom_sheet_bg = 2131231387;

    public static final int shape_bottom_sheet_dialog = 2131231388;

    public static final int shape_btn_map_search = 2131231389;

    public static final int shape_corner = 2131231390;

    public static final int shape_corner_small = 2131231391;

    public static final int shape_default_hotel_bg = 2131231393;

    public static final int shape_edit_map_search = 2131231394;

    public static final int shape_key_gray = 2131231397;

    public static final int shape_key_white = 2131231398;

    public static final int shape_member = 2131231399;

    public static final int shape_radius = 2131231400;

    public static final int shape_radius2 = 2131231401;

    public static final int shape_radius_car_num = 2131231402;

    public static final int shape_radius_et_sp_num = 2131231403;

    public static final int shape_radius_park_info = 2131231404;

    public static final int shape_radius_park_info2 = 2131231405;

    public static final int shape_radius_search_btn = 2131231406;

    public static final int shape_top_corner_no_bottom_line = 2131231408;

    public static final int shape_top_corner_no_bottom_line_order = 2131231409;

    public static final int shouqing = 2131231410;

    public static final int spinner_down_shape = 2131231459;

    public static final int star_blue = 2131231550;

    public static final int star_gray = 2131231551;

    public static final int subway = 2131231552;

    public static final int subway_095 = 2131231553;

    public static final int subway_pack = 2131231554;

    public static final int tankuang = 2131231555;

    public static final int test_user_img = 2131231557;

    public static final int text_underline = 2131231559;

    public static final int toushu = 2131231562;

    public static final int touxiang = 2131231563;

    public static final int track_off = 2131231564;

    public static final int track_on = 2131231565;

    public static final int train = 2131231566;

    public static final int train2_095 = 2131231567;

    public static final int train_095 = 2131231568;

    public static final int trainpack_background = 2131231569;

    public static final int trainpack_pack = 2131231570;

    public static final int tui_top = 2131231571;

    public static final int user_button_selector = 2131231572;

    public static final int user_button_skin_selector = 2131231573;

    public static final int user_icon_24dp = 2131231574;

    public static final int user_icon_skin_24dp = 2131231575;

    public static final int user_no_icon_24dp = 2131231576;

    public static final int user_no_icon_skin_24dp = 2131231577;

    public static final int user_type_member = 2131231578;

    public static final int video = 2131231579;

    public static final int video2 = 2131231580;

    public static final int video_controler_bottom_bg = 2131231581;

    public static final int video_controler_top_bg = 2131231582;

    public static final int video_gray = 2131231583;

    public static final int video_gray2 = 2131231584;

    public static final int view = 2131231585;

    public static final int vip = 2131231586;

    public static final int vip_1 = 2131231587;

    public static final int vip_10 = 2131231588;

    public static final int vip_11 = 2131231589;

    public static final int vip_12 = 2131231590;

    public static final int vip_2 = 2131231591;

    public static final int vip_3 = 2131231592;

    public static final int vip_4 = 2131231593;

    public static final int vip_5 = 2131231594;

    public static final int vip_6 = 2131231595;

    public static final int vip_7 = 2131231596;

    public static final int vip_8 = 2131231597;

    public static final int vip_9 = 2131231598;

    public static final int vip_button_selector = 2131231599;

    public static final int wx100 = 2131231602;

    public static final int wx_bennia = 2131231603;

    public static final int xiangtu_down = 2131231604;

    public static final int xiangtu_up = 2131231605;

    private drawable() {}
  }

  public static final class id {

    public static final int LinearLayout1 = 2131361797;

    public static final int RelativeLayout2 = 2131361800;

    public static final int about_top = 2131361808;

    public static final int about_us = 2131361809;

    public static final int add_car_num = 2131361873;

    public static final int add_sub = 2131361874;

    public static final int airport = 2131361877;

    public static final int airport_hotel = 2131361878;

    public static final int andRatingBar = 2131361884;

    public static final int andRatingBar_comment = 2131361885;

    public static final int answer_content = 2131361888;

    public static final int appname = 2131361891;

    public static final int area = 2131361893;

    public static final int area_code = 2131361894;

    public static final int area_int = 2131361895;

    public static final int area_out = 2131361896;

    public static final int arrow_keyword = 2131361898;

    public static final int banner = 2131361906;

    public static final int banner_iv = 2131361908;

    public static final int bg_check_box_check = 2131361915;

    public static final int blank = 2131361916;

    public static final int bottom = 2131361918;

    public static final int bottom_test = 2131361919;

    public static final int btnChangeSkin = 2131361925;

    public static final int btn_add_car_num = 2131361927;

    public static final int btn_apply_cancel = 2131361928;

    public static final int btn_back_list = 2131361929;

    public static final int btn_book = 2131361930;

    public static final int btn_cancel_order = 2131361931;

    public static final int btn_canceling = 2131361932;

    public static final int btn_cancelled = 2131361933;

    public static final int btn_change_comment = 2131361934;

    public static final int btn_choose_coupon = 2131361935;

    public static final int btn_comment = 2131361936;

    public static final int btn_commit = 2131361937;

    public static final int btn_commit_loc = 2131361938;

    public static final int btn_confirm = 2131361939;

    public static final int btn_confirm_date = 2131361940;

    public static final int btn_confirm_pay = 2131361941;

    public static final int btn_connact = 2131361942;

    public static final int btn_del = 2131361943;

    public static final int btn_dialog_book = 2131361944;

    public static final int btn_dialog_done = 2131361946;

    public static final int btn_get_loc = 2131361948;

    public static final int btn_go_pay = 2131361949;

    public static final int btn_hotel_home = 2131361950;

    public static final int btn_hotel_mine = 2131361951;

    public static final int btn_hotel_order = 2131361952;

    public static final int btn_menu_done = 2131361954;

    public static final int btn_pay = 2131361956;

    public static final int btn_search = 2131361957;

    public static final int btn_search_hotel = 2131361958;

    public static final int btn_send = 2131361959;

    public static final int btn_submit_order = 2131361962;

    public static final int btn_to_use_coupon = 2131361963;

    public static final int btn_updateRemark = 2131361965;

    public static final int btn_view_record = 2131361966;

    public static final int btn_weiyue = 2131361967;

    public static final int btn_yjc = 2131361968;

    public static final int button_layout = 2131361970;

    public static final int buyong = 2131361971;

    public static final int call_top = 2131361974;

    public static final int cancel = 2131361975;

    public static final int car_id = 2131361978;

    public static final int car_id_input = 2131361979;

    public static final int car_num_container = 2131361980;

    public static final int charge_table = 2131361991;

    public static final int charge_tableLayout = 2131361992;

    public static final int charge_tableLayout1 = 2131361993;

    public static final int charge_table_layout = 2131361994;

    public static final int check_wx = 2131361995;

    public static final int check_zfb = 2131361996;

    public static final int choose_coupon = 2131361999;

    public static final int choose_coupon_image = 2131362000;

    public static final int circle_edit = 2131362004;

    public static final int city_side_bar = 2131362008;

    public static final int clear_number = 2131362013;

    public static final int coast = 2131362020;

    public static final int comment_content = 2131362024;

    public static final int comment_content_list = 2131362025;

    public static final int comment_listview = 2131362026;

    public static final int common_customer = 2131362027;

    public static final int common_information = 2131362036;

    public static final int common_remain_freeline = 2131362037;

    public static final int constraint = 2131362040;

    public static final int coupon_container = 2131362050;

    public static final int coupon_expired_time = 2131362051;

    public static final int coupon_explian_top = 2131362052;

    public static final int coupon_name = 2131362053;

    public static final int coupon_num = 2131362054;

    public static final int coupon_submitchange = 2131362055;

    public static final int coupon_type = 2131362056;

    public static final int cover_view = 2131362057;

    public static final int cover_view_img = 2131362058;

    public static final int cover_view_img_container = 2131362059;

    public static final int cover_view_img_pausebtn = 2131362060;

    public static final int cover_view_img_playbtn = 2131362061;

    public static final int cover_view_img_progress = 2131362062;

    public static final int cv_confirm_tag = 2131362070;

    public static final int cv_dialog_rate_plan = 2131362071;

    public static final int cv_rate_plan = 2131362072;

    public static final int daibo_no = 2131362073;

    public static final int daibo_table_layout = 2131362074;

    public static final int daibo_tip = 2131362075;

    public static final int daibo_type = 2131362076;

    public static final int daibo_yes = 2131362077;

    public static final int daishouhuo = 2131362078;

    public static final int daohang = 2131362079;

    public static final int dashed_line = 2131362081;

    public static final int day = 2131362085;

    public static final int detail_banner = 2131362099;

    public static final int dialog_button_layout = 2131362102;

    public static final int dialog_cancel = 2131362103;

    public static final int dialog_last = 2131362104;

    public static final int dialog_last1 = 2131362105;

    public static final int dialog_layout1 = 2131362106;

    public static final int dialog_layout2 = 2131362107;

    public static final int dialog_lisense = 2131362108;

    public static final int dialog_msg = 2131362109;

    public static final int dialog_ok = 2131362110;

    public static final int dialog_privacy = 2131362111;

    public static final int dialog_title = 2131362114;

    public static final int dialog_title1 = 2131362115;

    public static final int ding_buy = 2131362117;

    public static final int ding_money = 2131362118;

    public static final int discount_endtime = 2131362124;

    public static final int display_feedback_top = 2131362126;

    public static final int download_states_notyfy = 2131362129;

    public static final int drawer_layout = 2131362138;

    public static final int et_captcha = 2131362153;

    public static final int et_city_search = 2131362154;

    public static final int et_contact_name = 2131362155;

    public static final int et_content = 2131362156;

    public static final int et_hotel_keyword = 2131362157;

    public static final int et_input_owner_name = 2131362159;

    public static final int et_input_owner_tel = 2131362160;

    public static final int et_input_park_addr = 2131362161;

    public static final int et_input_park_num = 2131362162;

    public static final int et_invite_code = 2131362163;

    public static final int et_park_name = 2131362165;

    public static final int et_phone = 2131362166;

    public static final int et_room_count = 2131362168;

    public static final int et_search = 2131362169;

    public static final int et_search_map = 2131362170;

    public static final int et_searchtext = 2131362171;

    public static final int et_sp_car_num = 2131362172;

    public static final int exo_duration = 2131362187;

    public static final int exo_pause = 2131362202;

    public static final int exo_play = 2131362203;

    public static final int exo_position = 2131362206;

    public static final int exo_progress = 2131362208;

    public static final int export = 2131362226;

    public static final int face_progressBar = 2131362227;

    public static final int fake_nav_bar = 2131362229;

    public static final int feedback = 2131362230;

    public static final int feedback_answer = 2131362231;

    public static final int feedback_content = 2131362232;

    public static final int feedback_images_container = 2131362233;

    public static final int feedback_images_grid = 2131362234;

    public static final int feedback_question_content = 2131362235;

    public static final int feedback_status = 2131362236;

    public static final int feedback_tel = 2131362237;

    public static final int feedback_time = 2131362238;

    public static final int fen1 = 2131362239;

    public static final int fen10 = 2131362240;

    public static final int fen2 = 2131362241;

    public static final int fen3 = 2131362242;

    public static final int fen4 = 2131362243;

    public static final int fen5 = 2131362244;

    public static final int first = 2131362249;

    public static final int fivetian = 2131362256;

    public static final int fl_key_container = 2131362260;

    public static final int footer_progressbar = 2131362265;

    public static final int footer_textview = 2131362266;

    public static final int footer_view = 2131362267;

    public static final int fourtian = 2131362269;

    public static final int frame1 = 2131362271;

    public static final int free_image = 2131362272;

    public static final int freeline_click = 2131362273;

    public static final int freeline_endtime_1 = 2131362274;

    public static final int future_tel = 2131362277;

    public static final int gl_dialog_hotel_facility = 2131362280;

    public static final int gl_dialog_hotel_service = 2131362281;

    public static final int goal_tel = 2131362283;

    public static final int grid_brand = 2131362287;

    public static final int grid_hot_cities = 2131362288;

    public static final int grid_price = 2131362289;

    public static final int grid_star = 2131362290;

    public static final int gridview = 2131362291;

    public static final int gridview1 = 2131362292;

    public static final int gym = 2131362297;

    public static final int h_back = 2131362298;

    public static final int have_wait_pay = 2131362299;

    public static final int head = 2131362300;

    public static final int header = 2131362301;

    public static final int help = 2131362303;

    public static final int help2 = 2131362304;

    public static final int help_test_top = 2131362305;

    public static final int his_o = 2131362307;

    public static final int hot = 2131362313;

    public static final int hot_item_des = 2131362314;

    public static final int hot_item_distance = 2131362315;

    public static final int hot_item_money = 2131362316;

    public static final int hot_item_name = 2131362317;

    public static final int hot_item_photo = 2131362318;

    public static final int hot_park_sales = 2131362319;

    public static final int hotel = 2131362320;

    public static final int hotel_banner = 2131362321;

    public static final int hotel_content = 2131362322;

    public static final int hotel_user_order = 2131362323;

    public static final int icon_notyfy = 2131362329;

    public static final int image_back_button = 2131362338;

    public static final int image_grid = 2131362339;

    public static final int image_name_qq = 2131362340;

    public static final int imageview = 2131362341;

    public static final int inc_activity_input_location = 2131362345;

    public static final int include_charge_table = 2131362346;

    public static final int include_charge_table_daibo = 2131362347;

    public static final int include_charge_table_increase = 2131362348;

    public static final int increase_rule1 = 2131362350;

    public static final int indexbar = 2131362352;

    public static final int information = 2131362354;

    public static final int information_1 = 2131362355;

    public static final int input_bmapView = 2131362356;

    public static final int input_location = 2131362357;

    public static final int input_view = 2131362358;

    public static final int insideOrOutside = 2131362359;

    public static final int isdaibo = 2131362363;

    public static final int item_bottom_line = 2131362365;

    public static final int item_coupon_layout = 2131362366;

    public static final int item_earn_name = 2131362370;

    public static final int item_earn_price = 2131362371;

    public static final int item_earn_time = 2131362372;

    public static final int item_layout = 2131362373;

    public static final int item_month = 2131362374;

    public static final int item_park2_time = 2131362375;

    public static final int iv_app_icon = 2131362378;

    public static final int iv_back = 2131362381;

    public static final int iv_buy_alipay_select = 2131362382;

    public static final int iv_buy_weichat_select = 2131362383;

    public static final int iv_captcha = 2131362384;

    public static final int iv_check_state = 2131362385;

    public static final int iv_close = 2131362387;

    public static final int iv_close_location_tip = 2131362388;

    public static final int iv_confirm_switch = 2131362389;

    public static final int iv_coupon_select = 2131362392;

    public static final int iv_coupon_tip = 2131362393;

    public static final int iv_coupon_wenhao = 2131362394;

    public static final int iv_delete = 2131362395;

    public static final int iv_dialog_img = 2131362396;

    public static final int iv_edit = 2131362397;

    public static final int iv_feedback_img = 2131362398;

    public static final int iv_gps = 2131362399;

    public static final int iv_hotel_back = 2131362400;

    public static final int iv_hotel_img = 2131362401;

    public static final int iv_image = 2131362402;

    public static final int iv_item_hotel_img = 2131362403;

    public static final int iv_loading_gif = 2131362404;

    public static final int iv_order_back = 2131362405;

    public static final int iv_qr_code = 2131362406;

    public static final int iv_reset_location = 2131362407;

    public static final int iv_room_img = 2131362408;

    public static final int iv_search_btn = 2131362409;

    public static final int iv_shouqing = 2131362410;

    public static final int iv_success = 2131362411;

    public static final int ji_fen = 2131362412;

    public static final int l1 = 2131362416;

    public static final int l2 = 2131362417;

    public static final int l_code = 2131362418;

    public static final int l_daibo = 2131362419;

    public static final int l_youhui_rule = 2131362420;

    public static final int last_text = 2131362422;

    public static final int layout_1 = 2131362424;

    public static final int layout_2 = 2131362425;

    public static final int layout_all_cities = 2131362426;

    public static final int layout_city = 2131362427;

    public static final int layout_date = 2131362429;

    public static final int layout_day = 2131362430;

    public static final int layout_default_content = 2131362431;

    public static final int layout_header = 2131362432;

    public static final int layout_home_location_tip = 2131362433;

    public static final int layout_star_price = 2131362434;

    public static final int left = 2131362435;

    public static final int left_layout = 2131362437;

    public static final int left_msg = 2131362438;

    public static final int left_top_corner_icon = 2131362439;

    public static final int lianxi = 2131362441;

    public static final int line_amap = 2131362445;

    public static final int line_baidu = 2131362446;

    public static final int linearLayout = 2131362448;

    public static final int linearLayout2 = 2131362449;

    public static final int linear_searchitem = 2131362452;

    public static final int lisense = 2131362453;

    public static final int lisense_agree = 2131362454;

    public static final int lisense_button_group = 2131362455;

    public static final int lisense_disagree = 2131362456;

    public static final int lisense_start = 2131362457;

    public static final int lisense_topbar = 2131362458;

    public static final int list_item_arrow = 2131362461;

    public static final int list_item_title = 2131362462;

    public static final int ll1 = 2131362463;

    public static final int ll2 = 2131362464;

    public static final int ll_add_car_number = 2131362467;

    public static final int ll_bottom_bar = 2131362469;

    public static final int ll_cancel = 2131362470;

    public static final int ll_captcha = 2131362471;

    public static final int ll_center = 2131362472;

    public static final int ll_change = 2131362473;

    public static final int ll_charge = 2131362474;

    public static final int ll_city_date = 2131362475;

    public static final int ll_comment_list = 2131362476;

    public static final int ll_coupon = 2131362477;

    public static final int ll_date_selection = 2131362478;

    public static final int ll_detail_cancel_latest = 2131362479;

    public static final int ll_detail_cancel_module = 2131362480;

    public static final int ll_detail_fail_reason = 2131362481;

    public static final int ll_detail_footer = 2131362482;

    public static final int ll_detail_pay_limit = 2131362483;

    public static final int ll_detail_pay_time = 2131362484;

    public static final int ll_detail_refund_amount = 2131362485;

    public static final int ll_detail_refund_time = 2131362486;

    public static final int ll_detail_trade_no = 2131362487;

    public static final int ll_distance_list = 2131362488;

    public static final int ll_email = 2131362489;

    public static final int ll_empty_order = 2131362490;

    public static final int ll_empty_view = 2131362491;

    public static final int ll_filter_bar_container = 2131362492;

    public static final int ll_free_cancel_container = 2131362493;

    public static final int ll_guest_container = 2131362494;

    public static final int ll_hotPark = 2131362495;

    public static final int ll_hotel_desc = 2131362496;

    public static final int ll_hotel_facility = 2131362497;

    public static final int ll_hotel_order = 2131362498;

    public static final int ll_hotel_phone = 2131362499;

    public static final int ll_hotel_service = 2131362500;

    public static final int ll_index = 2131362501;

    public static final int ll_keyboard = 2131362502;

    public static final int ll_logout = 2131362503;

    public static final int ll_manJianPolicyDetail1 = 2131362504;

    public static final int ll_manJianPolicyDetail2 = 2131362505;

    public static final int ll_menu_container = 2131362506;

    public static final int ll_mobile = 2131362507;

    public static final int ll_modal_box = 2131362508;

    public static final int ll_order_coupon_money = 2131362509;

    public static final int ll_order_if_daibo = 2131362510;

    public static final int ll_order_yuanjia_money = 2131362511;

    public static final int ll_pay_ali = 2131362512;

    public static final int ll_pay_weichat = 2131362513;

    public static final int ll_pingfen = 2131362516;

    public static final int ll_profile = 2131362517;

    public static final int ll_score_star = 2131362518;

    public static final int ll_search_loc = 2131362520;

    public static final int ll_service_device = 2131362521;

    public static final int ll_set = 2131362522;

    public static final int ll_tag_root = 2131362523;

    public static final int ll_title = 2131362524;

    public static final int ll_vehicle_info = 2131362526;

    public static final int ll_warm_hint = 2131362528;

    public static final int ll_week_header = 2131362529;

    public static final int locationpois_address = 2131362532;

    public static final int locationpois_linearlayout = 2131362533;

    public static final int locationpois_name = 2131362534;

    public static final int lock_type = 2131362535;

    public static final int log_clear_state = 2131362536;

    public static final int log_eye_state = 2131362537;

    public static final int log_forget_password = 2131362538;

    public static final int log_login = 2131362539;

    public static final int log_login_layout = 2131362540;

    public static final int log_password = 2131362541;

    public static final int log_password_layout = 2131362542;

    public static final int log_regist = 2131362543;

    public static final int log_sms = 2131362544;

    public static final int log_username = 2131362545;

    public static final int log_username_layout = 2131362546;

    public static final int log_username_layout1 = 2131362547;

    public static final int login_lisense = 2131362548;

    public static final int login_lisense_layout = 2131362549;

    public static final int login_privacy = 2131362550;

    public static final int login_xieyi_layout = 2131362551;

    public static final int logout = 2131362552;

    public static final int luxian = 2131362553;

    public static final int lv_circularring = 2131362554;

    public static final int lv_search_results = 2131362555;

    public static final int main_refresh = 2131362564;

    public static final int manJianPolicy = 2131362565;

    public static final int mapTypeBtn = 2131362566;

    public static final int map_toast_baidubt = 2131362567;

    public static final int map_toast_cancelbt = 2131362568;

    public static final int map_toast_gaodebt = 2131362569;

    public static final int map_toast_hinttv = 2131362570;

    public static final int map_toast_inner_nav = 2131362571;

    public static final int map_toast_tencentbt = 2131362572;

    public static final int market = 2131362573;

    public static final int mask_view = 2131362575;

    public static final int member_discount = 2131362602;

    public static final int member_freeline = 2131362603;

    public static final int member_user = 2131362604;

    public static final int menu_content_city_date = 2131362605;

    public static final int menu_content_sort = 2131362606;

    public static final int min_cost_1 = 2131362609;

    public static final int min_cost_2 = 2131362610;

    public static final int mine_hotel_order = 2131362611;

    public static final int mine_o = 2131362612;

    public static final int mobile_input = 2131362618;

    public static final int mobile_layout = 2131362619;

    public static final int mobile_progressBar = 2131362620;

    public static final int money = 2131362621;

    public static final int money_symbol = 2131362622;

    public static final int more_comments = 2131362629;

    public static final int mySetting = 2131362655;

    public static final int my_exo_mute = 2131362656;

    public static final int my_hotel_order = 2131362657;

    public static final int my_o = 2131362658;

    public static final int my_vehicle_info = 2131362659;

    public static final int mylocation = 2131362660;

    public static final int new_freeline = 2131362672;

    public static final int now_tel = 2131362682;

    public static final int o_afterparktime = 2131362702;

    public static final int o_car_id = 2131362703;

    public static final int o_order_id = 2131362704;

    public static final int o_order_time = 2131362705;

    public static final int o_park_area = 2131362706;

    public static final int o_park_name = 2131362707;

    public static final int o_park_tel = 2131362708;

    public static final int o_preparktime = 2131362709;

    public static final int onetian = 2131362714;

    public static final int open_member = 2131362715;

    public static final int open_tb = 2131362716;

    public static final int open_tb_blq = 2131362717;

    public static final int open_tb_lq = 2131362718;

    public static final int order_coupon_money = 2131362719;

    public static final int order_coupon_money_title = 2131362720;

    public static final int order_if_daibo = 2131362721;

    public static final int order_if_daibo_title = 2131362722;

    public static final int order_yuanjia_money = 2131362723;

    public static final int order_yuanjia_title = 2131362724;

    public static final int orderdisplay_order = 2131362725;

    public static final int orderdisplay_order_customfee_title = 2131362726;

    public static final int orderdisplay_order_customfee_title1 = 2131362727;

    public static final int orderdisplay_order_day = 2131362728;

    public static final int orderdisplay_order_day_title = 2131362729;

    public static final int orderdisplay_order_dingjin = 2131362730;

    public static final int orderdisplay_order_dingjin_title = 2131362731;

    public static final int orderdisplay_order_money = 2131362732;

    public static final int orderdisplay_order_money_title = 2131362733;

    public static final int orderdisplay_order_payee_title = 2131362734;

    public static final int other = 2131362735;

    public static final int other_operate = 2131362736;

    public static final int owner_name = 2131362740;

    public static final int owner_tel = 2131362741;

    public static final int parkDetail = 2131362748;

    public static final int parkList_parkName = 2131362749;

    public static final int parkNotice = 2131362750;

    public static final int parkOrderRemark = 2131362751;

    public static final int parkService = 2131362752;

    public static final int park_addr = 2131362753;

    public static final int park_addr_latLng = 2131362754;

    public static final int park_detail_top = 2131362755;

    public static final int park_num = 2131362756;

    public static final int park_order_top = 2131362757;

    public static final int park_reg = 2131362758;

    public static final int park_type = 2131362759;

    public static final int password_topbar = 2131362761;

    public static final int pay_money = 2131362764;

    public static final int people_num = 2131362766;

    public static final int per_head = 2131362767;

    public static final int per_headLayout = 2131362768;

    public static final int per_infolist = 2131362769;

    public static final int per_infolist_container = 2131362770;

    public static final int per_integration = 2131362771;

    public static final int per_logout = 2131362772;

    public static final int per_topbar = 2131362773;

    public static final int per_username = 2131362774;

    public static final int percent_notyfy = 2131362776;

    public static final int pic_map = 2131362777;

    public static final int pic_url = 2131362778;

    public static final int player_view = 2131362780;

    public static final int preParkTime = 2131362784;

    public static final int preTakeTime = 2131362785;

    public static final int privacy = 2131362787;

    public static final int progress = 2131362788;

    public static final int progress_message = 2131362791;

    public static final int progress_percent = 2131362792;

    public static final int rb_alipay = 2131362796;

    public static final int rb_home = 2131362797;

    public static final int rb_order = 2131362798;

    public static final int rb_ques = 2131362799;

    public static final int rb_user = 2131362800;

    public static final int rb_wechat = 2131362801;

    public static final int real_in = 2131362802;

    public static final int real_in_time = 2131362803;

    public static final int real_out = 2131362804;

    public static final int real_out_time = 2131362805;

    public static final int record_feedback = 2131362806;

    public static final int record_feedback_list = 2131362807;

    public static final int record_feedback_topbar = 2131362808;

    public static final int refund = 2131362810;

    public static final int refund_gray = 2131362811;

    public static final int refund_gray_down = 2131362812;

    public static final int regist_eye_state = 2131362813;

    public static final int regist_lisense = 2131362814;

    public static final int regist_lisense_check = 2131362815;

    public static final int regist_lisense_layout = 2131362816;

    public static final int regist_lisense_layout1 = 2131362817;

    public static final int regist_mobile = 2131362818;

    public static final int regist_mobile_button = 2131362819;

    public static final int regist_mobile_input = 2131362820;

    public static final int regist_mobile_layout = 2131362821;

    public static final int regist_mobile_progressBar = 2131362822;

    public static final int regist_mobile_tip = 2131362823;

    public static final int regist_mobilecode = 2131362824;

    public static final int regist_mobilecode_button = 2131362825;

    public static final int regist_mobilecode_input = 2131362826;

    public static final int regist_mobilecode_reget = 2131362827;

    public static final int regist_mobilemystery_input = 2131362828;

    public static final int regist_privacy = 2131362829;

    public static final int remain_freeline = 2131362830;

    public static final int review_click = 2131362832;

    public static final int rg_main = 2131362833;

    public static final int rg_pay_way = 2131362834;

    public static final int right = 2131362835;

    public static final int right_layout = 2131362838;

    public static final int right_msg = 2131362839;

    public static final int rl_add_car_num = 2131362841;

    public static final int rl_car_info = 2131362842;

    public static final int rl_center = 2131362843;

    public static final int rl_dialog_con = 2131362845;

    public static final int rl_dialog_content = 2131362846;

    public static final int rl_empty = 2131362847;

    public static final int rl_input_info = 2131362848;

    public static final int rl_park_name = 2131362850;

    public static final int rl_search_map = 2131362851;

    public static final int rl_title_bar = 2131362853;

    public static final int rmb = 2131362854;

    public static final int rv = 2131362859;

    public static final int rv_calendar = 2131362860;

    public static final int rv_car_list = 2131362861;

    public static final int rv_hotel_list = 2131362862;

    public static final int rv_hotel_recommend = 2131362863;

    public static final int rv_keyboard_province = 2131362864;

    public static final int rv_keyboard_str = 2131362865;

    public static final int rv_order = 2131362866;

    public static final int rv_order_list = 2131362867;

    public static final int rv_park = 2131362868;

    public static final int rv_room_list = 2131362869;

    public static final int s_tel = 2131362870;

    public static final int sales = 2131362871;

    public static final int sales_l1 = 2131362872;

    public static final int score_jieshi = 2131362878;

    public static final int scro_mobile = 2131362880;

    public static final int scrollView = 2131362884;

    public static final int scroll_default_content = 2131362885;

    public static final int scroll_view1 = 2131362886;

    public static final int ser = 2131362920;

    public static final int seventian = 2131362921;

    public static final int sfv_local = 2131362922;

    public static final int share_newperson = 2131362923;

    public static final int shinei_nodaibo_zongji_er = 2131362928;

    public static final int shinei_nodaibo_zongji_liu = 2131362929;

    public static final int shinei_nodaibo_zongji_qi = 2131362930;

    public static final int shinei_nodaibo_zongji_san = 2131362931;

    public static final int shinei_nodaibo_zongji_si = 2131362932;

    public static final int shinei_nodaibo_zongji_title = 2131362933;

    public static final int shinei_nodaibo_zongji_title_tv = 2131362934;

    public static final int shinei_nodaibo_zongji_wu = 2131362935;

    public static final int shinei_nodaibo_zongji_yi = 2131362936;

    public static final int shinei_zongji_er = 2131362937;

    public static final int shinei_zongji_er1 = 2131362938;

    public static final int shinei_zongji_liu = 2131362939;

    public static final int shinei_zongji_liu1 = 2131362940;

    public static final int shinei_zongji_qi = 2131362941;

    public static final int shinei_zongji_qi1 = 2131362942;

    public static final int shinei_zongji_san = 2131362943;

    public static final int shinei_zongji_san1 = 2131362944;

    public static final int shinei_zongji_si = 2131362945;

    public static final int shinei_zongji_si1 = 2131362946;

    public static final int shinei_zongji_title = 2131362947;

    public static final int shinei_zongji_title1 = 2131362948;

    public static final int shinei_zongji_title_tv = 2131362949;

    public static final int shinei_zongji_title_tv1 = 2131362950;

    public static final int shinei_zongji_wu = 2131362951;

    public static final int shinei_zongji_wu1 = 2131362952;

    public static final int shinei_zongji_yi = 2131362953;

    public static final int shinei_zongji_yi1 = 2131362954;

    public static final int shiwai_gte8 = 2131362955;

    public static final int shiwai_gte81 = 2131362956;

    public static final int shiwai_nodaibo_zongji_er = 2131362957;

    public static final int shiwai_nodaibo_zongji_liu = 2131362958;

    public static final int shiwai_nodaibo_zongji_qi = 2131362959;

    public static final int shiwai_nodaibo_zongji_san = 2131362960;

    public static final int shiwai_nodaibo_zongji_si = 2131362961;

    public static final int shiwai_nodaibo_zongji_title = 2131362962;

    public static final int shiwai_nodaibo_zongji_title_tv = 2131362963;

    public static final int shiwai_nodaibo_zongji_wu = 2131362964;

    public static final int shiwai_nodaibo_zongji_yi = 2131362965;

    public static final int shiwai_zongji_title = 2131362966;

    public static final int shiwai_zongji_title1 = 2131362967;

    public static final int shiwai_zongji_title_tv = 2131362968;

    public static final int shiwai_zongji_title_tv1 = 2131362969;

    public static final int shouye = 2131362971;

    public static final int six_day = 2131362978;

    public static final int sixtian = 2131362979;

    public static final int sl_center = 2131362982;

    public static final int sp_title = 2131362994;

    public static final int sp_xiaoliang = 2131362995;

    public static final int speaker_1 = 2131363000;

    public static final int speaker_2 = 2131363001;

    public static final int startnavi = 2131363027;

    public static final int stores_item_area = 2131363032;

    public static final int stores_item_distance = 2131363033;

    public static final int stores_item_money = 2131363034;

    public static final int stores_item_money_ed = 2131363035;

    public static final int stores_item_name = 2131363036;

    public static final int stores_item_photo = 2131363037;

    public static final int stores_item_sales = 2131363038;

    public static final int stores_item_score = 2131363039;

    public static final int stores_item_state = 2131363040;

    public static final int submit = 2131363043;

    public static final int subway = 2131363045;

    public static final int sv_car_num_list = 2131363048;

    public static final int sv_content = 2131363049;

    public static final int swipe_refresh = 2131363050;

    public static final int swipe_refresh_layout = 2131363051;

    public static final int switch1 = 2131363052;

    public static final int tab5_lan = 2131363053;

    public static final int tel = 2131363068;

    public static final int tel_1 = 2131363069;

    public static final int tel_2 = 2131363070;

    public static final int test1 = 2131363072;

    public static final int test_group = 2131363073;

    public static final int test_number = 2131363074;

    public static final int text = 2131363075;

    public static final int text_answer = 2131363085;

    public static final int text_cost = 2131363086;

    public static final int text_question = 2131363090;

    public static final int textview = 2131363098;

    public static final int threetian = 2131363099;

    public static final int time = 2131363100;

    public static final int tishi = 2131363101;

    public static final int title = 2131363102;

    public static final int tmall_tb = 2131363105;

    public static final int top = 2131363107;

    public static final int top_bar_container = 2131363109;

    public static final int toushu = 2131363111;

    public static final int train = 2131363112;

    public static final int tv1 = 2131363121;

    public static final int tvLeijiTianshu = 2131363122;

    public static final int tv_add_car_num = 2131363123;

    public static final int tv_amap = 2131363124;

    public static final int tv_app_name = 2131363125;

    public static final int tv_attr_area = 2131363126;

    public static final int tv_attr_bed = 2131363127;

    public static final int tv_attr_capacity = 2131363128;

    public static final int tv_attr_floor = 2131363129;

    public static final int tv_baidu = 2131363131;

    public static final int tv_balance = 2131363132;

    public static final int tv_breakfast = 2131363133;

    public static final int tv_btn_cancel = 2131363134;

    public static final int tv_btn_main = 2131363135;

    public static final int tv_cancel = 2131363136;

    public static final int tv_car_num = 2131363137;

    public static final int tv_cashier_amount = 2131363138;

    public static final int tv_change_sp_comm_type = 2131363139;

    public static final int tv_check_in_date = 2131363140;

    public static final int tv_check_out_date = 2131363141;

    public static final int tv_choose_end_time = 2131363143;

    public static final int tv_choose_start_time = 2131363144;

    public static final int tv_choosed_coupon = 2131363145;

    public static final int tv_city_back = 2131363146;

    public static final int tv_city_cancel = 2131363147;

    public static final int tv_confirm = 2131363148;

    public static final int tv_confirm_tag = 2131363149;

    public static final int tv_countdown = 2131363153;

    public static final int tv_coupon_name = 2131363156;

    public static final int tv_coupon_select = 2131363157;

    public static final int tv_date_range = 2131363158;

    public static final int tv_date_select_back = 2131363159;

    public static final int tv_day_number = 2131363160;

    public static final int tv_detail_bed_type = 2131363161;

    public static final int tv_detail_breakfast = 2131363162;

    public static final int tv_detail_cancel_desc = 2131363163;

    public static final int tv_detail_cancel_latest = 2131363164;

    public static final int tv_detail_cancel_policy = 2131363165;

    public static final int tv_detail_confirm_no = 2131363166;

    public static final int tv_detail_contact_email = 2131363167;

    public static final int tv_detail_contact_name = 2131363168;

    public static final int tv_detail_contact_phone = 2131363169;

    public static final int tv_detail_create_time = 2131363170;

    public static final int tv_detail_datein_range = 2131363171;

    public static final int tv_detail_dateout_range = 2131363172;

    public static final int tv_detail_fail_reason = 2131363173;

    public static final int tv_detail_guest_name = 2131363174;

    public static final int tv_detail_hotel_address = 2131363175;

    public static final int tv_detail_hotel_name = 2131363176;

    public static final int tv_detail_merchant_no = 2131363177;

    public static final int tv_detail_order_no = 2131363178;

    public static final int tv_detail_order_status = 2131363179;

    public static final int tv_detail_pay_limit = 2131363180;

    public static final int tv_detail_pay_status = 2131363181;

    public static final int tv_detail_pay_time = 2131363182;

    public static final int tv_detail_refund_amount = 2131363183;

    public static final int tv_detail_refund_time = 2131363184;

    public static final int tv_detail_remark = 2131363185;

    public static final int tv_detail_room_count = 2131363186;

    public static final int tv_detail_room_type = 2131363187;

    public static final int tv_detail_total_amount = 2131363188;

    public static final int tv_detail_trade_no = 2131363189;

    public static final int tv_dialog_area = 2131363190;

    public static final int tv_dialog_bed = 2131363191;

    public static final int tv_dialog_cancel_rule = 2131363192;

    public static final int tv_dialog_capacity = 2131363193;

    public static final int tv_dialog_confirm = 2131363194;

    public static final int tv_dialog_facilities = 2131363195;

    public static final int tv_dialog_floor = 2131363196;

    public static final int tv_dialog_free_cancel_rule = 2131363197;

    public static final int tv_dialog_hotel_desc = 2131363199;

    public static final int tv_dialog_hotel_phone = 2131363200;

    public static final int tv_dialog_price_desc = 2131363201;

    public static final int tv_dialog_rate_plan_name = 2131363202;

    public static final int tv_dialog_reset = 2131363203;

    public static final int tv_dialog_room_name = 2131363204;

    public static final int tv_dialog_stock_desc = 2131363205;

    public static final int tv_dialog_tips = 2131363206;

    public static final int tv_dialog_window = 2131363208;

    public static final int tv_dis = 2131363209;

    public static final int tv_distance = 2131363210;

    public static final int tv_empty = 2131363211;

    public static final int tv_empty_room = 2131363212;

    public static final int tv_empty_search = 2131363213;

    public static final int tv_facilities = 2131363214;

    public static final int tv_filter_location = 2131363215;

    public static final int tv_filter_more = 2131363216;

    public static final int tv_filter_price = 2131363217;

    public static final int tv_filter_sort = 2131363218;

    public static final int tv_gen = 2131363219;

    public static final int tv_head_title = 2131363221;

    public static final int tv_home = 2131363222;

    public static final int tv_hotel_address = 2131363223;

    public static final int tv_hotel_city = 2131363224;

    public static final int tv_hotel_coupon_title = 2131363225;

    public static final int tv_hotel_detail_back = 2131363226;

    public static final int tv_hotel_info_detail = 2131363227;

    public static final int tv_hotel_list_back = 2131363228;

    public static final int tv_hotel_list_title = 2131363229;

    public static final int tv_hotel_name = 2131363230;

    public static final int tv_hotel_score = 2131363231;

    public static final int tv_hotel_tags = 2131363232;

    public static final int tv_increase = 2131363234;

    public static final int tv_index = 2131363235;

    public static final int tv_input_0 = 2131363236;

    public static final int tv_input_1 = 2131363237;

    public static final int tv_input_2 = 2131363238;

    public static final int tv_input_3 = 2131363239;

    public static final int tv_input_4 = 2131363240;

    public static final int tv_input_5 = 2131363241;

    public static final int tv_input_6 = 2131363242;

    public static final int tv_input_7 = 2131363243;

    public static final int tv_item_date_range = 2131363245;

    public static final int tv_item_hotel_name = 2131363246;

    public static final int tv_item_order_status = 2131363247;

    public static final int tv_item_pay_status = 2131363248;

    public static final int tv_item_price = 2131363249;

    public static final int tv_item_room_info = 2131363250;

    public static final int tv_key = 2131363252;

    public static final int tv_letter_overlay = 2131363254;

    public static final int tv_loading_text = 2131363255;

    public static final int tv_location = 2131363256;

    public static final int tv_location_tip_text = 2131363257;

    public static final int tv_manJianQian = 2131363258;

    public static final int tv_manjian11 = 2131363259;

    public static final int tv_manjian12 = 2131363260;

    public static final int tv_manjian13 = 2131363261;

    public static final int tv_manjian14 = 2131363262;

    public static final int tv_manjian15 = 2131363263;

    public static final int tv_manjian16 = 2131363264;

    public static final int tv_manjian17 = 2131363265;

    public static final int tv_manjian18 = 2131363266;

    public static final int tv_manjian19 = 2131363267;

    public static final int tv_manjian20 = 2131363268;

    public static final int tv_manjian21 = 2131363269;

    public static final int tv_manjian22 = 2131363270;

    public static final int tv_manjian23 = 2131363271;

    public static final int tv_manjian24 = 2131363272;

    public static final int tv_manjian25 = 2131363273;

    public static final int tv_manjian26 = 2131363274;

    public static final int tv_manjian27 = 2131363275;

    public static final int tv_manjian28 = 2131363276;

    public static final int tv_manjian29 = 2131363277;

    public static final int tv_manjian30 = 2131363278;

    public static final int tv_map_around = 2131363279;

    public static final int tv_mine = 2131363280;

    public static final int tv_money = 2131363281;

    public static final int tv_name = 2131363282;

    public static final int tv_night_count = 2131363284;

    public static final int tv_order = 2131363285;

    public static final int tv_order_back = 2131363286;

    public static final int tv_order_breakfast = 2131363287;

    public static final int tv_order_cancel_rule = 2131363288;

    public static final int tv_order_hotel_name = 2131363289;

    public static final int tv_order_in_date = 2131363290;

    public static final int tv_order_nights = 2131363291;

    public static final int tv_order_out_date = 2131363292;

    public static final int tv_order_room_name = 2131363293;

    public static final int tv_order_total_price = 2131363294;

    public static final int tv_owner_name = 2131363295;

    public static final int tv_owner_tel = 2131363296;

    public static final int tv_park_addr = 2131363297;

    public static final int tv_park_addr_latLng1 = 2131363298;

    public static final int tv_park_addr_latLng2 = 2131363299;

    public static final int tv_park_name = 2131363300;

    public static final int tv_park_num = 2131363301;

    public static final int tv_price = 2131363304;

    public static final int tv_price_num = 2131363305;

    public static final int tv_pro_city = 2131363306;

    public static final int tv_rate_plan_name = 2131363309;

    public static final int tv_refresh = 2131363310;

    public static final int tv_remark = 2131363311;

    public static final int tv_reset = 2131363313;

    public static final int tv_room_loading = 2131363315;

    public static final int tv_room_minus = 2131363316;

    public static final int tv_room_name = 2131363317;

    public static final int tv_room_plus = 2131363318;

    public static final int tv_rule = 2131363319;

    public static final int tv_rule1 = 2131363320;

    public static final int tv_rule_name = 2131363321;

    public static final int tv_sales = 2131363322;

    public static final int tv_score = 2131363323;

    public static final int tv_search_city = 2131363324;

    public static final int tv_search_in_date = 2131363325;

    public static final int tv_search_nights = 2131363326;

    public static final int tv_search_out_date = 2131363327;

    public static final int tv_shinei_daibo_price = 2131363328;

    public static final int tv_shinei_daibo_title = 2131363329;

    public static final int tv_shinei_gte8 = 2131363330;

    public static final int tv_shinei_gte81 = 2131363331;

    public static final int tv_shiwai_daibo_price = 2131363332;

    public static final int tv_shiwai_daibo_title = 2131363333;

    public static final int tv_shiwai_zongji_er = 2131363334;

    public static final int tv_shiwai_zongji_er1 = 2131363335;

    public static final int tv_shiwai_zongji_liu = 2131363336;

    public static final int tv_shiwai_zongji_liu1 = 2131363337;

    public static final int tv_shiwai_zongji_qi = 2131363338;

    public static final int tv_shiwai_zongji_qi1 = 2131363339;

    public static final int tv_shiwai_zongji_san = 2131363340;

    public static final int tv_shiwai_zongji_san1 = 2131363341;

    public static final int tv_shiwai_zongji_si = 2131363342;

    public static final int tv_shiwai_zongji_si1 = 2131363343;

    public static final int tv_shiwai_zongji_wu = 2131363344;

    public static final int tv_shiwai_zongji_wu1 = 2131363345;

    public static final int tv_shiwai_zongji_yi = 2131363346;

    public static final int tv_shiwai_zongji_yi1 = 2131363347;

    public static final int tv_slogans = 2131363348;

    public static final int tv_star = 2131363349;

    public static final int tv_star_price = 2131363350;

    public static final int tv_status_hint = 2131363351;

    public static final int tv_tag_name = 2131363352;

    public static final int tv_tag_status = 2131363353;

    public static final int tv_tencent = 2131363355;

    public static final int tv_toast = 2131363357;

    public static final int tv_total_nights = 2131363358;

    public static final int tv_zxing = 2131363361;

    public static final int twotian = 2131363362;

    public static final int u_manage = 2131363363;

    public static final int upadate_upadateversion = 2131363369;

    public static final int upadate_version = 2131363370;

    public static final int user_coupon_list = 2131363372;

    public static final int user_image = 2131363373;

    public static final int user_name = 2131363374;

    public static final int user_tel = 2131363375;

    public static final int user_type = 2131363376;

    public static final int video = 2131363379;

    public static final int video_gray = 2131363381;

    public static final int view_dark_mask = 2131363382;

    public static final int view_filter_brand = 2131363383;

    public static final int view_filter_location = 2131363384;

    public static final int view_filter_price_star = 2131363385;

    public static final int vip_layout = 2131363392;

    public static final int wait_pay = 2131363396;

    public static final int warm_hint = 2131363397;

    public static final int welcome_guide = 2131363398;

    public static final int xianjia = 2131363417;

    public static final int youhui_rule_1 = 2131363418;

    public static final int youhui_rule_2 = 2131363419;

    public static final int yqm_ll = 2131363420;

    public static final int yqm_top = 2131363421;

    public static final int yuanjia = 2131363422;

    public static final int yuanjia_money = 2131363423;

    public static final int yuji = 2131363424;

    public static final int zonghe = 2131363431;

    public static final int zxing = 2131363433;

    private id() {}
  }

  public static final class layout {

    public static final int a = 2131558400;

    public static final int activity_about = 2131558432;

    public static final int activity_airport = 2131558433;

    public static final int activity_airport2 = 2131558434;

    public static final int activity_anser = 2131558435;

    public static final int activity_car_number = 2131558436;

    public static final int activity_cashier = 2131558437;

    public static final int activity_change_tel = 2131558438;

    public static final int activity_choose_latlng = 2131558439;

    public static final int activity_city_select = 2131558441;

    public static final int activity_comment = 2131558443;

    public static final int activity_comments = 2131558444;

    public static final int activity_coupon_explain = 2131558445;

    public static final int activity_date_select = 2131558446;

    public static final int activity_feed_back = 2131558447;

    public static final int activity_feedback_display = 2131558448;

    public static final int activity_forget_pwd = 2131558449;

    public static final int activity_history_order = 2131558450;

    public static final int activity_hotel_detail = 2131558451;

    public static final int activity_hotel_list = 2131558452;

    public static final int activity_hotel_main = 2131558453;

    public static final int activity_hotel_order = 2131558454;

    public static final int activity_hotel_order_detail = 2131558455;

    public static final int activity_input_car_number = 2131558456;

    public static final int activity_input_location = 2131558457;

    public static final int activity_input_parkinfo = 2131558458;

    public static final int activity_lisense = 2131558459;

    public static final int activity_login = 2131558460;

    public static final int activity_login1 = 2131558461;

    public static final int activity_main = 2131558462;

    public static final int activity_manage = 2131558463;

    public static final int activity_map = 2131558464;

    public static final int activity_mobile = 2131558465;

    public static final int activity_mobile_regist = 2131558466;

    public static final int activity_mobile_regist1 = 2131558467;

    public static final int activity_orderdetail = 2131558468;

    public static final int activity_park = 2131558469;

    public static final int activity_park2 = 2131558470;

    public static final int activity_parkdetail = 2131558471;

    public static final int activity_parkorder = 2131558472;

    public static final int activity_pay = 2131558473;

    public static final int activity_pay_hotel_order = 2131558474;

    public static final int activity_pesonal = 2131558475;

    public static final int activity_privacy = 2131558476;

    public static final int activity_record__feedback = 2131558477;

    public static final int activity_service_chat = 2131558478;

    public static final int activity_test_mob_push = 2131558479;

    public static final int activity_transform = 2131558480;

    public static final int activity_welcome = 2131558481;

    public static final int activity_wxpay_entry = 2131558482;

    public static final int alertdialog = 2131558486;

    public static final int bottom_sheet_layout = 2131558487;

    public static final int charge_table = 2131558488;

    public static final int choose_coupon_list = 2131558489;

    public static final int choose_hotel_coupon_list = 2131558490;

    public static final int choose_user_car_num = 2131558491;

    public static final int common_progress_dialog = 2131558492;

    public static final int coupon_list = 2131558493;

    public static final int daibo_table = 2131558495;

    public static final int dialog_hotel_info = 2131558513;

    public static final int dialog_hotel_list_city_date = 2131558514;

    public static final int dialog_loading = 2131558515;

    public static final int dialog_map_choose = 2131558516;

    public static final int dialog_pay = 2131558517;

    public static final int dialog_room_detail = 2131558518;

    public static final int dialog_star_price = 2131558519;

    public static final int dialog_style_1 = 2131558520;

    public static final int dialog_style_5 = 2131558521;

    public static final int dialog_style_6 = 2131558522;

    public static final int dialog_style_6_2 = 2131558523;

    public static final int dialog_style_7 = 2131558524;

    public static final int dialog_style_8 = 2131558525;

    public static final int dialog_style_9 = 2131558526;

    public static final int dialog_style_commonts = 2131558527;

    public static final int dialog_style_fore1 = 2131558528;

    public static final int dialog_style_fore2 = 2131558529;

    public static final int dialog_style_one = 2131558530;

    public static final int dialog_style_out = 2131558531;

    public static final int dialog_style_weiyue = 2131558532;

    public static final int dialong_style_10 = 2131558533;

    public static final int down_notify = 2131558534;

    public static final int fragment_home = 2131558551;

    public static final int fragment_home_pack = 2131558552;

    public static final int fragment_hotel = 2131558553;

    public static final int fragment_hotel_user = 2131558554;

    public static final int fragment_order = 2131558555;

    public static final int fragment_ques = 2131558556;

    public static final int fragment_user = 2131558557;

    public static final int fragment_vip = 2131558558;

    public static final int hot_park = 2131558559;

    public static final int hot_park_skin = 2131558560;

    public static final int increase_table = 2131558561;

    public static final int input_car_num = 2131558562;

    public static final int item_banner_image = 2131558563;

    public static final int item_brand = 2131558564;

    public static final int item_calendar = 2131558565;

    public static final int item_choose_car_num = 2131558566;

    public static final int item_choose_coupon = 2131558567;

    public static final int item_comment = 2131558569;

    public static final int item_comment2 = 2131558570;

    public static final int item_content = 2131558571;

    public static final int item_coupon = 2131558572;

    public static final int item_earn_detail = 2131558574;

    public static final int item_earn_detail_title = 2131558575;

    public static final int item_feedback_image = 2131558576;

    public static final int item_feedback_image_display = 2131558577;

    public static final int item_footer = 2131558578;

    public static final int item_hotel_coupon = 2131558579;

    public static final int item_hotel_coupon2 = 2131558580;

    public static final int item_hotel_detail_tag = 2131558581;

    public static final int item_hotel_list = 2131558582;

    public static final int item_hotel_ordercontent = 2131558583;

    public static final int item_hotel_recommend = 2131558584;

    public static final int item_hotel_room = 2131558585;

    public static final int item_index = 2131558586;

    public static final int item_index2 = 2131558587;

    public static final int item_keyboard_key = 2131558588;

    public static final int item_location = 2131558589;

    public static final int item_manage_car_num = 2131558590;

    public static final int item_media3_player = 2131558591;

    public static final int item_order = 2131558592;

    public static final int item_park = 2131558593;

    public static final int item_park2 = 2131558594;

    public static final int item_park_manage = 2131558595;

    public static final int item_price_star = 2131558596;

    public static final int layout_city_date_selector = 2131558598;

    public static final int layout_listview_footer = 2131558601;

    public static final int layout_video_simple = 2131558602;

    public static final int list_header = 2131558603;

    public static final int list_header1 = 2131558604;

    public static final int list_header2 = 2131558605;

    public static final int list_hotel_header = 2131558606;

    public static final int list_item = 2131558607;

    public static final int list_item_setting = 2131558608;

    public static final int locationpois_item = 2131558609;

    public static final int main_image_text = 2131558615;

    public static final int main_image_text_skin = 2131558616;

    public static final int map_toast = 2131558617;

    public static final int msg_item = 2131558633;

    public static final int notification_layout = 2131558668;

    public static final int white = 2131558709;

    private layout() {}
  }

  public static final class mipmap {

    public static final int ic_launcher = 2131689472;

    public static final int ic_launcher_round = 2131689473;

    public static final int pause11 = 2131689476;

    public static final int play11 = 2131689477;

    private mipmap() {}
  }

  public static final class string {

    public static final int app_name = 2131886111;

    public static final int change_common_num = 2131886120;

    public static final int change_special_num = 2131886121;

    public static final int civil_keyboard = 2131886125;

    public static final int civil_wj_keyboard = 2131886126;

    public static final int clear_number = 2131886127;

    private string() {}

    public static final int full_keyboard = 2131886205;

    public static final int hide_ok_key = 2131886207;

    public static final int lisense = 2131886213;

    public static final int popup_keyboard = 2131886324;

    public static final int test_number = 2131886749;
  }

  public static final class style {

    public static final int BottomSheetDialog = 2131951900;

    public static final int CarInputBoxStyle = 2131951901;

    public static final int DialogBottomAnimation = 2131951908;

    public static final int DialogCustomStyle = 2131951909;

    public static final int MainButtonStyle = 2131951945;

    public static final int Theme_Park = 2131952292;

    public static final int WhiteProgressBar = 2131952404;

    private style() {}

    public static final int bottomSheetStyleWrapper = 2131952780;

    public static final int dialog_full = 2131952781;
  }

  public static final class styleable {

    public static final int CircleImageView_border_color = 0;

    public static final int CircleImageView_border_width = 1;

    public static final int CircleImageView_civ_border_color = 2;

    public static final int CircleImageView_civ_border_overlay = 3;

    public static final int CircleImageView_civ_border_width = 4;

    public static final int CircleImageView_civ_fill_color = 5;

    private styleable() {}

    public static final int Panel_animationDuration = 0;

    public static final int Panel_closedHandle = 1;

    public static final int Panel_content = 2;

    public static final int Panel_handle = 3;

    public static final int Panel_linearFlying = 4;

    public static final int Panel_openedHandle = 5;

    public static final int Panel_position = 6;

    public static final int Panel_weight = 7;

    public static final int SmoothButton_transitionDrawable = 0;

    public static final int SmoothButton_transitionDrawableLength = 1;

    public static final int SmoothButton_transitionTextColorDown = 2;

    public static final int SmoothButton_transitionTextColorUp = 3;

    public static final int SwipeCaptchaView_captchaHeight = 0;

    public static final int SwipeCaptchaView_captchaWidth = 1;

    public static final int SwipeCaptchaView_matchDeviation = 2;

    public static final int Switcher_animationDuration = 0;

    public static final int Switcher_decreaseButton = 1;

    public static final int Switcher_idleTimeout = 2;

    public static final int Switcher_increaseButton = 3;

    public static final int TopBar_leftBackground = 0;

    public static final int TopBar_leftText = 1;

    public static final int TopBar_leftTextColor = 2;

    public static final int TopBar_leftTextSize = 3;

    public static final int TopBar_rightBackground = 4;

    public static final int TopBar_rightText = 5;

    public static final int TopBar_rightTextColor = 6;

    public static final int TopBar_rightTextSize = 7;

    public static final int TopBar_title = 8;

    public static final int TopBar_titleTextColor = 9;

    public static final int TopBar_titleTextSize = 10;

    // The civ_* attributes are declared by a library, not in this R.attr.
    public static final int[] CircleImageView = {
      R.attr.border_color,
      R.attr.border_width,
      2130968846,
      2130968847,
      2130968848,
      2130968849
    };

    public static final int[] Panel = {
      R.attr.animationDuration,
      R.attr.closedHandle,
      R.attr.content,
      R.attr.handle,
      R.attr.linearFlying,
      R.attr.openedHandle,
      R.attr.position,
      R.attr.weight
    };

    public static final int[] SmoothButton = {
      R.attr.transitionDrawable,
      R.attr.transitionDrawableLength,
      R.attr.transitionTextColorDown,
      R.attr.transitionTextColorUp
    };

    public static final int[] SwipeCaptchaView = {
      R.attr.captchaHeight,
      R.attr.captchaWidth,
      R.attr.matchDeviation
    };

    public static final int[] Switcher = {
      R.attr.animationDuration,
      R.attr.decreaseButton,
      R.attr.idleTimeout,
      R.attr.increaseButton
    };

    public static final int[] TopBar = {
      R.attr.leftBackground,
      R.attr.leftText,
      R.attr.leftTextColor,
      R.attr.leftTextSize,
      R.attr.rightBackground,
      R.attr.rightText,
      R.attr.rightTextColor,
      R.attr.rightTextSize,
      R.attr.title,
      R.attr.titleTextColor,
      R.attr.titleTextSize
    };
  }

  public static final class xml {

    public static final int backup_rules = 2132082688;

    public static final int data_extraction_rules = 2132082689;

    public static final int filepath = 2132082690;

    private xml() {}
  }
}
