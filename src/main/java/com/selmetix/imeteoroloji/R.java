package com.selmetix.imeteoroloji;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f050007;
        public static final int blue=0x7f050002;
        public static final int cyan=0x7f050003;
        public static final int darkgray=0x7f050009;
        public static final int gray=0x7f050008;
        public static final int green=0x7f050001;
        public static final int orange=0x7f050004;
        public static final int red=0x7f050000;
        public static final int white=0x7f050006;
        public static final int yellow=0x7f050005;
    }
    public static final class drawable {
        public static final int app_logo=0x7f020000;
        public static final int btn_add=0x7f020001;
        public static final int btn_add_n=0x7f020002;
        public static final int btn_add_p=0x7f020003;
        public static final int btn_cancel=0x7f020004;
        public static final int btn_cancel_n=0x7f020005;
        public static final int btn_cancel_p=0x7f020006;
        public static final int btn_close=0x7f020007;
        public static final int btn_find_location=0x7f020008;
        public static final int btn_find_location_n=0x7f020009;
        public static final int btn_find_location_p=0x7f02000a;
        public static final int btn_location=0x7f02000b;
        public static final int btn_location_n=0x7f02000c;
        public static final int btn_location_p=0x7f02000d;
        public static final int btn_ok=0x7f02000e;
        public static final int btn_ok_n=0x7f02000f;
        public static final int btn_ok_p=0x7f020010;
        public static final int btn_refresh=0x7f020011;
        public static final int btn_refresh_n=0x7f020012;
        public static final int btn_refresh_p=0x7f020013;
        public static final int btn_remove=0x7f020014;
        public static final int btn_remove_n=0x7f020015;
        public static final int btn_remove_p=0x7f020016;
        public static final int chance_of_rain=0x7f020017;
        public static final int clear=0x7f020018;
        public static final int cloudy=0x7f020019;
        public static final int et_search_bg=0x7f02001a;
        public static final int fog=0x7f02001b;
        public static final int header_bg=0x7f02001c;
        public static final int ic_about=0x7f02001d;
        public static final int ic_add=0x7f02001e;
        public static final int ic_contact=0x7f02001f;
        public static final int ic_exit=0x7f020020;
        public static final int ic_launcher=0x7f020021;
        public static final int ic_warning=0x7f020022;
        public static final int ic_widget=0x7f020023;
        public static final int item_forecast_bg=0x7f020024;
        public static final int lay_dialog_bg=0x7f020025;
        public static final int lay_main_bg=0x7f020026;
        public static final int lightining=0x7f020027;
        public static final int middle_bg=0x7f020028;
        public static final int mostly_sunny=0x7f020029;
        public static final int partly_cloudy=0x7f02002a;
        public static final int rain=0x7f02002b;
        public static final int rb_vp=0x7f02002c;
        public static final int rb_vp_c=0x7f02002d;
        public static final int rb_vp_n=0x7f02002e;
        public static final int sleet=0x7f02002f;
        public static final int snow=0x7f020030;
        public static final int storm=0x7f020031;
        public static final int sunny=0x7f020032;
        public static final int thunderstorm=0x7f020033;
        public static final int unknown=0x7f020034;
        public static final int w_bg=0x7f020035;
        public static final int w_chance_of_rain=0x7f020036;
        public static final int w_clear=0x7f020037;
        public static final int w_clock_bg=0x7f020038;
        public static final int w_cloudy=0x7f020039;
        public static final int w_cond_bg=0x7f02003a;
        public static final int w_fog=0x7f02003b;
        public static final int w_humidity_icon=0x7f02003c;
        public static final int w_lightining=0x7f02003d;
        public static final int w_mostly_sunny=0x7f02003e;
        public static final int w_partly_cloudy=0x7f02003f;
        public static final int w_pm_bg=0x7f020040;
        public static final int w_rain=0x7f020041;
        public static final int w_sleet=0x7f020042;
        public static final int w_snow=0x7f020043;
        public static final int w_storm=0x7f020044;
        public static final int w_sunny=0x7f020045;
        public static final int w_thunderstorm=0x7f020046;
        public static final int w_unknown=0x7f020047;
        public static final int wind_arrow=0x7f020048;
    }
    public static final class id {
        public static final int btn_cancel=0x7f08000b;
        public static final int btn_close=0x7f080008;
        public static final int btn_findLocation=0x7f08000e;
        public static final int btn_location=0x7f080014;
        public static final int btn_ok=0x7f08000f;
        public static final int btn_refresh=0x7f080013;
        public static final int btn_remove=0x7f080015;
        public static final int et_search=0x7f08000d;
        public static final int img_bg=0x7f08001a;
        public static final int img_condBg=0x7f080020;
        public static final int img_condition=0x7f08001f;
        public static final int img_humidity=0x7f080021;
        public static final int img_icon=0x7f080001;
        public static final int img_wind=0x7f080026;
        public static final int lay_advertise=0x7f080005;
        public static final int lay_clock=0x7f08001b;
        public static final int lay_condition=0x7f080025;
        public static final int lay_header=0x7f080017;
        public static final int lay_middle=0x7f080006;
        public static final int listView=0x7f080010;
        public static final int mg_footer=0x7f080007;
        public static final int mi_about=0x7f08002b;
        public static final int mi_addCity=0x7f080029;
        public static final int mi_contact=0x7f08002c;
        public static final int mi_exit=0x7f08002d;
        public static final int mi_widget=0x7f08002a;
        public static final int progressBar=0x7f080011;
        public static final int rg_vp=0x7f080019;
        public static final int tv_city=0x7f080012;
        public static final int tv_cityName=0x7f08000c;
        public static final int tv_condition=0x7f080004;
        public static final int tv_date=0x7f080016;
        public static final int tv_day=0x7f080000;
        public static final int tv_error=0x7f080024;
        public static final int tv_high=0x7f080002;
        public static final int tv_hour=0x7f08001c;
        public static final int tv_humidity=0x7f080022;
        public static final int tv_low=0x7f080003;
        public static final int tv_minute=0x7f08001d;
        public static final int tv_pm=0x7f08001e;
        public static final int tv_temp=0x7f080023;
        public static final int tv_title=0x7f08000a;
        public static final int tv_version=0x7f080009;
        public static final int tv_wind=0x7f080028;
        public static final int tv_windSpeed=0x7f080027;
        public static final int vPager=0x7f080018;
    }
    public static final class layout {
        public static final int item_forecast=0x7f030000;
        public static final int item_view_pager=0x7f030001;
        public static final int lay_dialog_about=0x7f030002;
        public static final int lay_dialog_choose_city=0x7f030003;
        public static final int lay_header=0x7f030004;
        public static final int lay_main=0x7f030005;
        public static final int lay_widget=0x7f030006;
        public static final int mg_footer=0x7f030007;
        public static final int mg_middle=0x7f030008;
    }
    public static final class menu {
        public static final int options=0x7f070000;
    }
    public static final class string {
        public static final int admob_publisher_id=0x7f060003;
        public static final int app_activate_xml_url=0x7f060006;
        public static final int app_market_uri=0x7f060001;
        public static final int app_name=0x7f060000;
        public static final int contact_mail=0x7f060002;
        public static final int weather_api_key=0x7f060004;
        public static final int weather_api_url=0x7f060005;
    }
    public static final class xml {
        public static final int widget=0x7f040000;
    }
}
