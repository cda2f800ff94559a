package ru.bp.vp;

public final class R {
  // Suppresses default constructor, ensuring non-instantiability.
  private R() {}

  public static final class anim {
    public static int anim_in = 0x7f01000c;
    public static int anim_out = 0x7f01000d;
    public static int animation_dialog_enter = 0x7f01000e;
    public static int animation_dialog_exit = 0x7f01000f;
    public static int rotate_refresh = 0x7f010036;

    private anim() {}
  }

  public static final class array {
    public static int cards = 0x7f030002;
    public static int gifts = 0x7f030004;
    public static int protection = 0x7f030005;
    public static int wins = 0x7f030006;

    private array() {}
  }

  public static final class color {
    public static int black = 0x7f060046;
    public static int colorBlue = 0x7f060059;
    public static int colorDBlue = 0x7f06005a;
    public static int colorGray = 0x7f06005b;
    public static int colorGreen = 0x7f06005c;
    public static int colorOrange = 0x7f06005d;
    public static int colorPanelButtons = 0x7f06005e;
    public static int colorStartGradient = 0x7f06005f;
    public static int colorYellowTransparent = 0x7f060060;
    public static int color_selector = 0x7f060061;
    public static int color_selector_tab = 0x7f060062;
    public static int master = 0x7f060285;
    public static int red = 0x7f0603c5;
    public static int white = 0x7f06040b;
    public static int yellow = 0x7f06040c;
    public static int yellowTransparent = 0x7f06040d;

    private color() {}
  }

  public static final class drawable {
    public static int a_bubi = 0x7f080032;
    public static int a_c = 0x7f080033;
    public static int a_kr = 0x7f080034;
    public static int a_p = 0x7f080035;
    public static int actions_selected = 0x7f080085;
    public static int actions_unselected = 0x7f080086;
    public static int arrow_no = 0x7f080111;
    public static int arrow_yes = 0x7f080112;
    public static int bet_disabled = 0x7f080115;
    public static int bet_max_disabled = 0x7f080116;
    public static int bet_max_selected = 0x7f080117;
    public static int bet_max_unselected = 0x7f080118;
    public static int bet_selected = 0x7f080119;
    public static int bet_unselected = 0x7f08011a;
    public static int button = 0x7f0801a2;
    public static int button_play = 0x7f0801a4;
    public static int button_selector = 0x7f0801a5;
    public static int card_hide = 0x7f0801a6;
    public static int card_show = 0x7f0801a7;
    public static int cash_out_disabled = 0x7f0801a8;
    public static int cash_out_selected = 0x7f0801a9;
    public static int cash_out_unselected = 0x7f0801aa;
    public static int changer = 0x7f0801ab;
    public static int default_room = 0x7f0801cb;
    public static int dialog = 0x7f0801d1;
    public static int draw_disabled = 0x7f0801d4;
    public static int draw_selected = 0x7f0801d5;
    public static int draw_unselected = 0x7f0801d6;
    public static int hand = 0x7f080238;
    public static int held_disabled = 0x7f080239;
    public static int held_selected = 0x7f08023a;
    public static int held_unselected = 0x7f08023b;
    public static int ic_access_time = 0x7f080261;
    public static int ic_bonus = 0x7f080263;
    public static int ic_card_0 = 0x7f08026a;
    public static int ic_card_1 = 0x7f08026b;
    public static int ic_card_2 = 0x7f08026c;
    public static int ic_card_3 = 0x7f08026d;
    public static int ic_card_4 = 0x7f08026e;
    public static int ic_card_hide = 0x7f08026f;
    public static int ic_cards = 0x7f080270;
    public static int ic_changer = 0x7f080271;
    public static int ic_coin = 0x7f080274;
    public static int ic_coin_small = 0x7f080275;
    public static int ic_cup_day = 0x7f080276;
    public static int ic_cup_first_place = 0x7f080277;
    public static int ic_cup_month = 0x7f080278;
    public static int ic_exit_to_app = 0x7f080279;
    public static int ic_fist_of_fury = 0x7f08027a;
    public static int ic_gift = 0x7f08027b;
    public static int ic_info = 0x7f08027c;
    public static int ic_level = 0x7f08027e;
    public static int ic_level_up = 0x7f08027f;
    public static int ic_logo = 0x7f080280;
    public static int ic_magnifier = 0x7f080284;
    public static int ic_name_app = 0x7f08028a;
    public static int ic_player_default = 0x7f08028b;
    public static int ic_protection = 0x7f08028c;
    public static int ic_protection_day = 0x7f08028d;
    public static int ic_protection_hour = 0x7f08028e;
    public static int ic_protection_month = 0x7f08028f;
    public static int ic_provider = 0x7f080290;
    public static int ic_royal = 0x7f080291;
    public static int ic_screen_broken = 0x7f080292;
    public static int ic_screen_normal = 0x7f080293;
    public static int ic_settings = 0x7f080295;
    public static int ic_settings_normal = 0x7f080296;
    public static int ic_settings_press = 0x7f080297;
    public static int ic_shop = 0x7f080298;
    public static int ic_statistics = 0x7f080299;
    public static int ic_total_players = 0x7f08029a;
    public static int ic_winning_places = 0x7f08029b;
    public static int insert_coins = 0x7f0802a8;
    public static int insert_coins_text = 0x7f0802a9;
    public static int j_bubi = 0x7f0802aa;
    public static int j_c = 0x7f0802ab;
    public static int j_kr = 0x7f0802ac;
    public static int j_p = 0x7f0802ad;
    public static int k_bubi = 0x7f0802ae;
    public static int k_c = 0x7f0802af;
    public static int k_kr = 0x7f0802b0;
    public static int k_p = 0x7f0802b1;
    public static int magnifier = 0x7f0802bd;
    public static int number_room = 0x7f0803f7;
    public static int oops = 0x7f0803fa;
    public static int playing_cards = 0x7f0803fc;
    public static int profile_selected = 0x7f0803fd;
    public static int profile_unselected = 0x7f0803fe;
    public static int protection_selected = 0x7f0803ff;
    public static int protection_unselected = 0x7f080400;
    public static int q_bubi = 0x7f080401;
    public static int q_c = 0x7f080402;
    public static int q_kr = 0x7f080403;
    public static int q_p = 0x7f080404;
    public static int room = 0x7f080405;
    public static int room_selected = 0x7f080406;
    public static int room_unselected = 0x7f080407;
    public static int seek_bar_background_progress = 0x7f080408;
    public static int select_button = 0x7f080409;
    public static int select_button_play = 0x7f08040a;
    public static int select_center = 0x7f08040b;
    public static int select_left = 0x7f08040c;
    public static int select_right = 0x7f08040d;
    public static int selector_settings = 0x7f08040e;
    public static int selector_tab_center = 0x7f08040f;
    public static int selector_tab_left = 0x7f080410;
    public static int selector_tab_right = 0x7f080411;
    public static int shape = 0x7f080412;
    public static int shape_blue = 0x7f080413;
    public static int shape_d_blue = 0x7f080414;
    public static int shape_edit = 0x7f080415;
    public static int shape_orange = 0x7f080416;
    public static int shape_oval = 0x7f080417;
    public static int shape_room_name = 0x7f080418;
    public static int shape_white_card = 0x7f080419;
    public static int shape_yellow_transparent = 0x7f08041a;
    public static int sound_volume_select = 0x7f08041b;
    public static int sound_volume_unselect = 0x7f08041c;
    public static int toast_alert = 0x7f08041f;
    public static int toast_normal = 0x7f080420;
    public static int top_selected = 0x7f080423;
    public static int top_unselected = 0x7f080424;
    public static int unselect_button = 0x7f0804e6;
    public static int unselect_button_play = 0x7f0804e7;
    public static int unselect_center = 0x7f0804e8;
    public static int unselect_left = 0x7f0804e9;
    public static int unselect_right = 0x7f0804ea;

    private drawable() {}
  }

  public static final class font {
    public static int suits = 0x7f09000a;
    public static int swiss = 0x7f09000b;

    private font() {}
  }

  public static final class id {
    public static int button = 0x7f0a00e5;
    public static int buttonContinue = 0x7f0a00e6;
    public static int buttonSignIn = 0x7f0a00e8;
    public static int buttonSignUp = 0x7f0a00e9;
    public static int frame_container = 0x7f0a01ca;
    public static int gameView = 0x7f0a01cd;
    public static int imageView = 0x7f0a0222;
    public static int imageViewBonus = 0x7f0a0223;
    public static int imageViewBrokenScreen = 0x7f0a0224;
    public static int imageViewCards = 0x7f0a0225;
    public static int imageViewCup = 0x7f0a0226;
    public static int imageViewCupDay = 0x7f0a0227;
    public static int imageViewCupMonth = 0x7f0a0228;
    public static int imageViewDay = 0x7f0a0229;
    public static int imageViewExitRoom = 0x7f0a022a;
    public static int imageViewGift = 0x7f0a022b;
    public static int imageViewMonth = 0x7f0a022c;
    public static int imageViewSettings = 0x7f0a022d;
    public static int imageViewStatistics = 0x7f0a022e;
    public static int imageViewTop = 0x7f0a022f;
    public static int imageViewType = 0x7f0a0230;
    public static int imageViewTypeBonus = 0x7f0a0231;
    public static int imageViewWinningPlaces = 0x7f0a0232;
    public static int imageView_0 = 0x7f0a0233;
    public static int imageView_1 = 0x7f0a0234;
    public static int imageView_2 = 0x7f0a0235;
    public static int imageView_3 = 0x7f0a0236;
    public static int imageView_4 = 0x7f0a0237;
    public static int includeCards = 0x7f0a023e;
    public static int includeDay = 0x7f0a023f;
    public static int includeGifts = 0x7f0a0240;
    public static int includeHistory = 0x7f0a0241;
    public static int includeMonth = 0x7f0a0242;
    public static int includeRooms = 0x7f0a0243;
    public static int includeTop = 0x7f0a0244;
    public static int includeWins = 0x7f0a0245;
    public static int linearLayout = 0x7f0a02d7;
    public static int linearLayoutAction = 0x7f0a02d8;
    public static int linearLayoutAddGifts = 0x7f0a02d9;
    public static int linearLayoutCard = 0x7f0a02da;
    public static int linearLayoutCard0 = 0x7f0a02db;
    public static int linearLayoutCard1 = 0x7f0a02dc;
    public static int linearLayoutCard2 = 0x7f0a02dd;
    public static int linearLayoutCard3 = 0x7f0a02de;
    public static int linearLayoutCard4 = 0x7f0a02df;
    public static int linearLayoutCards = 0x7f0a02e0;
    public static int linearLayoutChangeName = 0x7f0a02e1;
    public static int linearLayoutContent = 0x7f0a02e2;
    public static int linearLayoutDay = 0x7f0a02e3;
    public static int linearLayoutFirstPlace = 0x7f0a02e4;
    public static int linearLayoutFreeCoins = 0x7f0a02e5;
    public static int linearLayoutMonth = 0x7f0a02e6;
    public static int linearLayoutProgressBar = 0x7f0a02e7;
    public static int linearLayoutRandom = 0x7f0a02e8;
    public static int linearLayoutSecondPlace = 0x7f0a02e9;
    public static int linearLayoutStatistics = 0x7f0a02ea;
    public static int linearLayoutThirdPlace = 0x7f0a02eb;
    public static int linearLayoutTop = 0x7f0a02ec;
    public static int listView = 0x7f0a02ee;
    public static int powerScaleView = 0x7f0a0445;
    public static int progressBar = 0x7f0a044c;
    public static int recyclerView = 0x7f0a0456;
    public static int seekBar = 0x7f0a047c;
    public static int tab = 0x7f0a04c4;
    public static int tabDay = 0x7f0a04c5;
    public static int tabGifts = 0x7f0a04c6;
    public static int tabHistory = 0x7f0a04c7;
    public static int tabHost = 0x7f0a04c8;
    public static int tabMonth = 0x7f0a04ca;
    public static int tabRooms = 0x7f0a04cb;
    public static int tabTop = 0x7f0a04cc;
    public static int tabWins = 0x7f0a04cd;
    public static int textInputEditTextEmail = 0x7f0a04e0;
    public static int textInputEditTextName = 0x7f0a04e1;
    public static int textInputEditTextNewPassword = 0x7f0a04e2;
    public static int textInputEditTextPassword = 0x7f0a04e3;
    public static int textView = 0x7f0a04e8;
    public static int textViewBuyIn = 0x7f0a04e9;
    public static int textViewCamera = 0x7f0a04ea;
    public static int textViewChangePassword = 0x7f0a04eb;
    public static int textViewCupDay = 0x7f0a04ec;
    public static int textViewCupFirstPlace = 0x7f0a04ed;
    public static int textViewCupMonth = 0x7f0a04ee;
    public static int textViewDate = 0x7f0a04ef;
    public static int textViewDescription = 0x7f0a04f0;
    public static int textViewFirstPlace = 0x7f0a04f1;
    public static int textViewFirstPlaceStars = 0x7f0a04f2;
    public static int textViewForgotPassword = 0x7f0a04f3;
    public static int textViewGallery = 0x7f0a04f4;
    public static int textViewId = 0x7f0a04f5;
    public static int textViewLabel = 0x7f0a04f6;
    public static int textViewLevel = 0x7f0a04f7;
    public static int textViewLevelDay = 0x7f0a04f8;
    public static int textViewLevelMonth = 0x7f0a04f9;
    public static int textViewLevelTop = 0x7f0a04fa;
    public static int textViewName = 0x7f0a04fb;
    public static int textViewNameCard0 = 0x7f0a04fc;
    public static int textViewNameCard1 = 0x7f0a04fd;
    public static int textViewNameCard2 = 0x7f0a04fe;
    public static int textViewNameCard3 = 0x7f0a04ff;
    public static int textViewNameCard4 = 0x7f0a0500;
    public static int textViewNameDay = 0x7f0a0501;
    public static int textViewNameMonth = 0x7f0a0502;
    public static int textViewNameTop = 0x7f0a0503;
    public static int textViewNumber = 0x7f0a0504;
    public static int textViewOr = 0x7f0a0505;
    public static int textViewPlace = 0x7f0a0506;
    public static int textViewPlaceTop = 0x7f0a0507;
    public static int textViewPrice = 0x7f0a0508;
    public static int textViewPrivacyPolicy = 0x7f0a0509;
    public static int textViewRandom = 0x7f0a050a;
    public static int textViewRepairCost = 0x7f0a050b;
    public static int textViewRoomName = 0x7f0a050c;
    public static int textViewRoyal = 0x7f0a050d;
    public static int textViewSecondPlace = 0x7f0a050e;
    public static int textViewSecondPlaceStars = 0x7f0a050f;
    public static int textViewSelectAvatar = 0x7f0a0510;
    public static int textViewSignOut = 0x7f0a0511;
    public static int textViewSuit = 0x7f0a0512;
    public static int textViewSuitBig = 0x7f0a0513;
    public static int textViewSuitCard0 = 0x7f0a0514;
    public static int textViewSuitCard1 = 0x7f0a0515;
    public static int textViewSuitCard2 = 0x7f0a0516;
    public static int textViewSuitCard3 = 0x7f0a0517;
    public static int textViewSuitCard4 = 0x7f0a0518;
    public static int textViewThirdPlace = 0x7f0a0519;
    public static int textViewThirdPlaceStars = 0x7f0a051a;
    public static int textViewTime = 0x7f0a051b;
    public static int textViewTotalPlayers = 0x7f0a051c;
    public static int textViewValue = 0x7f0a051d;
    public static int textViewValueBonus = 0x7f0a051e;

    private id() {}
  }

  public static final class layout {
    public static int activity_actions = 0x7f0d001c;
    public static int activity_main = 0x7f0d001e;
    public static int activity_profile = 0x7f0d001f;
    public static int activity_rooms = 0x7f0d0020;
    public static int activity_shop = 0x7f0d0021;
    public static int activity_splash = 0x7f0d0022;
    public static int activity_top = 0x7f0d0023;
    public static int adapter_action = 0x7f0d0024;
    public static int adapter_card = 0x7f0d0025;
    public static int adapter_day = 0x7f0d0026;
    public static int adapter_gifts = 0x7f0d0027;
    public static int adapter_history = 0x7f0d0028;
    public static int adapter_month = 0x7f0d0029;
    public static int adapter_players_room = 0x7f0d002a;
    public static int adapter_room = 0x7f0d002b;
    public static int adapter_top = 0x7f0d002c;
    public static int adapter_wins = 0x7f0d002d;
    public static int card = 0x7f0d00cc;
    public static int cards = 0x7f0d00cd;
    public static int dialog_bonus = 0x7f0d00e9;
    public static int dialog_bonus_card = 0x7f0d00ea;
    public static int dialog_break_screen = 0x7f0d00eb;
    public static int dialog_buy_in = 0x7f0d00ec;
    public static int dialog_cards = 0x7f0d00ed;
    public static int dialog_change_name = 0x7f0d00ee;
    public static int dialog_change_password = 0x7f0d00ef;
    public static int dialog_convert_credit_to_coins = 0x7f0d00f0;
    public static int dialog_daily_bonus = 0x7f0d00f1;
    public static int dialog_enable_permissions = 0x7f0d00f2;
    public static int dialog_exit_room = 0x7f0d00f3;
    public static int dialog_forgot_password = 0x7f0d00f4;
    public static int dialog_get_gift = 0x7f0d00f5;
    public static int dialog_gift = 0x7f0d00f6;
    public static int dialog_info_player = 0x7f0d00f7;
    public static int dialog_level_up = 0x7f0d00f8;
    public static int dialog_password_sent = 0x7f0d00f9;
    public static int dialog_quit_game = 0x7f0d00fa;
    public static int dialog_repair = 0x7f0d00fb;
    public static int dialog_select_camera_or_gallery = 0x7f0d00fc;
    public static int dialog_select_card = 0x7f0d00fd;
    public static int dialog_select_dealer_card = 0x7f0d00fe;
    public static int dialog_sign_out = 0x7f0d00ff;
    public static int dialog_sign_up = 0x7f0d0100;
    public static int dialog_statistics = 0x7f0d0101;
    public static int dialog_successfully_added_gifts = 0x7f0d0102;
    public static int dialog_volume = 0x7f0d0103;
    public static int dialog_winning_places = 0x7f0d0104;
    public static int dialog_winning_places_not_defined = 0x7f0d0105;
    public static int fragment_auth = 0x7f0d0113;
    public static int fragment_profile = 0x7f0d0114;
    public static int fragment_room = 0x7f0d0115;
    public static int fragment_rooms = 0x7f0d0116;
    public static int fragment_settings = 0x7f0d0117;
    public static int layout_statistics = 0x7f0d0127;
    public static int layout_tab = 0x7f0d0128;
    public static int layout_tab_day = 0x7f0d0129;
    public static int layout_tab_month = 0x7f0d012a;
    public static int layout_tab_rooms = 0x7f0d012b;
    public static int layout_tab_top = 0x7f0d012c;
    public static int tab_center = 0x7f0d01ca;
    public static int tab_left = 0x7f0d01cb;
    public static int tab_right = 0x7f0d01cc;
    public static int test = 0x7f0d01cd;
    public static int toast_alert = 0x7f0d01ce;
    public static int toast_normal = 0x7f0d01cf;
    public static int toast_oops = 0x7f0d01d0;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f100000;

    private mipmap() {}
  }

  public static final class raw {
    public static int bet = 0x7f120003;
    public static int coins_in = 0x7f120004;
    public static int coins_out = 0x7f120005;
    public static int crash_display = 0x7f120008;
    public static int double_up = 0x7f120009;
    public static int end_win = 0x7f12000a;
    public static int game = 0x7f12000b;
    public static int held = 0x7f12000c;
    public static int insert_coins = 0x7f12000d;
    public static int melody1 = 0x7f12000f;
    public static int melody2 = 0x7f120010;
    public static int melody3 = 0x7f120011;
    public static int open_card = 0x7f120016;
    public static int screen_break = 0x7f120019;
    public static int win = 0x7f12001a;

    private raw() {}
  }

  public static final class string {
    public static int already_entered = 0x7f130057;
    public static int app_name = 0x7f13005f;
    public static int bonus = 0x7f130097;
    public static int break_screen = 0x7f13009e;
    public static int buy_in = 0x7f13009f;
    public static int camera = 0x7f1300a7;
    public static int cash_out = 0x7f1300ab;
    public static int change_password = 0x7f1300ac;
    public static int click_to_continue = 0x7f1300b1;
    public static int close = 0x7f1300b2;
    public static int closes = 0x7f1300b3;
    public static int come_back = 0x7f1300b4;
    public static int confirm = 0x7f1300c8;
    public static int connection_to_server = 0x7f1300c9;
    public static int convert_credit_to_coins = 0x7f1300ca;
    public static int daily_bonus = 0x7f1300cc;
    public static int day = 0x7f1300cd;
    public static int days_ago = 0x7f1300ce;
    public static int days_left = 0x7f1300cf;
    public static int do_you_want_to_exit_from_the_room = 0x7f1300d7;
    public static int do_you_want_to_quit_the_game = 0x7f1300d8;
    public static int do_you_want_to_sign_out = 0x7f1300d9;
    public static int email = 0x7f1300eb;
    public static int enable_permissions = 0x7f1300ed;
    public static int entered_the_room = 0x7f1300ee;
    public static int exit_from_room = 0x7f1300f1;
    public static int fill_in_input_fields = 0x7f13012e;
    public static int forgot_password = 0x7f13012f;
    public static int free = 0x7f130137;
    public static int free_coins_watch_ads = 0x7f130138;
    public static int gallery = 0x7f130139;
    public static int get_gift = 0x7f13013a;
    public static int gifts = 0x7f13013b;
    public static int go_to_settings = 0x7f13013c;
    public static int hello_blank_fragment = 0x7f13013f;
    public static int history = 0x7f130141;
    public static int hours_ago = 0x7f130142;
    public static int hours_left = 0x7f130143;
    public static int impact_force = 0x7f130150;
    public static int in_room = 0x7f130151;
    public static int incorrect_email_address = 0x7f130152;
    public static int internal_storage = 0x7f130155;
    public static int left = 0x7f130159;
    public static int level_up = 0x7f13015a;
    public static int loading_please_wait = 0x7f13015b;
    public static int minutes_ago = 0x7f1301a4;
    public static int minutes_left = 0x7f1301a5;
    public static int month = 0x7f1301c3;
    public static int move_account_from_old_version = 0x7f1301c4;
    public static int name = 0x7f130203;
    public static int new_password = 0x7f130207;
    public static int no = 0x7f130208;
    public static int no_connection_to_server = 0x7f130209;
    public static int no_fists_of_fury = 0x7f13020a;
    public static int no_purchases = 0x7f13020b;
    public static int not_enough_coins = 0x7f13020d;
    public static int or = 0x7f13021a;
    public static int password = 0x7f13021b;
    public static int password_sent_to_your_email = 0x7f13021c;
    public static int play = 0x7f130222;
    public static int players = 0x7f130223;
    public static int privacy_policy = 0x7f130224;
    public static int protection_activated_successfully = 0x7f130225;
    public static int quit_game = 0x7f130227;
    public static int repair = 0x7f130228;
    public static int repair_cost = 0x7f130229;
    public static int room_name = 0x7f13022a;
    public static int rooms = 0x7f13022b;
    public static int save = 0x7f130233;
    public static int screen_repair = 0x7f130234;
    public static int seconds_ago = 0x7f13023c;
    public static int seconds_left = 0x7f13023d;
    public static int select_avatar = 0x7f13023e;
    public static int select_card = 0x7f13023f;
    public static int select_dealer_card = 0x7f130240;
    public static int shop = 0x7f130241;
    public static int shop_info = 0x7f130242;
    public static int show_ads = 0x7f130243;
    public static int sign_in = 0x7f130246;
    public static int sign_in_with_old_account = 0x7f130247;
    public static int sign_out = 0x7f130248;
    public static int sign_up = 0x7f130249;
    public static int statistics = 0x7f13024a;
    public static int successfully = 0x7f13024c;
    public static int successfully_added = 0x7f13024d;
    public static int time = 0x7f130250;
    public static int to_continue = 0x7f130251;
    public static int to_get_password_enter_email = 0x7f130252;
    public static int top = 0x7f130253;
    public static int volume = 0x7f1302ec;
    public static int watch_video = 0x7f1302ed;
    public static int winning_places = 0x7f1302ef;
    public static int winning_places_not_defined = 0x7f1302f0;
    public static int wins = 0x7f1302f1;
    public static int yes = 0x7f1302f5;
    public static int your_gift = 0x7f1302f6;

    private string() {}
  }

  public static final class style {
    public static int CustomDialogTheme = 0x7f140146;
    public static int CustomDialogThemeFullscreen = 0x7f140147;
    public static int DialogAnimation = 0x7f14014f;
    public static int EditTextTheme = 0x7f140158;
    public static int SelectableItemBackground = 0x7f1401c1;
    public static int SelectableItemTheme = 0x7f1401c2;
    public static int Theme_VideoPokerWithDoubleUp = 0x7f1402eb;

    private style() {}
  }

  public static final class xml {
    public static int network_security_config = 0x7f160004;

    private xml() {}
  }
}
