package com.garlerix.notepadfree;

public final class R {

	public static final class string {

		public static final int common_google_play_services_enable_button = 2131034112;
		public static final int common_google_play_services_enable_text = 2131034113;
		public static final int common_google_play_services_enable_title = 2131034114;
		public static final int common_google_play_services_install_button = 2131034115;
		public static final int common_google_play_services_install_text_phone = 2131034116;
		public static final int common_google_play_services_install_text_tablet = 2131034117;
		public static final int common_google_play_services_install_title = 2131034118;
		public static final int common_google_play_services_notification_ticker = 2131034119;
		public static final int common_google_play_services_unknown_issue = 2131034120;
		public static final int common_google_play_services_unsupported_text = 2131034121;
		public static final int common_google_play_services_unsupported_title = 2131034122;
		public static final int common_google_play_services_update_button = 2131034123;
		public static final int common_google_play_services_update_text = 2131034124;
		public static final int common_google_play_services_update_title = 2131034125;
		public static final int common_google_play_services_updating_text = 2131034126;
		public static final int common_google_play_services_updating_title = 2131034127;
		public static final int common_google_play_services_wear_update_text = 2131034128;
		public static final int common_open_on_phone = 2131034129;
		public static final int common_signin_button_text = 2131034130;
		public static final int common_signin_button_text_long = 2131034131;
		public static final int STR_notePadFree = 2131034321;

		public static final int STR_ImagiNote = 2131034200;
		public static final int STR_notePad = 2131034320;

		public static final int STR_notePadPP = 2131034322;

		public static final int STR_selected = 2131034324;

		public static final int string_exampletitle = 2131034327;
		public static final int string_exampledate = 2131034326;

		public static final int STR_untitled_note = 2131034325;


		public static final int STR_All_Notes = 2131034132;
		public static final int STR_All_day_event = 2131034133;
		public static final int STR_Amazing = 2131034134;
		public static final int STR_Apr = 2131034135;
		public static final int STR_Are_You_Signed_in_to_Amazon_ = 2131034136;
		public static final int STR_Attach = 2131034137;
		public static final int STR_Aug = 2131034138;
		public static final int STR_Auto_Correct_Text = 2131034139;
		public static final int STR_Auto_Popup_Keyboard = 2131034140;
		public static final int STR_Auto_Title_Notes = 2131034141;
		public static final int STR_Available = 2131034142;
		public static final int STR_Back_Up_Failed = 2131034143;
		public static final int STR_Backup_Notes_to_SD_Card_ = 2131034144;
		public static final int STR_Backup_and_Restore = 2131034145;
		public static final int STR_Blur = 2131034146;
		public static final int STR_Blur_Text_Areas = 2131034147;
		public static final int STR_Busy = 2131034148;
		public static final int STR_Cancel = 2131034149;
		public static final int STR_Choose_Font_Size = 2131034150;
		public static final int STR_Choose_Paper_and_Ink_Color = 2131034151;
		public static final int STR_Choose_a = 2131034152;
		public static final int STR_Choose_a_Calendar = 2131034153;
		public static final int STR_Choose_a_background_picture_or_color = 2131034154;
		public static final int STR_Choose_how_opaque_text_areas_are = 2131034155;
		public static final int STR_Choose_light_or_dark_theme = 2131034156;
		public static final int STR_Click_to_Select_A_Notebook = 2131034157;
		public static final int STR_Color = 2131034158;
		public static final int STR_Contact_Us = 2131034159;
		public static final int STR_Copy_notes_to_notePad_Full = 2131034160;
		public static final int STR_Create_Notebook = 2131034161;
		public static final int STR_Dark = 2131034162;
		public static final int STR_Data_is_Off = 2131034163;
		public static final int STR_Date = 2131034164;
		public static final int STR_Dec = 2131034165;
		public static final int STR_Default = 2131034166;
		public static final int STR_Delete = 2131034167;
		public static final int STR_Delete_Note = 2131034168;
		public static final int STR_Delete_This_File = 2131034169;
		public static final int STR_Delete_This_Group = 2131034170;
		public static final int STR_Delete_This_Note = 2131034171;
		public static final int STR_Description = 2131034172;
		public static final int STR_Edit_Event = 2131034173;
		public static final int STR_Edit_Groups = 2131034174;
		public static final int STR_Error = 2131034175;
		public static final int STR_Event_Name = 2131034176;
		public static final int STR_Evernote = 2131034177;
		public static final int STR_Evernote_Error = 2131034178;
		public static final int STR_Evernote_Sync = 2131034179;
		public static final int STR_Evernote_Sync_is_On = 2131034180;
		public static final int STR_Evernote_Sync_is_On_No_Data_Connect = 2131034181;
		public static final int STR_External_Storage = 2131034182;
		public static final int STR_Feb = 2131034183;
		public static final int STR_File_Not_Found = 2131034184;
		public static final int STR_Files = 2131034185;
		public static final int STR_From = 2131034186;
		public static final int STR_Gallery = 2131034187;
		public static final int STR_Get_Full_Version = 2131034188;
		public static final int STR_Get_Organized_Now = 2131034189;
		public static final int STR_Getting_Information = 2131034190;
		public static final int STR_Go_To_ImagiNote = 2131034191;
		public static final int STR_Go_To_notePad = 2131034192;
		public static final int STR_Groups = 2131034193;
		public static final int STR_Help = 2131034194;
		public static final int STR_Help_Video = 2131034195;
		public static final int STR_Help_and_Feedback = 2131034196;
		public static final int STR_Highlight = 2131034197;
		public static final int STR_Huge = 2131034198;
		public static final int STR_Image_Not_Found = 2131034199;
		public static final int STR_ImagiNote_Notes_App_for_Android_and = 2131034201;
		public static final int STR_Import_Successful = 2131034202;
		public static final int STR_Jan = 2131034203;
		public static final int STR_Jul = 2131034204;
		public static final int STR_Jun = 2131034205;
		public static final int STR_Keyboard = 2131034206;
		public static final int STR_Large = 2131034207;
		public static final int STR_Later = 2131034208;
		public static final int STR_Light = 2131034209;
		public static final int STR_Location = 2131034210;
		public static final int STR_Logged_Out = 2131034211;
		public static final int STR_Mar = 2131034212;
		public static final int STR_May = 2131034213;
		public static final int STR_More_Options = 2131034214;
		public static final int STR_Network_Error = 2131034215;
		public static final int STR_New_Note = 2131034216;
		public static final int STR_No = 2131034217;
		public static final int STR_No_Calendar_App_Installed = 2131034218;
		public static final int STR_No_Calendar_Installed = 2131034219;
		public static final int STR_No_Notebook_Selected = 2131034220;
		public static final int STR_No_Notes_Yet = 2131034221;
		public static final int STR_No_Results = 2131034222;
		public static final int STR_No_Status = 2131034223;
		public static final int STR_Normal = 2131034224;
		public static final int STR_Not_available_at_this_time = 2131034225;
		public static final int STR_Note_Deleted = 2131034226;
		public static final int STR_Notes = 2131034227;
		public static final int STR_Notes_Backed_Up_To_SD_Card = 2131034228;
		public static final int STR_Notes_Restore_Failed = 2131034229;
		public static final int STR_Notes_Restored_From_SD_Card = 2131034230;
		public static final int STR_Notes____ = 2131034231;
		public static final int STR_Nothing_To_Sync = 2131034232;
		public static final int STR_Nov = 2131034233;
		public static final int STR_OK = 2131034234;
		public static final int STR_Oct = 2131034235;
		public static final int STR_Opacity = 2131034236;
		public static final int STR_Outline_Text = 2131034237;
		public static final int STR_Override_Calendar_ = 2131034238;
		public static final int STR_Overwrite_Current_Notes_with_Notes_ = 2131034239;
		public static final int STR_Overwrite_notes_with_free_Notes_ = 2131034240;
		public static final int STR_Partial_Success = 2131034241;
		public static final int STR_Photo = 2131034242;
		public static final int STR_Pick_a_Color = 2131034243;
		public static final int STR_Picture = 2131034244;
		public static final int STR_Please_Purchase_Full_Version = 2131034245;
		public static final int STR_Please_leave_this_information_intact = 2131034246;
		public static final int STR_Privacy = 2131034247;
		public static final int STR_Private = 2131034248;
		public static final int STR_Public = 2131034249;
		public static final int STR_Purchase_Error = 2131034250;
		public static final int STR_Raise_or_Lower_the_keyboard_with_a_ = 2131034251;
		public static final int STR_Recording = 2131034252;
		public static final int STR_Reminder = 2131034253;
		public static final int STR_Reminders = 2131034254;
		public static final int STR_Remove_Adverts = 2131034255;
		public static final int STR_Remove_Color = 2131034256;
		public static final int STR_Restore_From_SD_Card = 2131034257;
		public static final int STR_Return = 2131034258;
		public static final int STR_Rotate = 2131034259;
		public static final int STR_SD_Card_Backup_and_Restore = 2131034260;
		public static final int STR_Save = 2131034261;
		public static final int STR_Save_To_SD_Card = 2131034262;
		public static final int STR_Search = 2131034263;
		public static final int STR_Select_A_Notebook = 2131034264;
		public static final int STR_Select_Notebook = 2131034265;
		public static final int STR_Select_notePad = 2131034266;
		public static final int STR_Send_To = 2131034267;
		public static final int STR_Send_your_email_in = 2131034268;
		public static final int STR_Sept = 2131034269;
		public static final int STR_Set_Date = 2131034270;
		public static final int STR_Settings = 2131034271;
		public static final int STR_Shake_Keyboard_Beta = 2131034272;
		public static final int STR_Share = 2131034273;
		public static final int STR_Share_Link_Using = 2131034274;
		public static final int STR_Share_Note = 2131034275;
		public static final int STR_Share_Using = 2131034276;
		public static final int STR_Share_with = 2131034277;
		public static final int STR_Show = 2131034278;
		public static final int STR_Show_Date_inTablet_Mode = 2131034279;
		public static final int STR_Show_me_as = 2131034280;
		public static final int STR_Small = 2131034281;
		public static final int STR_Success = 2131034282;
		public static final int STR_Sync = 2131034283;
		public static final int STR_Sync_Error = 2131034284;
		public static final int STR_Sync_Not_Required = 2131034285;
		public static final int STR_Sync_Off = 2131034286;
		public static final int STR_Sync_On = 2131034287;
		public static final int STR_Sync_Provider = 2131034288;
		public static final int STR_Sync_Using_Mobile_Network = 2131034289;
		public static final int STR_Sync_is_Off = 2131034290;
		public static final int STR_Sync_is_Off_Click_to_Activate = 2131034291;
		public static final int STR_Sync_is_Off_No_Data_Connection = 2131034292;
		public static final int STR_Sync_is_On_No_Data_Connection = 2131034293;
		public static final int STR_Tablet_Mode = 2131034294;
		public static final int STR_Tell_a_Friend = 2131034295;
		public static final int STR_Text_Only = 2131034296;
		public static final int STR_Text_Size = 2131034297;
		public static final int STR_Theme = 2131034298;
		public static final int STR_This_file_is_not_currently_availabl = 2131034299;
		public static final int STR_Tile_Wallpaper = 2131034300;
		public static final int STR_Time_zone = 2131034301;
		public static final int STR_Tiny = 2131034302;
		public static final int STR_Title = 2131034303;
		public static final int STR_To = 2131034304;
		public static final int STR_Transfer_Cancelled = 2131034305;
		public static final int STR_Upgrade = 2131034306;
		public static final int STR_Upgrade__Unlimited_Notes_and_No_Adv = 2131034307;
		public static final int STR_Upgrade_to_Unlimited = 2131034308;
		public static final int STR_Use_Other_Calendar_Event_Edit_Page = 2131034309;
		public static final int STR_Use_Simple_Date_Format = 2131034310;
		public static final int STR_Use_to_Switch_on_Sync = 2131034311;
		public static final int STR_Using_ = 2131034312;
		public static final int STR_Wallpaper = 2131034313;
		public static final int STR_White = 2131034314;
		public static final int STR_Yellow = 2131034315;
		public static final int STR_Yes = 2131034316;
		public static final int STR_You_are_Unlimited_ = 2131034317;
		public static final int STR_You_now_have_unlimited_notes_ = 2131034318;
		public static final int STR__Thankyou = 2131034319;
		public static final int STR_notePad_App_for_Android_and_Kindle_ = 2131034323;

		public static final int string_zcz = 2131034328;
		public static final int accept = 2131034329;
		public static final int admob_app_id = 2131034330;
		public static final int amazon_app_id = 2131034331;
		public static final int banner_admob_id = 2131034332;
		public static final int create_calendar_message = 2131034333;
		public static final int create_calendar_title = 2131034334;
		public static final int debug_menu_ad_information = 2131034335;
		public static final int debug_menu_creative_preview = 2131034336;
		public static final int debug_menu_title = 2131034337;
		public static final int debug_menu_troubleshooting = 2131034338;
		public static final int decline = 2131034339;
		public static final int default_web_client_id = 2131034340;
		public static final int esdk__err_api_setup = 2131034341;
		public static final int esdk__err_authentication = 2131034342;
		public static final int esdk__err_protocol_version = 2131034343;
		public static final int esdk__evernote = 2131034344;
		public static final int esdk__evernote_login_failed = 2131034345;
		public static final int esdk__evernote_login_successful = 2131034346;
		public static final int esdk__loading = 2131034347;
		public static final int firebase_database_url = 2131034348;
		public static final int gcm_defaultSenderId = 2131034349;
		public static final int google_api_key = 2131034350;
		public static final int google_app_id = 2131034351;
		public static final int google_crash_reporting_api_key = 2131034352;
		public static final int google_storage_bucket = 2131034353;
		public static final int interad_id = 2131034354;
		public static final int native_admob_id = 2131034355;
		public static final int store_picture_message = 2131034356;
		public static final int store_picture_title = 2131034357;
	}

	public static final class menu {
		public static final int calendar_menu = 2131427328;
		public static final int frag_edit_menu = 2131427329;
		public static final int frag_list_menu = 2131427330;
		public static final int group_select_menu = 2131427331;
		public static final int imagemenu = 2131427332;
		public static final int list_select_menu = 2131427333;
		public static final int menu = 2131427334;
		public static final int menu_free = 2131427335;
		public static final int pagemenu = 2131427336;
		public static final int resource_cab_menu = 2131427337;
		public static final int tabletmenu = 2131427338;
		public static final int tabletmenu_free = 2131427339;
	}

	public static final class layout {

	    public static final int main = 2130903073;
		public static final int activity_groups = 2130903040;
		public static final int activity_note_phone_edit = 2130903041;
		public static final int activity_note_phone_list = 2130903042;
		public static final int activity_note_tablet = 2130903043;
		public static final int copylayout_listitem = 2130903044;
		public static final int dialog_color = 2130903045;
		public static final int dialog_notebook = 2130903046;
		public static final int dialog_renamegroup = 2130903047;
		public static final int dialog_upgrade = 2130903048;
		public static final int draw_layout = 2130903049;
		public static final int esdk__webview = 2130903050;
		public static final int frag_edit_largetablet = 2130903051;
		public static final int frag_edit_phone = 2130903052;
		public static final int frag_list_largetablet = 2130903053;
		public static final int frag_list_phone = 2130903054;
		public static final int layout_actionbar_date = 2130903055;
		public static final int layout_actionbar_group = 2130903056;
		public static final int layout_actionbar_list = 2130903057;
		public static final int layout_actionbar_page = 2130903058;
		public static final int layout_backupdialog = 2130903059;
		public static final int layout_calendar = 2130903060;
		public static final int layout_handf = 2130903061;
		public static final int layout_help = 2130903062;
		public static final int layout_listitem = 2130903063;
		public static final int layout_listitem_frag = 2130903064;
		public static final int layout_listitemnotebooks = 2130903065;
		public static final int layout_page3 = 2130903066;
		public static final int layout_progress_comp = 2130903067;
		public static final int layout_resourceitem_two = 2130903068;
		public static final int layout_showimage = 2130903069;
		public static final int layout_tablettest = 2130903070;
		public static final int listitem_draw = 2130903071;
		public static final int listitem_group = 2130903072;

	}

	public static final class id {
		public static final int FrameLayout02 = 2131492924;
		public static final int FrameLayout04 = 2131492935;
		public static final int ImageView01 = 2131492951;
		public static final int RelativeLayout1 = 2131492948;
		public static final int TextView01 = 2131492979;
		public static final int TextView02 = 2131492952;
		public static final int ad_view_native = 2131492944;
		public static final int ad_view_native_edittab = 2131492917;
		public static final int addateb = 2131492886;
		public static final int adjust_height = 2131492864;
		public static final int adjust_width = 2131492865;
		public static final int admob_banner_adview = 2131492946;
		public static final int admob_banner_adview_edittab = 2131492919;
		public static final int all_day_row = 2131492973;
		public static final int amazon_adview = 2131492945;
		public static final int amazon_adview_edittab = 2131492918;
		public static final int arrow_view = 2131492887;
		public static final int auto = 2131492870;
		public static final int b_canceln = 2131492890;
		public static final int b_color = 2131492897;
		public static final int b_picture = 2131492896;
		public static final int b_removen = 2131492889;
		public static final int btn_contact = 2131492988;
		public static final int btn_full = 2131492989;
		public static final int btn_go = 2131492991;
		public static final int btn_help = 2131492985;
		public static final int btn_tell = 2131492987;
		public static final int btn_video = 2131492986;
		public static final int button_closesearch = 2131492936;
		public static final int button_dosearch = 2131492938;
		public static final int button_newnote = 2131493000;
		public static final int cb_reminder = 2131492978;
		public static final int color_view = 2131492888;
		public static final int dark = 2131492871;
		public static final int drawer_layout = 2131492878;
		public static final int edit_notes = 2131492929;
		public static final int edit_title = 2131492925;
		public static final int end_date = 2131492968;
		public static final int end_date_home_tz = 2131492971;
		public static final int end_time = 2131492969;
		public static final int end_time_home_tz = 2131492972;
		public static final int esdk__webview = 2131492903;
		public static final int et_desc = 2131492958;
		public static final int et_newgroup = 2131492874;
		public static final int et_renamegroup = 2131492895;
		public static final int fr = 2131492949;
		public static final int fr100 = 2131493010;
		public static final int fr101 = 2131493011;
		public static final int fr102 = 2131493012;
		public static final int fr_hide = 2131492990;
		public static final int fr_listarea1 = 2131492943;
		public static final int fr_listarea2 = 2131492884;
		public static final int fr_listareat = 2131492926;
		public static final int fr_margin = 2131492883;
		public static final int fr_margint = 2131492923;
		public static final int fr_space = 2131492997;
		public static final int frameLayout3 = 2131492928;
		public static final int frameLayout4 = 2131492932;
		public static final int frame_lefttopcorner = 2131492906;
		public static final int frame_marginline = 2131492907;
		public static final int from_label = 2131492960;
		public static final int from_row = 2131492959;
		public static final int from_row_home_tz = 2131492963;
		public static final int ib_close = 2131492916;
		public static final int ib_newgroup = 2131492875;
		public static final int ib_playstop = 2131492912;
		public static final int icon_only = 2131492867;
		public static final int imageView1 = 2131492898;
		public static final int imageview_resource = 2131492882;
		public static final int is_all_day = 2131492974;
		public static final int is_all_day_label = 2131492975;
		public static final int item_delete = 2131493039;
		public static final int item_rename = 2131493038;
		public static final int iv_color = 2131492996;
		public static final int iv_image = 2131493005;
		public static final int iv_listicon = 2131493014;
		public static final int iv_res_sync = 2131492954;
		public static final int iv_wallpapergroup = 2131493018;
		public static final int left_drawer = 2131492902;
		public static final int light = 2131492872;
		public static final int listview_list = 2131492941;
		public static final int ll106 = 2131493007;
		public static final int ll_105 = 2131493009;
		public static final int ll_audioplayer = 2131492911;
		public static final int ll_background = 2131492921;
		public static final int ll_backup = 2131492950;
		public static final int ll_box = 2131492994;
		public static final int ll_create_button = 2131492892;
		public static final int ll_datesection = 2131492931;
		public static final int ll_datesection2 = 2131492908;
		public static final int ll_dra = 2131492900;
		public static final int ll_leftmargin = 2131492942;
		public static final int ll_listbox = 2131492993;
		public static final int ll_mainsection = 2131492930;
		public static final int ll_noresult = 2131492939;
		public static final int ll_outer = 2131493013;
		public static final int ll_reminders = 2131492980;
		public static final int ll_res_colour = 2131493003;
		public static final int ll_res_container = 2131493002;
		public static final int ll_restore = 2131492953;
		public static final int ll_search = 2131492934;
		public static final int ll_shownotebooks = 2131492891;
		public static final int ll_tint = 2131493017;
		public static final int ll_whole = 2131492904;
		public static final int location = 2131492957;
		public static final int lv_groups = 2131492876;
		public static final int lv_notebooks = 2131492894;
		public static final int mainsection = 2131492927;
		public static final int menuitem_addgallery = 2131493025;
		public static final int menuitem_addpicture = 2131493024;
		public static final int menuitem_addresource = 2131493023;
		public static final int menuitem_addvoice = 2131493026;
		public static final int menuitem_buy = 2131493046;
		public static final int menuitem_cancel = 2131493019;
		public static final int menuitem_changedate = 2131493029;
		public static final int menuitem_create = 2131493030;
		public static final int menuitem_delete = 2131493021;
		public static final int menuitem_group = 2131493031;
		public static final int menuitem_help = 2131493037;
		public static final int menuitem_labels = 2131493044;
		public static final int menuitem_more = 2131493020;
		public static final int menuitem_options = 2131493045;
		public static final int menuitem_reminder = 2131493027;
		public static final int menuitem_rotate = 2131493040;
		public static final int menuitem_search = 2131493033;
		public static final int menuitem_settings = 2131493036;
		public static final int menuitem_share = 2131493028;
		public static final int menuitem_show = 2131493022;
		public static final int menuitem_sync = 2131493032;
		public static final int menuitem_tablet = 2131493034;
		public static final int menuitem_upgrade = 2131493035;
		public static final int mi_delete = 2131493041;
		public static final int mi_group = 2131493043;
		public static final int mi_highlight = 2131493042;
		public static final int none = 2131492866;
		public static final int note_edit = 2131492877;
		public static final int note_edittwo = 2131492881;
		public static final int note_list = 2131492879;
		public static final int pb_bar = 2131492914;
		public static final int progressBar2 = 2131493008;
		public static final int progressBar_comp = 2131493001;
		public static final int rb_notebook = 2131492998;
		public static final int rescab_delete = 2131493047;
		public static final int rescab_share = 2131493048;
		public static final int rescab_syncoff = 2131493050;
		public static final int rescab_syncon = 2131493049;
		public static final int resourcegridview = 2131492910;
		public static final int rl_background = 2131493006;
		public static final int rl_case = 2131492880;
		public static final int rl_groups = 2131492873;
		public static final int rl_title = 2131492995;
		public static final int scrpge = 2131492920;
		public static final int sk_bar = 2131492913;
		public static final int spinner1 = 2131492981;
		public static final int standard = 2131492868;
		public static final int start_date = 2131492961;
		public static final int start_date_home_tz = 2131492964;
		public static final int start_time = 2131492962;
		public static final int start_time_home_tz = 2131492965;
		public static final int textView1 = 2131492899;
		public static final int timezone_button = 2131492983;
		public static final int timezone_button_row = 2131492982;
		public static final int timezone_textView = 2131492977;
		public static final int timezone_textview_row = 2131492976;
		public static final int title = 2131492956;
		public static final int titlesection = 2131492922;
		public static final int to_label = 2131492967;
		public static final int to_row = 2131492966;
		public static final int to_row_home_tz = 2131492970;
		public static final int topbar = 2131492905;
		public static final int tv_autitle = 2131492915;
		public static final int tv_createnotebook = 2131492893;
		public static final int tv_date = 2131492947;
		public static final int tv_groupcount = 2131493016;
		public static final int tv_groupname = 2131493015;
		public static final int tv_header = 2131492933;
		public static final int tv_notedate = 2131492909;
		public static final int tv_resource = 2131492955;
		public static final int tv_restitle = 2131492999;
		public static final int tv_result = 2131492940;
		public static final int tv_searchentry = 2131492937;
		public static final int tv_title = 2131492885;
		public static final int tv_toptext = 2131493004;
		public static final int tv_userdraw = 2131492901;
		public static final int wide = 2131492869;
		public static final int wv_feedback = 2131492984;
		public static final int wv_help = 2131492992;

	}

	public static final class integer {
		public static final int google_play_services_version = 2131361792;
		public static final int one = 2131361793;
	}

	public static final class xml {
		public static final int firebase_remote_config = 2130968576;
		public static final int settings = 2130968577;
	}

	public static final class drawable {
		public static final int abnpw = 2130837504;
		public static final int abnpwtwo = 2130837505;
		public static final int addmorev2 = 2130837506;
		public static final int attachment = 2130837507;
		public static final int bkup = 2130837508;
		public static final int buy = 2130837509;
		public static final int calendar = 2130837510;
		public static final int camera = 2130837511;
		public static final int cassette = 2130837512;
		public static final int centrecrease = 2130837513;
		public static final int common_full_open_on_phone = 2130837514;
		public static final int common_google_signin_btn_icon_dark = 2130837515;
		public static final int common_google_signin_btn_icon_dark_disabled = 2130837516;
		public static final int common_google_signin_btn_icon_dark_focused = 2130837517;
		public static final int common_google_signin_btn_icon_dark_normal = 2130837518;
		public static final int common_google_signin_btn_icon_dark_pressed = 2130837519;
		public static final int common_google_signin_btn_icon_light = 2130837520;
		public static final int common_google_signin_btn_icon_light_disabled = 2130837521;
		public static final int common_google_signin_btn_icon_light_focused = 2130837522;
		public static final int common_google_signin_btn_icon_light_normal = 2130837523;
		public static final int common_google_signin_btn_icon_light_pressed = 2130837524;
		public static final int common_google_signin_btn_text_dark = 2130837525;
		public static final int common_google_signin_btn_text_dark_disabled = 2130837526;
		public static final int common_google_signin_btn_text_dark_focused = 2130837527;
		public static final int common_google_signin_btn_text_dark_normal = 2130837528;
		public static final int common_google_signin_btn_text_dark_pressed = 2130837529;
		public static final int common_google_signin_btn_text_light = 2130837530;
		public static final int common_google_signin_btn_text_light_disabled = 2130837531;
		public static final int common_google_signin_btn_text_light_focused = 2130837532;
		public static final int common_google_signin_btn_text_light_normal = 2130837533;
		public static final int common_google_signin_btn_text_light_pressed = 2130837534;
		public static final int common_ic_googleplayservices = 2130837535;
		public static final int create = 2130837536;
		public static final int crop = 2130837537;
		public static final int cross = 2130837538;
		public static final int custom_cursor = 2130837539;
		public static final int draw = 2130837540;
		public static final int draw_button = 2130837541;
		public static final int drawable_abbutton_white = 2130837542;
		public static final int drawable_abbutton_white_land = 2130837543;
		public static final int drawable_actionbar_folder = 2130837544;

		public static final int drawable_atpattern = 2130837545;
		public static final int drawable_atpattern_l = 2130837546;
		public static final int drawable_atpattern_s = 2130837547;
		public static final int drawable_atpattern_xl = 2130837548;
		public static final int drawable_atpattern_xs = 2130837549;
		public static final int drawable_button = 2130837550;
		public static final int drawable_button_o = 2130837551;
		public static final int drawable_crease = 2130837552;
		public static final int drawable_fillpattern = 2130837553;
		public static final int drawable_fillpattern_l = 2130837554;
		public static final int drawable_fillpattern_s = 2130837555;
		public static final int drawable_fillpattern_xl = 2130837556;
		public static final int drawable_fillpattern_xs = 2130837557;
		public static final int drawable_line = 2130837558;
		public static final int drawable_linehigh = 2130837559;
		public static final int drawable_linehigh_ad = 2130837560;
		public static final int drawable_linehigh_s = 2130837561;
		public static final int drawable_linehigh_xs = 2130837562;
		public static final int drawable_listselect = 2130837563;
		public static final int drawable_listselect_s = 2130837564;
		public static final int drawable_listselect_xs = 2130837565;
		public static final int drawable_papertile = 2130837566;
		public static final int drawable_progress = 2130837567;
		public static final int drawable_radio = 2130837568;
		public static final int drawable_red = 2130837569;
		public static final int drawable_redline = 2130837570;
		public static final int drawable_redlinehigh = 2130837571;
		public static final int drawable_redlinehigh_sel = 2130837572;
		public static final int drawable_redlinehighab = 2130837573;
		public static final int drawable_redlinehighab_sel = 2130837574;
		public static final int drawable_redlinehighff = 2130837575;
		public static final int drawable_resourceframe = 2130837576;
		public static final int drawable_shapea = 2130837577;
		public static final int drawable_shapeb = 2130837578;
		public static final int drawable_shapec = 2130837579;
		public static final int drawable_shaped = 2130837580;
		public static final int drawable_titlepattern = 2130837581;
		public static final int drawable_titlepattern_l = 2130837582;
		public static final int drawable_titlepattern_s = 2130837583;
		public static final int drawable_titlepattern_xl = 2130837584;
		public static final int drawable_titlepattern_xs = 2130837585;
		public static final int drawable_transparent = 2130837586;
		public static final int event = 2130837587;
		public static final int fd = 2130837588;
		public static final int folder = 2130837589;
		public static final int grid = 2130837590;
		public static final int help = 2130837591;
		public static final int higha = 2130837592;
		public static final int highb = 2130837593;
		public static final int highc = 2130837594;
		public static final int highd = 2130837595;
		public static final int ic_folder = 2130837596;
		public static final int ic_highlight = 2130837597;
		public static final int ic_launcher = 2130837598;
		public static final int image_textview = 2130837599;
		public static final int image_textview_s = 2130837600;
		public static final int image_textview_xs = 2130837601;
		public static final int label = 2130837602;
		public static final int line = 2130837603;
		public static final int line_huge = 2130837604;
		public static final int line_large = 2130837605;
		public static final int line_normal = 2130837606;
		public static final int line_small = 2130837607;
		public static final int line_tiny = 2130837608;
		public static final int linedhigh = 2130837609;
		public static final int linedhigh_ad = 2130837610;
		public static final int linedhigh_s = 2130837611;
		public static final int linedhigh_xs = 2130837612;
		public static final int linedred = 2130837613;
		public static final int linedredhigh = 2130837614;
		public static final int linedredhigh_sel = 2130837615;
		public static final int linedredhighab = 2130837616;
		public static final int linedredhighab_sel = 2130837617;
		public static final int linedredhighff = 2130837618;
		public static final int list = 2130837619;
		public static final int microphone = 2130837620;
		public static final int nopic = 2130837621;
		public static final int overflow = 2130837622;
		public static final int paperimage_actionbar = 2130837623;
		public static final int paperimage_actionbaryel = 2130837624;
		public static final int paperimage_large = 2130837625;
		public static final int paperimage_largeyellow = 2130837626;
		public static final int paperimage_small = 2130837627;
		public static final int papertile = 2130837628;
		public static final int pause = 2130837629;
		public static final int picture = 2130837630;
		public static final int play = 2130837631;
		public static final int progress_circular_background = 2130837632;
		public static final int progress_particle = 2130837633;
		public static final int progressdot = 2130837634;
		public static final int rb = 2130837635;
		public static final int rb_checked = 2130837636;
		public static final int rec = 2130837637;
		public static final int recstop = 2130837638;
		public static final int red = 2130837639;
		public static final int redo = 2130837640;
		public static final int restore = 2130837641;
		public static final int rotate = 2130837642;
		public static final int search = 2130837643;
		public static final int selecthigh = 2130837644;
		public static final int selecthigh_s = 2130837645;
		public static final int selecthigh_xs = 2130837646;
		public static final int settings = 2130837647;
		public static final int share = 2130837648;
		public static final int space_huge = 2130837649;
		public static final int space_large = 2130837650;
		public static final int space_normal = 2130837651;
		public static final int space_small = 2130837652;
		public static final int space_tiny = 2130837653;
		public static final int stop = 2130837654;
		public static final int sync = 2130837655;
		public static final int sync_ena = 2130837656;
		public static final int tablet = 2130837657;
		public static final int tick = 2130837658;
		public static final int title_huge = 2130837659;
		public static final int title_large = 2130837660;
		public static final int title_normal = 2130837661;
		public static final int title_small = 2130837662;
		public static final int title_tiny = 2130837663;
		public static final int trash = 2130837664;
		public static final int undo = 2130837665;
		public static final int upgrade = 2130837666;

	}

	public static final class dimen {
		public static final int large = 2131296256;
		public static final int m10dp = 2131296257;
		public static final int m20dp = 2131296258;
		public static final int m48dp = 2131296259;
		public static final int m5 = 2131296260;

	}

	public static final class color {
		public static final int black = 2131099648;
		public static final int blue_ink = 2131099649;
		public static final int blue_ink_lighter = 2131099650;
		public static final int common_google_signin_btn_text_dark = 2131099664;
		public static final int common_google_signin_btn_text_dark_default = 2131099656;
		public static final int common_google_signin_btn_text_dark_disabled = 2131099657;
		public static final int common_google_signin_btn_text_dark_focused = 2131099658;
		public static final int common_google_signin_btn_text_dark_pressed = 2131099659;
		public static final int common_google_signin_btn_text_light = 2131099665;
		public static final int common_google_signin_btn_text_light_default = 2131099660;
		public static final int common_google_signin_btn_text_light_disabled = 2131099661;
		public static final int common_google_signin_btn_text_light_focused = 2131099662;
		public static final int common_google_signin_btn_text_light_pressed = 2131099663;
		public static final int draw_background = 2131099651;
		public static final int lightblack = 2131099652;
		public static final int seethru = 2131099653;
		public static final int translucentwhite = 2131099654;
		public static final int white = 2131099655;
	}

	public static final class attr {

		public static final int progStyle = 2130771968;

		public static final int adSize = 2130771969;
		public static final int adSizes = 2130771970;
		public static final int adUnitId = 2130771971;

		public static final int imageAspectRatioAdjust = 2130771972;
		public static final int imageAspectRatio = 2130771973;
		public static final int circleCrop = 2130771974;

		public static final int buttonSize = 2130771975;
		public static final int colorScheme = 2130771976;
		public static final int scopeUris = 2130771977;

	}

	public static final class array {

			public static final int reminder_minutes_labels = 2131230721;
			public static final int sync_provider = 2131230722;

			public static final int sync_provider_values = 2131230723;
			public static final int theme_color = 2131230724;
			public static final int theme_color_values = 2131230725;
			public static final int theme_textsize = 2131230726;
			public static final int theme_textsize_values = 2131230727;
			public static final int backup_array = 2131230720;

	}

	public static final class style {


		public static final int ActionBar = 2131165184;
		public static final int ActionButton = 2131165185;
		public static final int ActionButtonNo = 2131165186;
		public static final int OverFlow = 2131165187;
		public static final int OverFlowNo = 2131165188;
		public static final int TextButton = 2131165189;
		public static final int Theme_IAPTheme = 2131165196;
		public static final int Theme_Notepad = 2131165190;


		public static final int help_text = 2131165195;
		public static final int Theme_Notepad_PTLarge = 2131165191;
		public static final int Theme_Notepad_PTPhone = 2131165192;
		public static final int Theme_NotepadAux = 2131165193;
		public static final int Theme_NotepadSettings = 2131165194;





	}

	public static final class styleable {



		public static final int[] AdsAttrs = {

			R.attr.adSize, R.attr.adSizes, R.attr.adUnitId};

		public static final int AdsAttrs_adSize = 0;
		public static final int AdsAttrs_adSizes = 1;
		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] LoadingImageView = { R.attr.imageAspectRatioAdjust
				, R.attr.imageAspectRatio
				, R.attr.circleCrop
		};

		public static final int LoadingImageView_circleCrop = 2;

		public static final int LoadingImageView_imageAspectRatio = 1;
		public static final int LoadingImageView_imageAspectRatioAdjust = 0;

		public static final int[] PicGallery = {
				0x0101004c
		};

		public static final int PicGallery_android_galleryItemBackground = 0;

		public static final int[] SignInButton = {
				R.attr.buttonSize
				, R.attr.colorScheme
				, R.attr.scopeUris};

		public static final int SignInButton_buttonSize = 0;
		public static final int SignInButton_colorScheme = 1;
		public static final int SignInButton_scopeUris = 2;



	}
}
