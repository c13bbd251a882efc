/*
 * Holds the attribute id arrays for the custom views, together with int constants that give the
 * position of each attribute within its view's array. An array and its index constants go together
 * by name prefix. RCCircleFlowIndicator has nine ids and its constants run 0 to 8, so
 * RCCircleFlowIndicator_RCSnap = 8 reaches the last id. All members are static and nothing is
 * computed. Each index must match its entry's position, so inserting or reordering an id means
 * renumbering every constant after it.
 */
package com.eldanex.god;

/**
 * 自定义控件使用的 styleable 属性 id 数组及其下标
 * **/
public final class ResourceIds {

	/**
	 * Groups every array and index; each array's length equals the number of index constants
	 * sharing its prefix, for example SwitchButton's two ids with indexes 0 and 1.
	 */
	public static final class StyleableIds{
		/** Attribute ids for SwitchButton */
		public static final int SwitchButton[] = new int[] {
			2130772002, 2130772003
		};

		/** Attribute ids for RoundedImageView */
		public static final int RoundedImageView[] = new int[] {
			16843037, 2130771997,
			2130771998, 2130771999,
			2130772000, 2130772001
		};

		/** Attribute ids for RCViewFlow */
		public static final int RCViewFlow[] = new int[] {
			2130771973
		};

		/** Attribute ids for RCCircleFlowIndicator */
		public static final int RCCircleFlowIndicator[] = new int[] {
			2130771974, 2130771975,
			2130771976, 2130771977, 2130771978,
			2130771979, 2130771980,
			2130771981, 2130771982
		};
		/** Attribute ids for InputView */
		public static final int InputView[] = new int[] {
			2130771972
		};
		/** Attribute ids for AsyncImageView */
		public static final int AsyncImageView[] = new int[] {
			2130771968, 2130771969, 2130771970, 2130771971
		};
		/** Attribute ids for ActionSheet */
		public static final int ActionSheet[] = new int[] {
			2130771984,
			2130771985,
			2130771986,
			2130771987,
			2130771988,
			2130771989,
			2130771990,
			2130771991,
			2130771992,
			2130771993,
			2130771994,
			2130771995,
			2130771996
		};
		/** Attribute ids for ActionSheets */
		public static final int ActionSheets[] = new int[] {
			2130771983
		};

		// Indexes into the attribute id arrays above
		public static final int ActionSheets_actionSheetStyle = 0;
		/**
		 * ActionSheet's thirteen indexes run 0 to 12 in array order, so
		 * ActionSheet_actionSheetTextSize = 11 picks 2130771995 and
		 * ActionSheet_cancelButtonTextSize = 12 picks the final 2130771996.
		 */
		public static final int ActionSheet_actionSheetBackground = 0;
		public static final int ActionSheet_cancelButtonBackground = 1;
		public static final int ActionSheet_otherButtonTopBackground = 2;
		public static final int ActionSheet_otherButtonMiddleBackground = 3;
		public static final int ActionSheet_otherButtonBottomBackground = 4;
		public static final int ActionSheet_otherButtonSingleBackground = 5;
		public static final int ActionSheet_cancelButtonTextColor = 6;
		public static final int ActionSheet_otherButtonTextColor = 7;
		public static final int ActionSheet_actionSheetPadding = 8;
		public static final int ActionSheet_otherButtonSpacing = 9;
		public static final int ActionSheet_cancelButtonMarginTop = 10;
		public static final int ActionSheet_actionSheetTextSize = 11;
		public static final int ActionSheet_cancelButtonTextSize = 12;
		public static final int InputView_RCStyle = 0;
		/**
		 * AsyncImageView has four ids, indexed 0 to 3 in the same order as its array.
		 */
		public static final int AsyncImageView_RCMinShortSideSize = 0;
		public static final int AsyncImageView_RCCornerRadius = 1;
		public static final int AsyncImageView_RCShape = 2;
		public static final int AsyncImageView_RCDefDrawable = 3;
		public static final int RCCircleFlowIndicator_RCActiveColor = 0;
		public static final int RCCircleFlowIndicator_RCInactiveColor = 1;
		public static final int RCCircleFlowIndicator_RCRadius = 2;
		public static final int RCCircleFlowIndicator_RCSpacing = 3;
		public static final int RCCircleFlowIndicator_RCCentered = 4;
		public static final int RCCircleFlowIndicator_RCFadeOut = 5;
		public static final int RCCircleFlowIndicator_RCInactiveType = 6;
		public static final int RCCircleFlowIndicator_RCActiveType = 7;
		public static final int RCCircleFlowIndicator_RCSnap = 8;
		public static final int RCViewFlow_RCSideBuffer = 0;
		/**
		 * RoundedImageView's six indexes 0 to 5 follow its array, so index 0 selects 16843037 and
		 * index 5 (oval) selects 2130772001.
		 */
		public static final int RoundedImageView_android_scaleType = 0;
		public static final int RoundedImageView_corner_radius = 1;
		public static final int RoundedImageView_border_width = 2;
		public static final int RoundedImageView_border_color = 3;
		public static final int RoundedImageView_mutate_background = 4;
		public static final int RoundedImageView_oval = 5;
		public static final int SwitchButton_bmWidth = 0;
		public static final int SwitchButton_bmHeight = 1;
	}
}
