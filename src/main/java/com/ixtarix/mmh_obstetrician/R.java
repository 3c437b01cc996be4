package com.ixtarix.mmh_obstetrician;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 2131034145;
        public static final int color_00AFA5 = 2131034158;
        public static final int color_1258cb = 2131034159;
        public static final int color_188DE2 = 2131034160;
        public static final int color_2859D6 = 2131034161;
        public static final int color_3061ce = 2131034162;
        public static final int color_3E3E3E = 2131034163;
        public static final int color_3b968e = 2131034164;
        public static final int color_3d3b3b = 2131034165;
        public static final int color_808080 = 2131034166;
        public static final int color_80959595 = 2131034167;
        public static final int color_90FFFFFF = 2131034168;
        public static final int color_959595 = 2131034169;
        public static final int color_9D5692 = 2131034170;
        public static final int color_A95966 = 2131034171;
        public static final int color_C1BFA8 = 2131034172;
        public static final int color_CD7EC1 = 2131034173;
        public static final int color_CE596C = 2131034174;
        public static final int color_EEEEEE = 2131034175;
        public static final int color_FF0000 = 2131034176;
        public static final int color_FF7A00 = 2131034177;
        public static final int color_FFD2A9 = 2131034178;
        public static final int color_FFF5EB = 2131034179;
        public static final int color_FFF7B9 = 2131034180;
        public static final int color_FFFAD4 = 2131034181;
        public static final int color_ce596c = 2131034182;
        public static final int color_e2e7ce = 2131034183;
        public static final int color_e9a09b = 2131034184;
        public static final int color_ed122a = 2131034185;
        public static final int color_f4f4f4 = 2131034186;
        public static final int purple_200 = 2131034731;
        public static final int purple_500 = 2131034732;
        public static final int purple_700 = 2131034733;
        public static final int teal_200 = 2131034746;
        public static final int teal_700 = 2131034747;
        public static final int white = 2131034750;

        private color() {
        }
    }

    public static final class dimen {
        public static final int distance_10 = 2131099792;
        public static final int distance_15 = 2131099793;
        public static final int distance_20 = 2131099794;
        public static final int distance_25 = 2131099795;
        public static final int distance_30 = 2131099796;
        public static final int distance_35 = 2131099797;
        public static final int distance_40 = 2131099798;
        public static final int distance_5 = 2131099799;
        public static final int txtsize_12 = 2131100275;
        public static final int txtsize_14 = 2131100276;
        public static final int txtsize_16 = 2131100277;
        public static final int txtsize_18 = 2131100278;
        public static final int txtsize_20 = 2131100279;
        public static final int txtsize_24 = 2131100280;
        public static final int txtsize_30 = 2131100281;
        public static final int txtsize_32 = 2131100282;
        public static final int txtsize_36 = 2131100283;
        public static final int txtsize_8 = 2131100284;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int ic_launcher_background = 2131165319;
        public static final int ic_launcher_foreground = 2131165320;
        public static final int icon = 2131165328;
        public static final int inspection_text_title = 2131165329;
        public static final int login_bg = 2131165330;
        public static final int login_button_border = 2131165331;
        public static final int login_editext_border = 2131165332;
        public static final int login_select_border = 2131165333;
        public static final int logo = 2131165334;
        public static final int logo1 = 2131165335;
        public static final int logo2 = 2131165336;
        public static final int logo3 = 2131165337;
        public static final int logo4 = 2131165338;
        public static final int menu_button_bg = 2131165357;
        public static final int prenatalexam_button_border = 2131165408;
        public static final int striae_gravidarum_text_title = 2131165409;
        public static final int titlename_border = 2131165411;
        public static final int toolbar_bg = 2131165412;
        public static final int vaccine_titlebg = 2131165415;

        private drawable() {
        }
    }

    public static final class id {
        public static final int Albuminu = 2131230721;
        public static final int Albuminu_value = 2131230722;
        public static final int BDATE = 2131230723;
        public static final int BPNO = 2131230726;
        public static final int Bldpress = 2131230727;
        public static final int Bldpress_value = 2131230728;
        public static final int CheckData = 2131230730;
        public static final int CheckName = 2131230731;
        public static final int CheckResult = 2131230732;
        public static final int Crweight = 2131230733;
        public static final int Crweight_value = 2131230734;
        public static final int Edema = 2131230735;
        public static final int Edema_value = 2131230736;
        public static final int Glucosur = 2131230738;
        public static final int Glucosur_value = 2131230739;
        public static final int IDCard = 2131230740;
        public static final int IDCard_keyin = 2131230741;
        public static final int Msg = 2131230743;
        public static final int again_password = 2131230809;
        public static final int again_password_keyin = 2131230810;
        public static final int back = 2131230827;
        public static final int back_layout = 2131230828;
        public static final int birth = 2131230834;
        public static final int birthday = 2131230835;
        public static final int birthday_keyin = 2131230836;
        public static final int bmi_img = 2131230838;
        public static final int bmi_layout = 2131230839;
        public static final int bmi_txt = 2131230840;
        public static final int change = 2131230861;
        public static final int data = 2131230888;
        public static final int data_value = 2131230889;
        public static final int datalayout = 2131230890;
        public static final int email = 2131230926;
        public static final int email_keyin = 2131230927;
        public static final int forgot_password = 2131230950;
        public static final int health_education_img = 2131230964;
        public static final int health_education_layout = 2131230965;
        public static final int health_education_txt = 2131230966;
        public static final int imageView = 2131230978;
        public static final int img = 2131230979;
        public static final int inspection_img = 2131230984;
        public static final int inspection_layout = 2131230985;
        public static final int inspection_txt = 2131230986;
        public static final int layout = 2131230994;
        public static final int line = 2131230998;
        public static final int lineChart = 2131231001;
        public static final int login = 2131231005;
        public static final int logo = 2131231006;
        public static final int menu_layout = 2131231030;
        public static final int menu_layout_1 = 2131231031;
        public static final int menu_layout_2 = 2131231032;
        public static final int menu_layout_3 = 2131231033;
        public static final int msg = 2131231044;
        public static final int name = 2131231069;
        public static final int name_value = 2131231070;
        public static final int noreadverify = 2131231084;
        public static final int ok = 2131231091;
        public static final int password = 2131231103;
        public static final int password_keyin = 2131231104;
        public static final int phone = 2131231110;
        public static final int phone_keyin = 2131231111;
        public static final int prenatal_exam_img = 2131231115;
        public static final int prenatal_exam_layout = 2131231116;
        public static final int prenatal_exam_txt = 2131231117;
        public static final int progressBar = 2131231119;
        public static final int progressBarView = 2131231120;
        public static final int recyclerView = 2131231126;
        public static final int recyclerview_item_10_date = 2131231127;
        public static final int recyclerview_item_11_date = 2131231128;
        public static final int recyclerview_item_11_imgnumber = 2131231129;
        public static final int recyclerview_item_12_img = 2131231130;
        public static final int recyclerview_item_13_Subtitle = 2131231131;
        public static final int recyclerview_item_13_TimeNo = 2131231132;
        public static final int recyclerview_item_13_URL = 2131231133;
        public static final int recyclerview_item_3_title_message = 2131231134;
        public static final int recyclerview_item_3_title_messagetxt = 2131231135;
        public static final int recyclerview_item_3_title_time = 2131231136;
        public static final int recyclerview_item_3_title_timetxt = 2131231137;
        public static final int recyclerview_item_3_title_vaccinetime = 2131231138;
        public static final int recyclerview_item_3_title_vaccinetimetxt = 2131231139;
        public static final int recyclerview_item_4_datetime = 2131231140;
        public static final int recyclerview_item_4_message = 2131231141;
        public static final int recyclerview_item_4_number = 2131231142;
        public static final int recyclerview_item_5_title = 2131231143;
        public static final int recyclerview_item_6_date = 2131231144;
        public static final int recyclerview_item_6_weeks = 2131231145;
        public static final int recyclerview_item_7_message = 2131231146;
        public static final int recyclerview_item_7_number = 2131231147;
        public static final int recyclerview_item_8_BMI = 2131231148;
        public static final int recyclerview_item_8_date = 2131231149;
        public static final int recyclerview_item_8_week = 2131231150;
        public static final int recyclerview_item_9_date = 2131231151;
        public static final int recyclerview_item_9_week = 2131231152;
        public static final int register = 2131231153;
        public static final int result_title = 2131231154;
        public static final int scanner_view = 2131231166;
        public static final int select = 2131231183;
        public static final int sendverify = 2131231187;
        public static final int server_layout = 2131231188;
        public static final int serverinfo_img = 2131231189;
        public static final int serverinfo_txt = 2131231190;
        public static final int setting_password = 2131231191;
        public static final int setting_password_keyin = 2131231192;
        public static final int striae_gravidarum_img = 2131231228;
        public static final int striae_gravidarum_layout = 2131231229;
        public static final int striae_gravidarum_txt = 2131231230;
        public static final int title = 2131231265;
        public static final int title_message = 2131231267;
        public static final int title_name = 2131231268;
        public static final int titlelayout = 2131231270;
        public static final int toolbar = 2131231272;
        public static final int txtlayout = 2131231286;
        public static final int ultrasound_img = 2131231287;
        public static final int ultrasound_layout = 2131231288;
        public static final int ultrasound_txt = 2131231289;
        public static final int vaccine_img = 2131231295;
        public static final int vaccine_layout = 2131231296;
        public static final int vaccine_txt = 2131231297;
        public static final int verify = 2131231298;
        public static final int verify_keyin = 2131231299;
        public static final int week = 2131231309;
        public static final int week_value = 2131231310;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_main = 2131427356;
        public static final int bmi = 2131427357;
        public static final int datelist = 2131427359;
        public static final int forgotpw = 2131427375;
        public static final int health_education = 2131427376;
        public static final int inspection = 2131427377;
        public static final int inspectiondeatil = 2131427378;
        public static final int login = 2131427379;
        public static final int prenatalexamdeatilview = 2131427434;
        public static final int prenatalexamview = 2131427435;
        public static final int qrscan = 2131427436;
        public static final int recyclerview_item_1 = 2131427437;
        public static final int recyclerview_item_10 = 2131427438;
        public static final int recyclerview_item_11 = 2131427439;
        public static final int recyclerview_item_12 = 2131427440;
        public static final int recyclerview_item_13 = 2131427441;
        public static final int recyclerview_item_2 = 2131427442;
        public static final int recyclerview_item_3 = 2131427443;
        public static final int recyclerview_item_4 = 2131427444;
        public static final int recyclerview_item_5 = 2131427445;
        public static final int recyclerview_item_6 = 2131427446;
        public static final int recyclerview_item_7 = 2131427447;
        public static final int recyclerview_item_8 = 2131427448;
        public static final int recyclerview_item_9 = 2131427449;
        public static final int register = 2131427450;
        public static final int settingpwd = 2131427454;
        public static final int striae_gravidarum = 2131427455;
        public static final int ultrasound = 2131427457;
        public static final int ultrasoundate = 2131427458;
        public static final int vaccine = 2131427459;
        public static final int vaccinedeatil = 2131427460;
        public static final int verify = 2131427461;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int arrow_left = 2131558400;
        public static final int arrow_right = 2131558401;
        public static final int bmi = 2131558402;
        public static final int health_education = 2131558403;
        public static final int ic_launcher = 2131558404;
        public static final int ic_launcher_round = 2131558405;
        public static final int inspection = 2131558406;
        public static final int line = 2131558407;
        public static final int prenatal_exam = 2131558408;
        public static final int recyclerview_item_1_icon = 2131558409;
        public static final int serverinfo = 2131558410;
        public static final int striae_gravidarum = 2131558411;
        public static final int ultrasound = 2131558412;
        public static final int vaccine = 2131558413;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int Albuminu = 2131689472;
        public static final int Apweeks = 2131689473;
        public static final int BDATE = 2131689474;
        public static final int BMI_Msg = 2131689475;
        public static final int BMItitle = 2131689476;
        public static final int BPNO = 2131689477;
        public static final int Bldpress = 2131689478;
        public static final int ChangeHospital = 2131689479;
        public static final int CheckData = 2131689480;
        public static final int CheckName = 2131689481;
        public static final int CheckResult = 2131689482;
        public static final int Crweight = 2131689483;
        public static final int Edema = 2131689484;
        public static final int Glucosur = 2131689485;
        public static final int IDCard = 2131689486;
        public static final int IDCard_keyin = 2131689487;
        public static final int InspectionDeatil_title = 2131689488;
        public static final int Inspectiontitle = 2131689489;
        public static final int Opdexmdt = 2131689490;
        public static final int PrenatalExam_Name = 2131689491;
        public static final int PrenatalExam_data = 2131689492;
        public static final int PrenatalExam_week = 2131689493;
        public static final int PrenatalExamtitle = 2131689494;
        public static final int Ultrasoundtitle = 2131689495;
        public static final int VaccineDeatil_title = 2131689496;
        public static final int Vaccine_title = 2131689497;
        public static final int VerifyOTPtitle = 2131689498;
        public static final int again_password = 2131689526;
        public static final int again_password_keyin = 2131689527;
        public static final int api_error_message = 2131689529;
        public static final int api_ok_message = 2131689530;
        public static final int apiurl = 2131689531;
        public static final int app_name = 2131689532;
        public static final int app_name_Chinese = 2131689533;
        public static final int birth = 2131689535;
        public static final int birth_value = 2131689536;
        public static final int birthday = 2131689537;
        public static final int birthday_keyin = 2131689538;
        public static final int bmi = 2131689539;
        public static final int call_api_title = 2131689546;
        public static final int cancel = 2131689547;
        public static final int change = 2131689548;
        public static final int confirm = 2131689553;
        public static final int db = 2131689554;
        public static final int email = 2131689555;
        public static final int email_keyin = 2131689556;
        public static final int error_api_title = 2131689558;
        public static final int error_data_title = 2131689559;
        public static final int error_login_title = 2131689561;
        public static final int error_password_title = 2131689562;
        public static final int error_server_title = 2131689563;
        public static final int error_wifi_title = 2131689564;
        public static final int forgot_password = 2131689568;
        public static final int forgotpwtitle = 2131689569;
        public static final int health_education = 2131689570;
        public static final int health_education_title = 2131689571;
        public static final int idno = 2131689574;
        public static final int idno_keyin = 2131689575;
        public static final int inspection = 2131689576;
        public static final int login = 2131689578;
        public static final int logintitle = 2131689579;
        public static final int menutitle = 2131689611;
        public static final int name = 2131689668;
        public static final int name_value = 2131689669;
        public static final int noreadverify = 2131689670;
        public static final int ok = 2131689671;
        public static final int password = 2131689672;
        public static final int password_error_message = 2131689673;
        public static final int password_keyin = 2131689674;
        public static final int password_login_message = 2131689675;
        public static final int phone = 2131689681;
        public static final int phone_keyin = 2131689682;
        public static final int prenatal_exam = 2131689683;
        public static final int recyclerview_item_10_date = 2131689684;
        public static final int recyclerview_item_10_imgnumber = 2131689685;
        public static final int recyclerview_item_13_Subtitle = 2131689686;
        public static final int recyclerview_item_13_Subtitle_Value = 2131689687;
        public static final int recyclerview_item_13_TimeNo = 2131689688;
        public static final int recyclerview_item_13_TimeNo_Value = 2131689689;
        public static final int recyclerview_item_13_URL = 2131689690;
        public static final int recyclerview_item_13_URL_Value = 2131689691;
        public static final int recyclerview_item_1_title_message = 2131689692;
        public static final int recyclerview_item_1_title_name = 2131689693;
        public static final int recyclerview_item_2_title_message = 2131689694;
        public static final int recyclerview_item_2_title_name = 2131689695;
        public static final int recyclerview_item_3_title_message = 2131689696;
        public static final int recyclerview_item_3_title_messagetxt = 2131689697;
        public static final int recyclerview_item_3_title_time = 2131689698;
        public static final int recyclerview_item_3_title_timetxt = 2131689699;
        public static final int recyclerview_item_3_title_vaccinetime = 2131689700;
        public static final int recyclerview_item_3_title_vaccinetimetxt = 2131689701;
        public static final int recyclerview_item_4_datetime = 2131689702;
        public static final int recyclerview_item_4_message = 2131689703;
        public static final int recyclerview_item_4_number = 2131689704;
        public static final int recyclerview_item_5_title = 2131689705;
        public static final int recyclerview_item_6_date = 2131689706;
        public static final int recyclerview_item_6_weeks = 2131689707;
        public static final int recyclerview_item_8_BMI = 2131689708;
        public static final int recyclerview_item_8_date = 2131689709;
        public static final int recyclerview_item_8_weeks = 2131689710;
        public static final int register = 2131689711;
        public static final int result_title = 2131689712;
        public static final int select = 2131689714;
        public static final int sendverify = 2131689715;
        public static final int server_error_message = 2131689716;
        public static final int serverinfo = 2131689717;
        public static final int setting_password = 2131689718;
        public static final int setting_password_keyin = 2131689719;
        public static final int settingpwdtitle = 2131689720;
        public static final int striae_gravidarum = 2131689722;
        public static final int striae_gravidarum_title = 2131689723;
        public static final int titlename = 2131689724;
        public static final int ultrasound = 2131689725;
        public static final int vaccine = 2131689726;
        public static final int verify = 2131689727;
        public static final int verify_keyin = 2131689728;
        public static final int wifi_error_message = 2131689729;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_MMH_OBstetrician = 2131755521;

        private style() {
        }
    }

    public static final class xml {
        public static final int backup_rules = 2131886080;
        public static final int data_extraction_rules = 2131886081;

        private xml() {
        }
    }
}
