package com.fenravex.compatibility;

/**
 * An aggregating class that only serves to contain IDs (including third party libraries)
 * that one should not need to touch.
 */
public final class R {
  private R() {}

  public static final class drawable {
    private drawable() {}

    public static int blue_chevron_right = 0x7f08004f;

    public static int button_add = 0x7f080058;

    public static int button_locked = 0x7f080059;

    public static int button_unlocked = 0x7f08005a;

    public static int caution_ic = 0x7f08005b;

    public static int checkmark = 0x7f08005c;

    public static int chevron_down = 0x7f08005d;

    public static int chevron_right = 0x7f08005e;

    public static int clear_text = 0x7f08005f;

    public static int comp_ic = 0x7f080060;

    public static int header_logo_1 = 0x7f080061;

    public static int header_logo_2 = 0x7f080062;

    public static int ibm_logo_white = 0x7f080063;

    public static int icon = 0x7f080064;

    public static int img_appicon = 0x7f080065;

    public static int incomp_ic = 0x7f080066;

    public static int info2x = 0x7f080067;

    public static int landing_right_arrow = 0x7f080068;

    public static int nottested_ic = 0x7f080076;

    public static int severity_contraindicated = 0x7f080078;

    public static int severity_major = 0x7f080079;

    public static int severity_minor = 0x7f08007a;

    public static int severity_moderate = 0x7f08007b;

    public static int splash = 0x7f08007c;

    public static int uncert_ic = 0x7f08007f;

    public static int white_chevron = 0x7f080080;
  }

  public static final class id {
    private id() {}

    public static int action_home = 0x7f090031;

    public static int action_info = 0x7f090033;

    public static int action_legend = 0x7f090034;

    public static int footer_layout = 0x7f090061;

    public static int footertext = 0x7f090062;
  }

  public static final class layout {
    private layout() {}

    public static int main = 0x7f0c0022;

    public static int otherlayout = 0x7f0c0029;

    public static int splash_screen = 0x7f0c002d;
  }

  public static final class menu {
    private menu() {}

    public static int main = 0x7f0d0000;

    public static int main_help = 0x7f0d0001;

    public static int main_without_help = 0x7f0d0002;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int app_icon_ivcompatibility = 0x7f0e0000;

    public static int app_icon_ivcompatibility_background = 0x7f0e0001;

    public static int app_icon_ivcompatibility_foreground = 0x7f0e0002;

    public static int app_icon_ivcompatibility_round = 0x7f0e0003;
  }

  public static final class string {
    private string() {}

    public static int app_long_name = 0x7f0f001b;

    public static int app_name = 0x7f0f001c;

    public static int build_version = 0x7f0f001d;

    public static int content_download_message = 0x7f0f001e;

    public static int entry_label = 0x7f0f001f;

    public static int message = 0x7f0f0029;

    public static int other = 0x7f0f002a;

    public static int password_incorrect_message = 0x7f0f002b;

    public static int supportguide_url = 0x7f0f002f;

    public static int update_after_content_has_expared_message = 0x7f0f0031;

    public static int update_after_content_has_expared_title = 0x7f0f0032;
  }

  public static final class style {
    private style() {}

    public static int AppBaseTheme = 0x7f100005;

    public static int IVCompatibilityActionBar = 0x7f1000a2;

    public static int IVCompatibilityActionBarTitleText = 0x7f1000a3;

    public static int IVCompatibilityAppTheme = 0x7f1000a4;

    public static int IVCompatibilityThemeNoTitlebar = 0x7f1000a5;
  }
}
