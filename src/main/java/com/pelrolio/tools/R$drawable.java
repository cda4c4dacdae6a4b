/*
 * Holds a second fixed table of named int constants in the same shape: a final class with a
 * private constructor and only static final fields. Because the values are compile-time constants
 * they are inlined into referencing classes, so a changed number takes effect only where callers
 * are recompiled. Every value here begins with 0x7f08, which keeps it apart from each value in
 * R$dimen, where all values begin with 0x7f07. Within this file the values strictly increase in
 * the character order of the names.
 */
package com.pelrolio.tools;

public final class R$drawable {
    /**
     * The table starts at 0x7f08001c, and the next three entries follow with no gap.
     */
    public static final int abc_ab_share_pack_mtrl_alpha = 0x7f08001c;
    public static final int abc_action_bar_item_background_material = 0x7f08001d;
    public static final int abc_btn_borderless_material = 0x7f08001e;
    public static final int abc_btn_check_material = 0x7f08001f;
    /**
     * This value is 0x7f080021 while abc_btn_check_material is 0x7f08001f, so one value is skipped
     * here and neighbours cannot be derived from each other by arithmetic.
     */
    public static final int abc_btn_check_to_on_mtrl_000 = 0x7f080021;
    public static final int abc_btn_check_to_on_mtrl_015 = 0x7f080022;
    public static final int abc_btn_colored_material = 0x7f080023;
    public static final int abc_btn_default_mtrl_shape = 0x7f080024;
    public static final int abc_btn_radio_material = 0x7f080025;
    /**
     * From here to abc_vector_test, 75 values run without a break, 0x7f080027 through 0x7f080071
     * (113 minus 39, plus one, gives 75).
     */
    public static final int abc_btn_radio_to_on_mtrl_000 = 0x7f080027;
    public static final int abc_btn_radio_to_on_mtrl_015 = 0x7f080028;
    public static final int abc_btn_switch_to_on_mtrl_00001 = 0x7f080029;
    public static final int abc_btn_switch_to_on_mtrl_00012 = 0x7f08002a;
    public static final int abc_cab_background_internal_bg = 0x7f08002b;
    public static final int abc_cab_background_top_material = 0x7f08002c;
    public static final int abc_cab_background_top_mtrl_alpha = 0x7f08002d;
    public static final int abc_control_background_material = 0x7f08002e;
    public static final int abc_dialog_material_background = 0x7f08002f;
    public static final int abc_edit_text_material = 0x7f080030;
    /**
     * The nineteen abc_ic_ entries fill 0x7f080031 to 0x7f080043. The star icons sort black before
     * half, and within each group by size label.
     */
    public static final int abc_ic_ab_back_material = 0x7f080031;
    public static final int abc_ic_arrow_drop_right_black_24dp = 0x7f080032;
    public static final int abc_ic_clear_material = 0x7f080033;
    public static final int abc_ic_commit_search_api_mtrl_alpha = 0x7f080034;
    public static final int abc_ic_go_search_api_material = 0x7f080035;
    public static final int abc_ic_menu_copy_mtrl_am_alpha = 0x7f080036;
    public static final int abc_ic_menu_cut_mtrl_alpha = 0x7f080037;
    public static final int abc_ic_menu_overflow_material = 0x7f080038;
    public static final int abc_ic_menu_paste_mtrl_am_alpha = 0x7f080039;
    public static final int abc_ic_menu_selectall_mtrl_alpha = 0x7f08003a;
    public static final int abc_ic_menu_share_mtrl_alpha = 0x7f08003b;
    public static final int abc_ic_search_api_material = 0x7f08003c;
    public static final int abc_ic_star_black_16dp = 0x7f08003d;
    public static final int abc_ic_star_black_36dp = 0x7f08003e;
    public static final int abc_ic_star_black_48dp = 0x7f08003f;
    public static final int abc_ic_star_half_black_16dp = 0x7f080040;
    public static final int abc_ic_star_half_black_36dp = 0x7f080041;
    public static final int abc_ic_star_half_black_48dp = 0x7f080042;
    public static final int abc_ic_voice_search_api_material = 0x7f080043;
    public static final int abc_item_background_holo_dark = 0x7f080044;
    public static final int abc_item_background_holo_light = 0x7f080045;
    public static final int abc_list_divider_material = 0x7f080046;
    public static final int abc_list_divider_mtrl_alpha = 0x7f080047;
    public static final int abc_list_focused_holo = 0x7f080048;
    public static final int abc_list_longpressed_holo = 0x7f080049;
    public static final int abc_list_pressed_holo_dark = 0x7f08004a;
    public static final int abc_list_pressed_holo_light = 0x7f08004b;
    public static final int abc_list_selector_background_transition_holo_dark = 0x7f08004c;
    public static final int abc_list_selector_background_transition_holo_light = 0x7f08004d;
    public static final int abc_list_selector_disabled_holo_dark = 0x7f08004e;
    public static final int abc_list_selector_disabled_holo_light = 0x7f08004f;
    public static final int abc_list_selector_holo_dark = 0x7f080050;
    public static final int abc_list_selector_holo_light = 0x7f080051;
    public static final int abc_menu_hardkey_panel_mtrl_mult = 0x7f080052;
    public static final int abc_popup_background_mtrl_mult = 0x7f080053;
    public static final int abc_ratingbar_indicator_material = 0x7f080054;
    public static final int abc_ratingbar_material = 0x7f080055;
    public static final int abc_ratingbar_small_material = 0x7f080056;
    public static final int abc_scrubber_control_off_mtrl_alpha = 0x7f080057;
    public static final int abc_scrubber_control_to_pressed_mtrl_000 = 0x7f080058;
    public static final int abc_scrubber_control_to_pressed_mtrl_005 = 0x7f080059;
    public static final int abc_scrubber_primary_mtrl_alpha = 0x7f08005a;
    public static final int abc_scrubber_track_mtrl_alpha = 0x7f08005b;
    public static final int abc_seekbar_thumb_material = 0x7f08005c;
    public static final int abc_seekbar_tick_mark_material = 0x7f08005d;
    public static final int abc_seekbar_track_material = 0x7f08005e;
    public static final int abc_spinner_mtrl_am_alpha = 0x7f08005f;
    public static final int abc_spinner_textfield_background_material = 0x7f080060;
    public static final int abc_switch_thumb_material = 0x7f080061;
    public static final int abc_switch_track_mtrl_alpha = 0x7f080062;
    public static final int abc_tab_indicator_material = 0x7f080063;
    public static final int abc_tab_indicator_mtrl_alpha = 0x7f080064;
    public static final int abc_text_cursor_material = 0x7f080065;
    /**
     * The selection handle entries alternate dark and light, and in each pair dark holds the lower
     * value because d sorts before l.
     */
    public static final int abc_text_select_handle_left_mtrl_dark = 0x7f080066;
    public static final int abc_text_select_handle_left_mtrl_light = 0x7f080067;
    public static final int abc_text_select_handle_middle_mtrl_dark = 0x7f080068;
    public static final int abc_text_select_handle_middle_mtrl_light = 0x7f080069;
    public static final int abc_text_select_handle_right_mtrl_dark = 0x7f08006a;
    public static final int abc_text_select_handle_right_mtrl_light = 0x7f08006b;
    /**
     * The abc_textfield_ entries come after abc_text_select_ because an underscore sorts before f
     * in character order.
     */
    public static final int abc_textfield_activated_mtrl_alpha = 0x7f08006c;
    public static final int abc_textfield_default_mtrl_alpha = 0x7f08006d;
    public static final int abc_textfield_search_activated_mtrl_alpha = 0x7f08006e;
    public static final int abc_textfield_search_default_mtrl_alpha = 0x7f08006f;
    public static final int abc_textfield_search_material = 0x7f080070;
    public static final int abc_vector_test = 0x7f080071;
    /**
     * The values jump here from 0x7f080071 to 0x7f0801fe, a step of 397, the largest between
     * neighbours in this table.
     */
    public static final int ic_ab_today = 0x7f0801fe;
    public static final int ic_character_error = 0x7f08021c;
    public static final int ic_contact = 0x7f08022a;
    public static final int ic_error = 0x7f080250;
    public static final int ic_menu_transactions = 0x7f08027c;
    /**
     * icon_background (0x7f080364) follows every ic_ entry because an underscore sorts before o.
     */
    public static final int icon_background = 0x7f080364;
    /**
     * The eleven notification_ entries are contiguous from 0x7f080405 to 0x7f08040f, and
     * notify_panel_notification_icon_bg continues at 0x7f080410 because c sorts before y.
     */
    public static final int notification_action_background = 0x7f080405;
    public static final int notification_bg = 0x7f080406;
    public static final int notification_bg_low = 0x7f080407;
    public static final int notification_bg_low_normal = 0x7f080408;
    public static final int notification_bg_low_pressed = 0x7f080409;
    public static final int notification_bg_normal = 0x7f08040a;
    public static final int notification_bg_normal_pressed = 0x7f08040b;
    public static final int notification_icon_background = 0x7f08040c;
    public static final int notification_template_icon_bg = 0x7f08040d;
    public static final int notification_template_icon_low_bg = 0x7f08040e;
    public static final int notification_tile_bg = 0x7f08040f;
    public static final int notify_panel_notification_icon_bg = 0x7f080410;
    public static final int shape_white = 0x7f08042a;
    /**
     * The two tooltip frames are adjacent, with dark one below light.
     */
    public static final int tooltip_frame_dark = 0x7f080448;
    public static final int tooltip_frame_light = 0x7f080449;
    public static final int white_radius = 0x7f080450;

    /**
     * As the only constructor, and a private one, it prevents instances from being created outside
     * the class, and because the class is final the table cannot be subclassed either.
     */
    private R$drawable() {
    }
}
