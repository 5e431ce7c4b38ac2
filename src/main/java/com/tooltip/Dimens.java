/*
 * Holds named integer constants for dimension values in a class that can't be instantiated. Some
 * are initialized inline and some in static blocks, which changes how referencing classes see
 * them.
 */
package com.tooltip;

public final class Dimens
{

	/**
	 * Private constructor so the class is only used for its static fields.
	 */
	private Dimens()
	{
	}

	/**
	 * Inline literals make these compile-time constants, copied into referencing classes, so
	 * changing one needs those classes recompiled.
	 */
	public final static int compat_button_inset_horizontal_material = 2131165283;
	public final static int compat_button_inset_vertical_material = 2131165284;
	public final static int compat_button_padding_horizontal_material = 2131165285;
	public final static int compat_button_padding_vertical_material = 2131165286;
	public final static int compat_control_corner_material = 2131165287;
	public final static int compat_notification_large_icon_max_height = 2131165288;
	public final static int compat_notification_large_icon_max_width = 2131165289;
	public final static int notification_action_icon_size = 2131165572;
	public final static int notification_action_text_size = 2131165573;
	public final static int notification_big_circle_margin = 2131165574;
	public final static int notification_content_margin_start = 2131165575;
	public final static int notification_large_icon_height = 2131165576;
	public final static int notification_large_icon_width = 2131165577;
	public final static int notification_main_column_padding_top = 2131165578;
	public final static int notification_media_narrow_margin = 2131165579;
	public final static int notification_right_icon_size = 2131165580;
	public final static int notification_right_side_padding_top = 2131165581;
	public final static int notification_small_icon_background_padding = 2131165582;
	public final static int notification_small_icon_size_as_large = 2131165583;
	public final static int notification_subtext_size = 2131165584;
	public final static int notification_top_pad = 2131165585;
	public final static int notification_top_pad_large_text = 2131165586;

	/**
	 * Blank finals assigned in a static block aren't constant expressions: they are read from this
	 * class at run time and can't be used as switch case labels.
	 */
	public final static int action_button_padding;
	public final static int action_button_width;
	/**
	 * Static blocks run in textual order at class initialization; each blank final must be
	 * assigned exactly once or compilation fails.
	 */
	static
	{
		action_button_padding = 2131165266;
		action_button_width = 2131165267;
	}

	public final static int default_tooltip_arrow_height;
	public final static int default_tooltip_arrow_width;
	public final static int default_tooltip_margin;
	public final static int default_tooltip_padding;
	static
	{
		default_tooltip_arrow_height = 2131165292;
		default_tooltip_arrow_width = 2131165293;
		default_tooltip_margin = 2131165294;
		default_tooltip_padding = 2131165295;
	}

}
