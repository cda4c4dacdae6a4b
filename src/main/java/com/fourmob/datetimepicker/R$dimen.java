/*
 * Holds 326 int constants, one per field, that serve as dimension resource ids, handles that are
 * resolved through the platform's resource lookup to get an actual size. The class has no
 * behaviour and no mutable state, so callers only read its fields, in any order. Each field is a
 * compile-time constant, so the Java compiler copies its literal value into any class that refers
 * to it. Down the list, names run in character-code order and values strictly rise with them, from
 * 2131165184 to 2131165918, so no two fields share a value.
 */
package com.fourmob.datetimepicker;

/**
 * The class is final, has only static members and a private constructor, so it can be neither
 * subclassed nor instantiated from outside, and every use goes through the class name, as in
 * R$dimen.small_margin.
 */
public final class R$dimen
{

    /**
     * This is the smallest value in the table, and the others climb from here. Every value lies
     * between 2131165184 and 2131165918, so none is zero or negative, and a caller holding 0 or a
     * negative int can never match a field here.
     */
    public static final int a15px = 2131165184;
    /**
     * Each field is a constant variable, so a class compiled against this one stores the number
     * itself, for example 2131165185 for this field, rather than a reference to the field. If a
     * value here changes, those classes keep the old number until they are recompiled. The same
     * property lets these fields serve as case labels in a switch.
     */
    public static final int abc_action_bar_content_inset_material = 2131165185;
    /**
     * Values step by exactly one between neighbours in this run (2131165184, 2131165185,
     * 2131165186 and on), but the pattern does not hold across the whole list. A caller must name
     * each field rather than derive one id by adding an offset to another.
     */
    public static final int abc_action_bar_content_inset_with_nav = 2131165186;
    public static final int abc_action_bar_default_height_material = 2131165187;
    public static final int abc_action_bar_default_padding_end_material = 2131165188;
    public static final int abc_action_bar_default_padding_start_material = 2131165189;
    public static final int abc_action_bar_elevation_material = 2131165190;
    public static final int abc_action_bar_icon_vertical_padding_material = 2131165191;
    public static final int abc_action_bar_overflow_padding_end_material = 2131165192;
    public static final int abc_action_bar_overflow_padding_start_material = 2131165193;
    public static final int abc_action_bar_stacked_max_height = 2131165194;
    public static final int abc_action_bar_stacked_tab_max_width = 2131165195;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 2131165196;
    public static final int abc_action_bar_subtitle_top_margin_material = 2131165197;
    public static final int abc_action_button_min_height_material = 2131165198;
    public static final int abc_action_button_min_width_material = 2131165199;
    public static final int abc_action_button_min_width_overflow_material = 2131165200;
    public static final int abc_alert_dialog_button_bar_height = 2131165201;
    public static final int abc_alert_dialog_button_dimen = 2131165202;
    public static final int abc_button_inset_horizontal_material = 2131165203;
    public static final int abc_button_inset_vertical_material = 2131165204;
    public static final int abc_button_padding_horizontal_material = 2131165205;
    public static final int abc_button_padding_vertical_material = 2131165206;
    public static final int abc_cascading_menus_min_smallest_width = 2131165207;
    public static final int abc_config_prefDialogWidth = 2131165208;
    public static final int abc_control_corner_material = 2131165209;
    public static final int abc_control_inset_material = 2131165210;
    public static final int abc_control_padding_material = 2131165211;
    public static final int abc_dialog_corner_radius_material = 2131165212;
    public static final int abc_dialog_fixed_height_major = 2131165213;
    public static final int abc_dialog_fixed_height_minor = 2131165214;
    public static final int abc_dialog_fixed_width_major = 2131165215;
    public static final int abc_dialog_fixed_width_minor = 2131165216;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 2131165217;
    public static final int abc_dialog_list_padding_top_no_title = 2131165218;
    public static final int abc_dialog_min_width_major = 2131165219;
    public static final int abc_dialog_min_width_minor = 2131165220;
    public static final int abc_dialog_padding_material = 2131165221;
    public static final int abc_dialog_padding_top_material = 2131165222;
    public static final int abc_dialog_title_divider_material = 2131165223;
    public static final int abc_disabled_alpha_material_dark = 2131165224;
    public static final int abc_disabled_alpha_material_light = 2131165225;
    public static final int abc_dropdownitem_icon_width = 2131165226;
    public static final int abc_dropdownitem_text_padding_left = 2131165227;
    public static final int abc_dropdownitem_text_padding_right = 2131165228;
    public static final int abc_edit_text_inset_bottom_material = 2131165229;
    public static final int abc_edit_text_inset_horizontal_material = 2131165230;
    public static final int abc_edit_text_inset_top_material = 2131165231;
    public static final int abc_floating_window_z = 2131165232;
    /**
     * Here the run of consecutive values first breaks: abc_floating_window_z above is 2131165232
     * and this field is 2131165236, a step of 4. Arithmetic between neighbouring ids therefore
     * gives wrong results.
     */
    public static final int abc_list_item_padding_horizontal_material = 2131165236;
    public static final int abc_panel_menu_list_width = 2131165237;
    public static final int abc_progress_bar_height_material = 2131165238;
    public static final int abc_search_view_preferred_height = 2131165239;
    public static final int abc_search_view_preferred_width = 2131165240;
    public static final int abc_seekbar_track_background_height_material = 2131165241;
    public static final int abc_seekbar_track_progress_height_material = 2131165242;
    public static final int abc_select_dialog_padding_start_material = 2131165243;
    public static final int abc_switch_padding = 2131165244;
    public static final int abc_text_size_body_1_material = 2131165245;
    public static final int abc_text_size_body_2_material = 2131165246;
    public static final int abc_text_size_button_material = 2131165247;
    public static final int abc_text_size_caption_material = 2131165248;
    public static final int abc_text_size_display_1_material = 2131165249;
    public static final int abc_text_size_display_2_material = 2131165250;
    public static final int abc_text_size_display_3_material = 2131165251;
    public static final int abc_text_size_display_4_material = 2131165252;
    public static final int abc_text_size_headline_material = 2131165253;
    public static final int abc_text_size_large_material = 2131165254;
    public static final int abc_text_size_medium_material = 2131165255;
    public static final int abc_text_size_menu_header_material = 2131165256;
    public static final int abc_text_size_menu_material = 2131165257;
    public static final int abc_text_size_small_material = 2131165258;
    public static final int abc_text_size_subhead_material = 2131165259;
    public static final int abc_text_size_subtitle_material_toolbar = 2131165260;
    public static final int abc_text_size_title_material = 2131165261;
    public static final int abc_text_size_title_material_toolbar = 2131165262;
    /**
     * Names compare character by character. 'abc_' and 'actionbar' first differ at the second
     * character, and 'b' sorts below 'c', so every abc_ field precedes every actionbar_ field, and
     * their values are lower too.
     */
    public static final int actionbar_height = 2131165264;
    public static final int actionbar_icon_height = 2131165265;
    public static final int actionbar_icon_width = 2131165266;
    public static final int actionbar_menu_icon_width = 2131165267;
    public static final int activity_horizontal_margin = 2131165268;
    public static final int activity_vertical_margin = 2131165270;
    public static final int ampm_label_size = 2131165271;
    public static final int ampm_left_padding = 2131165272;
    public static final int btn_padding = 2131165278;
    public static final int calculator_digit_font_size = 2131165279;
    /**
     * card_view_with_elevation sits before the cardview_ fields because, after the shared 'card',
     * the underscore (code 95) is lower than 'v' (code 118). Its value, 2131165280, is accordingly
     * below cardview_compat_inset_shadow at 2131165281.
     */
    public static final int card_view_with_elevation = 2131165280;
    public static final int cardview_compat_inset_shadow = 2131165281;
    public static final int cardview_default_elevation = 2131165282;
    public static final int cardview_default_radius = 2131165283;
    /**
     * The cardview_ run ends at 2131165283 and compat_ begins at 2131165291, a step of 8, even
     * though the two groups are adjacent in the list.
     */
    public static final int compat_button_inset_horizontal_material = 2131165291;
    public static final int compat_button_inset_vertical_material = 2131165292;
    public static final int compat_button_padding_horizontal_material = 2131165293;
    public static final int compat_button_padding_vertical_material = 2131165294;
    public static final int compat_control_corner_material = 2131165295;
    public static final int compat_notification_large_icon_max_height = 2131165296;
    public static final int compat_notification_large_icon_max_width = 2131165297;
    public static final int content_body = 2131165298;
    public static final int content_footer = 2131165299;
    public static final int content_header = 2131165300;
    public static final int corner_radius = 2131165301;
    public static final int currency_sign_font_size = 2131165302;
    public static final int dashboard_card_size = 2131165303;
    /**
     * date_picker_ fields precede the day_ fields that follow because 'dat' and 'day' first differ
     * at the third character, and 't' sorts below 'y'.
     */
    public static final int date_picker_component_width = 2131165304;
    public static final int date_picker_header_height = 2131165305;
    public static final int date_picker_header_text_size = 2131165306;
    public static final int date_picker_view_animator_height = 2131165307;
    public static final int day_number_select_circle_radius = 2131165308;
    public static final int day_number_size = 2131165309;
    /**
     * The design_ run has small holes in its values: after 2131165320 comes 2131165322, after
     * 2131165324 comes 2131165326, after 2131165339 comes 2131165341, and after 2131165344 comes
     * 2131165346. None of these fields can be reached by counting from its neighbour.
     */
    public static final int design_appbar_elevation = 2131165312;
    public static final int design_bottom_navigation_active_item_max_width = 2131165313;
    public static final int design_bottom_navigation_active_item_min_width = 2131165314;
    public static final int design_bottom_navigation_active_text_size = 2131165315;
    public static final int design_bottom_navigation_elevation = 2131165316;
    public static final int design_bottom_navigation_height = 2131165317;
    public static final int design_bottom_navigation_icon_size = 2131165318;
    public static final int design_bottom_navigation_item_max_width = 2131165319;
    public static final int design_bottom_navigation_item_min_width = 2131165320;
    public static final int design_bottom_navigation_margin = 2131165322;
    public static final int design_bottom_navigation_shadow_height = 2131165323;
    public static final int design_bottom_navigation_text_size = 2131165324;
    public static final int design_bottom_sheet_modal_elevation = 2131165326;
    public static final int design_bottom_sheet_peek_height_min = 2131165327;
    public static final int design_fab_border_width = 2131165328;
    public static final int design_fab_elevation = 2131165329;
    public static final int design_fab_image_size = 2131165330;
    public static final int design_fab_size_mini = 2131165331;
    public static final int design_fab_size_normal = 2131165332;
    public static final int design_fab_translation_z_hovered_focused = 2131165333;
    public static final int design_fab_translation_z_pressed = 2131165334;
    public static final int design_navigation_elevation = 2131165335;
    public static final int design_navigation_icon_padding = 2131165336;
    public static final int design_navigation_icon_size = 2131165337;
    public static final int design_navigation_item_horizontal_padding = 2131165338;
    public static final int design_navigation_item_icon_padding = 2131165339;
    public static final int design_navigation_max_width = 2131165341;
    public static final int design_navigation_padding_bottom = 2131165342;
    public static final int design_navigation_separator_vertical_padding = 2131165343;
    public static final int design_snackbar_action_inline_max_width = 2131165344;
    public static final int design_snackbar_background_corner_radius = 2131165346;
    public static final int design_snackbar_elevation = 2131165347;
    public static final int design_snackbar_extra_spacing_horizontal = 2131165348;
    public static final int design_snackbar_max_width = 2131165349;
    public static final int design_snackbar_min_width = 2131165350;
    public static final int design_snackbar_padding_horizontal = 2131165351;
    public static final int design_snackbar_padding_vertical = 2131165352;
    public static final int design_snackbar_padding_vertical_2lines = 2131165353;
    public static final int design_snackbar_text_size = 2131165354;
    public static final int design_tab_max_width = 2131165355;
    public static final int design_tab_scrollable_min_width = 2131165356;
    public static final int design_tab_text_size = 2131165357;
    /**
     * A name that is a prefix of another sorts first, so design_tab_text_size (2131165357) comes
     * directly before design_tab_text_size_2line (2131165358). The same rule places
     * abc_text_size_title_material before abc_text_size_title_material_toolbar.
     */
    public static final int design_tab_text_size_2line = 2131165358;
    public static final int design_textinput_caption_translate_y = 2131165359;
    /**
     * dialog_ fields follow all design_ fields because 'de' sorts below 'di'. The value also jumps
     * from 2131165359 to 2131165362 here, a gap of 3.
     */
    public static final int dialog_bulk_list_height = 2131165362;
    public static final int dialog_calc_btn = 2131165363;
    public static final int dialog_height = 2131165364;
    public static final int disabled_alpha_material_dark = 2131165365;
    public static final int disabled_alpha_material_light = 2131165366;
    public static final int divider_cu = 2131165367;
    public static final int done_label_size = 2131165368;
    public static final int entity_list_divider_height = 2131165369;
    public static final int entity_list_fragment_btn_add = 2131165370;
    /**
     * exsmall_margin comes before extra_time_label_margin because 'exs' and 'ext' differ at the
     * third character and 's' sorts below 't'.
     */
    public static final int exsmall_margin = 2131165371;
    public static final int extra_time_label_margin = 2131165372;
    public static final int fab_height = 2131165373;
    /**
     * Between fab_height (2131165373) and fastscroll_default_thickness (2131165382) the value
     * climbs by 9, although 'fab' and 'fas' are neighbours in name order.
     */
    public static final int fastscroll_default_thickness = 2131165382;
    public static final int fastscroll_margin = 2131165383;
    public static final int fastscroll_minimum_range = 2131165384;
    public static final int footer_height = 2131165386;
    /**
     * Digits sort below letters, so h0_ through h6_ come before header_height. The values follow:
     * h0_number_font_size is 2131165388 and the h-series ends at 2131165400.
     */
    public static final int h0_number_font_size = 2131165388;
    public static final int h1_font_size = 2131165389;
    public static final int h1_number_font_size = 2131165390;
    public static final int h2_font_size = 2131165391;
    public static final int h2_number_font_size = 2131165392;
    public static final int h3_font_size = 2131165393;
    public static final int h3_number_font_size = 2131165394;
    public static final int h4_font_size = 2131165395;
    public static final int h4_number_font_size = 2131165396;
    public static final int h5_font_size = 2131165397;
    public static final int h5_number_font_size = 2131165398;
    public static final int h6_font_size = 2131165399;
    public static final int h6_number_font_size = 2131165400;
    /**
     * header_height follows h6_number_font_size because, after the shared 'h', '6' (code 54) is
     * lower than 'e' (code 101). Its value, 2131165401, is one more than the last h6 field.
     */
    public static final int header_height = 2131165401;
    public static final int highlight_alpha_material_colored = 2131165402;
    public static final int highlight_alpha_material_dark = 2131165403;
    public static final int highlight_alpha_material_light = 2131165404;
    public static final int hint_alpha_material_dark = 2131165405;
    public static final int hint_alpha_material_light = 2131165406;
    public static final int hint_pressed_alpha_material_dark = 2131165407;
    public static final int hint_pressed_alpha_material_light = 2131165408;
    public static final int icon_middle_size = 2131165409;
    public static final int icon_selected_circle = 2131165410;
    public static final int indicator_height = 2131165411;
    public static final int indicator_width = 2131165412;
    public static final int intro_nivo_img_height = 2131165413;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165414;
    public static final int item_touch_helper_swipe_escape_max_velocity = 2131165415;
    public static final int item_touch_helper_swipe_escape_velocity = 2131165416;
    public static final int keyboard_extra_height = 2131165417;
    public static final int keyboard_extra_width = 2131165418;
    public static final int large_margin = 2131165427;
    public static final int large_size = 2131165428;
    public static final int left_side_width = 2131165429;
    public static final int list_simple_item_height = 2131165431;
    /**
     * This is the largest single step in the table: list_simple_item_height is 2131165431 and this
     * field is 2131165588, a jump of 157.
     */
    public static final int main_transaction_list_master_item_height = 2131165588;
    public static final int medium_margin = 2131165626;
    public static final int medium_size = 2131165627;
    public static final int middle_size = 2131165628;
    public static final int minimum_margin_sides = 2131165631;
    public static final int minimum_margin_top_bottom = 2131165632;
    public static final int month_label_size = 2131165633;
    public static final int month_list_item_header_height = 2131165634;
    public static final int month_list_item_padding = 2131165635;
    public static final int month_list_item_size = 2131165636;
    public static final int month_select_circle_radius = 2131165637;
    /**
     * Upper-case letters sort below the underscore, so fabOffsetEndMode ('O', code 79) comes
     * before fab_cradle_margin ('_', code 95). A reader expecting case-insensitive order would
     * look for it in the wrong place. Its value, 2131165651, is also lower.
     */
    public static final int mtrl_bottomappbar_fabOffsetEndMode = 2131165651;
    public static final int mtrl_bottomappbar_fab_cradle_margin = 2131165653;
    public static final int mtrl_bottomappbar_fab_cradle_rounded_corner_radius = 2131165654;
    public static final int mtrl_bottomappbar_fab_cradle_vertical_offset = 2131165655;
    public static final int mtrl_bottomappbar_height = 2131165656;
    /**
     * mtrl_btn_ fields follow all mtrl_bottomappbar_ fields because 'bo' and 'bt' differ at 'o'
     * versus 't'. The value steps from 2131165656 to 2131165657.
     */
    public static final int mtrl_btn_corner_radius = 2131165657;
    public static final int mtrl_btn_dialog_btn_min_width = 2131165658;
    public static final int mtrl_btn_disabled_elevation = 2131165659;
    public static final int mtrl_btn_disabled_z = 2131165660;
    public static final int mtrl_btn_elevation = 2131165661;
    public static final int mtrl_btn_focused_z = 2131165662;
    public static final int mtrl_btn_hovered_z = 2131165663;
    public static final int mtrl_btn_icon_btn_padding_left = 2131165664;
    public static final int mtrl_btn_icon_padding = 2131165665;
    public static final int mtrl_btn_inset = 2131165666;
    public static final int mtrl_btn_letter_spacing = 2131165667;
    public static final int mtrl_btn_padding_bottom = 2131165669;
    public static final int mtrl_btn_padding_left = 2131165670;
    public static final int mtrl_btn_padding_right = 2131165671;
    public static final int mtrl_btn_padding_top = 2131165672;
    public static final int mtrl_btn_pressed_z = 2131165673;
    public static final int mtrl_btn_stroke_size = 2131165675;
    public static final int mtrl_btn_text_btn_icon_padding = 2131165676;
    public static final int mtrl_btn_text_btn_padding_left = 2131165677;
    public static final int mtrl_btn_text_btn_padding_right = 2131165678;
    public static final int mtrl_btn_text_size = 2131165679;
    /**
     * mtrl_btn_z closes the mtrl_btn_ group because 'z' is the highest lower-case letter, which
     * puts it after mtrl_btn_text_size at 2131165679.
     */
    public static final int mtrl_btn_z = 2131165680;
    /**
     * From mtrl_card_elevation onward the mtrl_ values advance in uneven jumps, for example
     * 2131165680 to 2131165727 here and 2131165730 to 2131165752 at mtrl_fab_elevation. Position
     * in the list says nothing about the size of the next step.
     */
    public static final int mtrl_card_elevation = 2131165727;
    public static final int mtrl_card_spacing = 2131165728;
    public static final int mtrl_chip_pressed_translation_z = 2131165729;
    public static final int mtrl_chip_text_size = 2131165730;
    public static final int mtrl_fab_elevation = 2131165752;
    public static final int mtrl_fab_translation_z_hovered_focused = 2131165754;
    public static final int mtrl_fab_translation_z_pressed = 2131165755;
    public static final int mtrl_navigation_elevation = 2131165768;
    public static final int mtrl_navigation_item_horizontal_padding = 2131165769;
    public static final int mtrl_navigation_item_icon_padding = 2131165770;
    public static final int mtrl_snackbar_background_corner_radius = 2131165811;
    public static final int mtrl_snackbar_margin = 2131165813;
    public static final int mtrl_textinput_box_corner_radius_medium = 2131165817;
    public static final int mtrl_textinput_box_corner_radius_small = 2131165818;
    public static final int mtrl_textinput_box_label_cutout_padding = 2131165819;
    public static final int mtrl_textinput_box_stroke_width_default = 2131165820;
    public static final int mtrl_textinput_box_stroke_width_focused = 2131165821;
    public static final int mtrl_textinput_outline_box_expanded_padding = 2131165824;
    public static final int mtrl_toolbar_default_height = 2131165826;
    public static final int navbar_banner_header_height = 2131165833;
    /**
     * These fields are positive ints like every other field here. Any sign suggested by the
     * negative_ names can belong only to the resolved size, not to the handle, so testing a
     * field's sign tells a caller nothing about the size.
     */
    public static final int negative_large_margin = 2131165834;
    public static final int negative_medium_margin = 2131165835;
    public static final int negative_small_margin = 2131165836;
    public static final int negative_xlarge_margin = 2131165837;
    public static final int negative_xsmall_margin = 2131165838;
    public static final int negative_xxsmall_margin = 2131165839;
    public static final int negative_xxxlarge_size = 2131165840;
    /**
     * Sixteen notification_ fields hold sixteen consecutive values, 2131165841 through 2131165856,
     * one of the longer unbroken runs in the table.
     */
    public static final int notification_action_icon_size = 2131165841;
    public static final int notification_action_text_size = 2131165842;
    public static final int notification_big_circle_margin = 2131165843;
    public static final int notification_content_margin_start = 2131165844;
    public static final int notification_height = 2131165845;
    public static final int notification_large_icon_height = 2131165846;
    public static final int notification_large_icon_width = 2131165847;
    public static final int notification_main_column_padding_top = 2131165848;
    public static final int notification_media_narrow_margin = 2131165849;
    public static final int notification_right_icon_size = 2131165850;
    public static final int notification_right_side_padding_top = 2131165851;
    public static final int notification_small_icon_background_padding = 2131165852;
    public static final int notification_small_icon_size_as_large = 2131165853;
    public static final int notification_subtext_size = 2131165854;
    public static final int notification_top_pad = 2131165855;
    public static final int notification_top_pad_large_text = 2131165856;
    /**
     * picker_dimen (2131165858) and popup_item_height (2131165860) are separated by 2 despite
     * being name neighbours.
     */
    public static final int picker_dimen = 2131165858;
    public static final int popup_item_height = 2131165860;
    public static final int popup_item_width = 2131165861;
    /**
     * selected_ fields start at 2131165867, six above popup_item_width at 2131165861, and then run
     * consecutively through the subtitle_ fields to 2131165879.
     */
    public static final int selected_calendar_layout_height = 2131165867;
    public static final int selected_date_day_size = 2131165868;
    public static final int selected_date_month_size = 2131165869;
    public static final int selected_date_year_size = 2131165870;
    public static final int separator_padding = 2131165871;
    public static final int small_margin = 2131165872;
    public static final int small_size = 2131165873;
    public static final int splash_logo_size = 2131165874;
    public static final int splash_text_logo_size = 2131165875;
    public static final int subtitle_corner_radius = 2131165876;
    public static final int subtitle_outline_width = 2131165877;
    public static final int subtitle_shadow_offset = 2131165878;
    public static final int subtitle_shadow_radius = 2131165879;
    /**
     * The value jumps by 14 here, from subtitle_shadow_radius at 2131165879 to 2131165893.
     */
    public static final int time_choice_animator_animator_height = 2131165893;
    public static final int time_label_right_padding = 2131165894;
    public static final int time_label_size = 2131165895;
    /**
     * tooltip_ fields run consecutively from 2131165897 to 2131165904. Within them,
     * precise_anchor_extra_offset precedes precise_anchor_threshold because 'e' sorts below 't'.
     */
    public static final int tooltip_corner_radius = 2131165897;
    public static final int tooltip_horizontal_padding = 2131165898;
    public static final int tooltip_margin = 2131165899;
    public static final int tooltip_precise_anchor_extra_offset = 2131165900;
    public static final int tooltip_precise_anchor_threshold = 2131165901;
    public static final int tooltip_vertical_padding = 2131165902;
    public static final int tooltip_y_offset_non_touch = 2131165903;
    public static final int tooltip_y_offset_touch = 2131165904;
    /**
     * From here to the end of the list, fourteen fields hold fourteen consecutive values,
     * 2131165905 through 2131165918.
     */
    public static final int week_day_label_text_size = 2131165905;
    public static final int xlarge_margin = 2131165906;
    public static final int xlarge_size = 2131165907;
    public static final int xmedium_size = 2131165908;
    /**
     * Where two names share a stem, the suffix decides the order: xsmall_margin (2131165909) comes
     * before xsmall_size (2131165910) because 'm' sorts below 's'.
     */
    public static final int xsmall_margin = 2131165909;
    public static final int xsmall_size = 2131165910;
    public static final int xxlarge_size = 2131165911;
    public static final int xxsmall_margin = 2131165912;
    public static final int xxsmall_size = 2131165913;
    /**
     * The run of leading x characters orders these fields letter by letter: xxxlarge_size,
     * xxxsmall_size and xxxxlarge_size differ at the fourth character, where 'l' < 's' < 'x'.
     */
    public static final int xxxlarge_size = 2131165914;
    public static final int xxxsmall_size = 2131165915;
    public static final int xxxxlarge_size = 2131165916;
    public static final int year_label_height = 2131165917;
    /**
     * This is the largest value in the table. It stays well below the int maximum: 2147483647 −
     * 2131165918 = 16317729, so the stored value is exact and cannot overflow.
     */
    public static final int year_label_text_size = 2131165918;

    /**
     * The private no-argument constructor stops other classes from creating instances, and the
     * class itself never calls it.
     */
    private R$dimen() {}
}
