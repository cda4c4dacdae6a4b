/*
 * Holds a fixed table of named int constants in a final class that cannot be instantiated, so each
 * entry is read statically through the class name. Every field is a compile-time constant, which
 * the Java compiler copies into any class that references it: a number edited here has no effect
 * in already compiled callers until they are rebuilt, and the values can serve directly as switch
 * case labels. All values begin with 0x7f07 and strictly increase in declaration order. That order
 * also matches the character order of the names, so no two entries share a value.
 */
package com.pelrolio.tools;

public final class R$dimen {
    /**
     * The sequence starts at 0x7f070001, and the abc_ run that opens it climbs to 0x7f07004e at
     * abc_text_size_title_material_toolbar without ever going back down.
     */
    public static final int abc_action_bar_content_inset_material = 0x7f070001;
    public static final int abc_action_bar_content_inset_with_nav = 0x7f070002;
    public static final int abc_action_bar_default_height_material = 0x7f070003;
    public static final int abc_action_bar_default_padding_end_material = 0x7f070004;
    public static final int abc_action_bar_default_padding_start_material = 0x7f070005;
    public static final int abc_action_bar_elevation_material = 0x7f070006;
    public static final int abc_action_bar_icon_vertical_padding_material = 0x7f070007;
    public static final int abc_action_bar_overflow_padding_end_material = 0x7f070008;
    public static final int abc_action_bar_overflow_padding_start_material = 0x7f070009;
    public static final int abc_action_bar_stacked_max_height = 0x7f07000a;
    public static final int abc_action_bar_stacked_tab_max_width = 0x7f07000b;
    public static final int abc_action_bar_subtitle_bottom_margin_material = 0x7f07000c;
    public static final int abc_action_bar_subtitle_top_margin_material = 0x7f07000d;
    public static final int abc_action_button_min_height_material = 0x7f07000e;
    public static final int abc_action_button_min_width_material = 0x7f07000f;
    public static final int abc_action_button_min_width_overflow_material = 0x7f070010;
    /**
     * The two alert dialog entries sit at 0x7f070011 and 0x7f070012, and the button entries
     * continue the count at 0x7f070013, so this stretch has no gaps.
     */
    public static final int abc_alert_dialog_button_bar_height = 0x7f070011;
    public static final int abc_alert_dialog_button_dimen = 0x7f070012;
    public static final int abc_button_inset_horizontal_material = 0x7f070013;
    public static final int abc_button_inset_vertical_material = 0x7f070014;
    public static final int abc_button_padding_horizontal_material = 0x7f070015;
    public static final int abc_button_padding_vertical_material = 0x7f070016;
    public static final int abc_cascading_menus_min_smallest_width = 0x7f070017;
    public static final int abc_config_prefDialogWidth = 0x7f070018;
    public static final int abc_control_corner_material = 0x7f070019;
    public static final int abc_control_inset_material = 0x7f07001a;
    public static final int abc_control_padding_material = 0x7f07001b;
    public static final int abc_dialog_corner_radius_material = 0x7f07001c;
    public static final int abc_dialog_fixed_height_major = 0x7f07001d;
    public static final int abc_dialog_fixed_height_minor = 0x7f07001e;
    public static final int abc_dialog_fixed_width_major = 0x7f07001f;
    public static final int abc_dialog_fixed_width_minor = 0x7f070020;
    public static final int abc_dialog_list_padding_bottom_no_buttons = 0x7f070021;
    public static final int abc_dialog_list_padding_top_no_title = 0x7f070022;
    public static final int abc_dialog_min_width_major = 0x7f070023;
    public static final int abc_dialog_min_width_minor = 0x7f070024;
    public static final int abc_dialog_padding_material = 0x7f070025;
    public static final int abc_dialog_padding_top_material = 0x7f070026;
    public static final int abc_dialog_title_divider_material = 0x7f070027;
    public static final int abc_disabled_alpha_material_dark = 0x7f070028;
    public static final int abc_disabled_alpha_material_light = 0x7f070029;
    public static final int abc_dropdownitem_icon_width = 0x7f07002a;
    public static final int abc_dropdownitem_text_padding_left = 0x7f07002b;
    public static final int abc_dropdownitem_text_padding_right = 0x7f07002c;
    public static final int abc_edit_text_inset_bottom_material = 0x7f07002d;
    public static final int abc_edit_text_inset_horizontal_material = 0x7f07002e;
    public static final int abc_edit_text_inset_top_material = 0x7f07002f;
    public static final int abc_floating_window_z = 0x7f070030;
    /**
     * This entry is 0x7f070034 while abc_floating_window_z just above is 0x7f070030, so
     * neighbouring names do not have neighbouring values. Look each constant up by name rather
     * than adding an offset to another one.
     */
    public static final int abc_list_item_padding_horizontal_material = 0x7f070034;
    public static final int abc_panel_menu_list_width = 0x7f070035;
    public static final int abc_progress_bar_height_material = 0x7f070036;
    public static final int abc_search_view_preferred_height = 0x7f070037;
    public static final int abc_search_view_preferred_width = 0x7f070038;
    public static final int abc_seekbar_track_background_height_material = 0x7f070039;
    public static final int abc_seekbar_track_progress_height_material = 0x7f07003a;
    public static final int abc_select_dialog_padding_start_material = 0x7f07003b;
    public static final int abc_switch_padding = 0x7f07003c;
    /**
     * These eighteen text size entries run contiguously from 0x7f07003d to 0x7f07004e (78 minus
     * 61, plus one, gives 18). Only within such a stretch is each value its predecessor plus one.
     */
    public static final int abc_text_size_body_1_material = 0x7f07003d;
    public static final int abc_text_size_body_2_material = 0x7f07003e;
    public static final int abc_text_size_button_material = 0x7f07003f;
    public static final int abc_text_size_caption_material = 0x7f070040;
    public static final int abc_text_size_display_1_material = 0x7f070041;
    public static final int abc_text_size_display_2_material = 0x7f070042;
    public static final int abc_text_size_display_3_material = 0x7f070043;
    public static final int abc_text_size_display_4_material = 0x7f070044;
    public static final int abc_text_size_headline_material = 0x7f070045;
    public static final int abc_text_size_large_material = 0x7f070046;
    public static final int abc_text_size_medium_material = 0x7f070047;
    public static final int abc_text_size_menu_header_material = 0x7f070048;
    public static final int abc_text_size_menu_material = 0x7f070049;
    public static final int abc_text_size_small_material = 0x7f07004a;
    public static final int abc_text_size_subhead_material = 0x7f07004b;
    public static final int abc_text_size_subtitle_material_toolbar = 0x7f07004c;
    public static final int abc_text_size_title_material = 0x7f07004d;
    public static final int abc_text_size_title_material_toolbar = 0x7f07004e;
    /**
     * Entries without the abc_ prefix carry on the same ascending count: 0x7f070050 comes right
     * after 0x7f07004e, with a single value skipped between them.
     */
    public static final int actionbar_height = 0x7f070050;
    public static final int actionbar_icon_height = 0x7f070051;
    public static final int actionbar_icon_width = 0x7f070052;
    public static final int actionbar_menu_icon_width = 0x7f070053;
    public static final int activity_horizontal_margin = 0x7f070054;
    /**
     * The two activity margins are two apart, 0x7f070054 and 0x7f070056, which is another place
     * where adjacent lines are not adjacent numbers.
     */
    public static final int activity_vertical_margin = 0x7f070056;
    public static final int btn_padding = 0x7f07005e;
    public static final int calculator_digit_font_size = 0x7f07005f;
    public static final int card_view_with_elevation = 0x7f070060;
    /**
     * The seven compat_ entries form an unbroken block from 0x7f07006b to 0x7f070071.
     */
    public static final int compat_button_inset_horizontal_material = 0x7f07006b;
    public static final int compat_button_inset_vertical_material = 0x7f07006c;
    public static final int compat_button_padding_horizontal_material = 0x7f07006d;
    public static final int compat_button_padding_vertical_material = 0x7f07006e;
    public static final int compat_control_corner_material = 0x7f07006f;
    public static final int compat_notification_large_icon_max_height = 0x7f070070;
    public static final int compat_notification_large_icon_max_width = 0x7f070071;
    public static final int corner_radius = 0x7f070075;
    public static final int currency_sign_font_size = 0x7f070076;
    public static final int dashboard_card_size = 0x7f070077;
    /**
     * This value is 0x7f0700b2, a step of 59 above dashboard_card_size at 0x7f070077, yet it is
     * still larger than every value declared before it.
     */
    public static final int dialog_bulk_list_height = 0x7f0700b2;
    public static final int dialog_calc_btn = 0x7f0700b3;
    /**
     * Although alpha appears in the name, this field is an int constant like every other entry in
     * the table.
     */
    public static final int disabled_alpha_material_dark = 0x7f0700b5;
    public static final int disabled_alpha_material_light = 0x7f0700b6;
    public static final int divider_cu = 0x7f0700b7;
    public static final int entity_list_divider_height = 0x7f0700b9;
    public static final int entity_list_fragment_btn_add = 0x7f0700ba;
    public static final int exsmall_margin = 0x7f0700bb;
    public static final int fab_height = 0x7f0700bd;
    public static final int fastscroll_default_thickness = 0x7f0700c6;
    public static final int fastscroll_margin = 0x7f0700c7;
    public static final int fastscroll_minimum_range = 0x7f0700c8;
    /**
     * h0 has only a number entry. From h1 to h6 each level has a font_size and a number_font_size
     * entry with adjacent values, font_size first: h3, for example, is 0x7f0700d1 and 0x7f0700d2,
     * and the pairs end with h6 at 0x7f0700d8.
     */
    public static final int h0_number_font_size = 0x7f0700cc;
    public static final int h1_font_size = 0x7f0700cd;
    public static final int h1_number_font_size = 0x7f0700ce;
    public static final int h2_font_size = 0x7f0700cf;
    public static final int h2_number_font_size = 0x7f0700d0;
    public static final int h3_font_size = 0x7f0700d1;
    public static final int h3_number_font_size = 0x7f0700d2;
    public static final int h4_font_size = 0x7f0700d3;
    public static final int h4_number_font_size = 0x7f0700d4;
    public static final int h5_font_size = 0x7f0700d5;
    public static final int h5_number_font_size = 0x7f0700d6;
    public static final int h6_font_size = 0x7f0700d7;
    public static final int h6_number_font_size = 0x7f0700d8;
    /**
     * The seven highlight and hint entries are contiguous, 0x7f0700da to 0x7f0700e0, and within
     * each pair the dark variant is lower because d sorts before l.
     */
    public static final int highlight_alpha_material_colored = 0x7f0700da;
    public static final int highlight_alpha_material_dark = 0x7f0700db;
    public static final int highlight_alpha_material_light = 0x7f0700dc;
    public static final int hint_alpha_material_dark = 0x7f0700dd;
    public static final int hint_alpha_material_light = 0x7f0700de;
    public static final int hint_pressed_alpha_material_dark = 0x7f0700df;
    public static final int hint_pressed_alpha_material_light = 0x7f0700e0;
    public static final int icon_middle_size = 0x7f0700e1;
    public static final int icon_selected_circle = 0x7f0700e2;
    public static final int indicator_height = 0x7f0700e3;
    public static final int indicator_width = 0x7f0700e4;
    public static final int intro_nivo_img_height = 0x7f0700e5;
    public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f0700e6;
    public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f0700e7;
    public static final int item_touch_helper_swipe_escape_velocity = 0x7f0700e8;
    public static final int keyboard_extra_height = 0x7f0700e9;
    public static final int keyboard_extra_width = 0x7f0700ea;
    public static final int large_margin = 0x7f0700f3;
    public static final int large_size = 0x7f0700f4;
    public static final int list_simple_item_height = 0x7f0700f7;
    /**
     * The jump from list_simple_item_height at 0x7f0700f7 to 0x7f070194 is 157, the widest step
     * between neighbours up to this point in the table.
     */
    public static final int main_transaction_list_master_item_height = 0x7f070194;
    public static final int medium_margin = 0x7f0701ba;
    public static final int medium_size = 0x7f0701bb;
    public static final int middle_size = 0x7f0701bc;
    /**
     * This value is 0x7f070289, 205 above middle_size at 0x7f0701bc. That is the largest step
     * between any two neighbours in this table.
     */
    public static final int navbar_banner_header_height = 0x7f070289;
    /**
     * Despite the negative_ prefix, these seven constants (0x7f07028a to 0x7f070290) are positive
     * ints, since every value in the table lies below 0x80000000.
     */
    public static final int negative_large_margin = 0x7f07028a;
    public static final int negative_medium_margin = 0x7f07028b;
    public static final int negative_small_margin = 0x7f07028c;
    public static final int negative_xlarge_margin = 0x7f07028d;
    public static final int negative_xsmall_margin = 0x7f07028e;
    public static final int negative_xxsmall_margin = 0x7f07028f;
    public static final int negative_xxxlarge_size = 0x7f070290;
    /**
     * The sixteen notification_ entries run without a break from 0x7f070291 to 0x7f0702a0.
     */
    public static final int notification_action_icon_size = 0x7f070291;
    public static final int notification_action_text_size = 0x7f070292;
    public static final int notification_big_circle_margin = 0x7f070293;
    public static final int notification_content_margin_start = 0x7f070294;
    public static final int notification_height = 0x7f070295;
    public static final int notification_large_icon_height = 0x7f070296;
    public static final int notification_large_icon_width = 0x7f070297;
    public static final int notification_main_column_padding_top = 0x7f070298;
    public static final int notification_media_narrow_margin = 0x7f070299;
    public static final int notification_right_icon_size = 0x7f07029a;
    public static final int notification_right_side_padding_top = 0x7f07029b;
    public static final int notification_small_icon_background_padding = 0x7f07029c;
    public static final int notification_small_icon_size_as_large = 0x7f07029d;
    public static final int notification_subtext_size = 0x7f07029e;
    public static final int notification_top_pad = 0x7f07029f;
    public static final int notification_top_pad_large_text = 0x7f0702a0;
    public static final int popup_item_height = 0x7f0702a4;
    public static final int popup_item_width = 0x7f0702a5;
    /**
     * The small_ and splash_ entries follow one another from 0x7f0702b0, and the subtitle_ entries
     * continue the block up to 0x7f0702b7.
     */
    public static final int small_margin = 0x7f0702b0;
    public static final int small_size = 0x7f0702b1;
    public static final int splash_logo_size = 0x7f0702b2;
    public static final int splash_text_logo_size = 0x7f0702b3;
    public static final int subtitle_corner_radius = 0x7f0702b4;
    public static final int subtitle_outline_width = 0x7f0702b5;
    public static final int subtitle_shadow_offset = 0x7f0702b6;
    public static final int subtitle_shadow_radius = 0x7f0702b7;
    /**
     * The eight tooltip_ entries occupy 0x7f0702c9 through 0x7f0702d0 in name order, so the
     * non_touch offset comes before the touch offset.
     */
    public static final int tooltip_corner_radius = 0x7f0702c9;
    public static final int tooltip_horizontal_padding = 0x7f0702ca;
    public static final int tooltip_margin = 0x7f0702cb;
    public static final int tooltip_precise_anchor_extra_offset = 0x7f0702cc;
    public static final int tooltip_precise_anchor_threshold = 0x7f0702cd;
    public static final int tooltip_vertical_padding = 0x7f0702ce;
    public static final int tooltip_y_offset_non_touch = 0x7f0702cf;
    public static final int tooltip_y_offset_touch = 0x7f0702d0;
    /**
     * The last eleven entries are contiguous from 0x7f0702d2 to 0x7f0702dc. Their order follows
     * spelling: xmedium_size falls between xlarge_size and xsmall_margin, so position here cannot
     * be read as a ranking of the names.
     */
    public static final int xlarge_margin = 0x7f0702d2;
    public static final int xlarge_size = 0x7f0702d3;
    public static final int xmedium_size = 0x7f0702d4;
    public static final int xsmall_margin = 0x7f0702d5;
    public static final int xsmall_size = 0x7f0702d6;
    public static final int xxlarge_size = 0x7f0702d7;
    public static final int xxsmall_margin = 0x7f0702d8;
    public static final int xxsmall_size = 0x7f0702d9;
    public static final int xxxlarge_size = 0x7f0702da;
    public static final int xxxsmall_size = 0x7f0702db;
    /**
     * This is the highest value in the table, 0x7f0702dc.
     */
    public static final int xxxxlarge_size = 0x7f0702dc;

    /**
     * As the only constructor, and a private one, it stops other classes from creating instances,
     * and because the class is final the table cannot be subclassed either.
     */
    private R$dimen() {
    }
}
