/*
 * Holds the resolved style of a piece of text, such as sizes, colors, alignment, borders, list and
 * table settings, as public mutable fields, and fills them from a packed char encoding. Instances
 * come from a shared pool through obtain() and go back through giveBack(). Neither call resets
 * fields, so a reused instance keeps its old values until clear() runs. init() walks the encoded
 * run once into a map from key char to value text. It then dispatches each entry by its Style code
 * to the enum lookups, the boolean flags or the Size fields. The nested enums turn raw int codes
 * into constants, and each lookup falls back to a fixed constant for unknown codes.
 */
package com.misaza.reader.service.style;

import android.support.v4.util.Pools;
import android.util.Log;

import com.misaza.reader.sdk.Color;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class TextStyle {
	/**
	 * Keeps up to 130 released instances. SynchronizedPool locks acquire and release, so threads
	 * can share it. When the pool is full, release drops the instance and the garbage collector
	 * takes it.
	 */
	private static final Pools.SynchronizedPool<TextStyle> TextStylePool =
			new Pools.SynchronizedPool<TextStyle>(130);

	/**
	 * Takes a pooled instance if one is free, else builds a new one with default values. A pooled
	 * one carries whatever fields it had when it was given back.
	 */
	public static TextStyle obtain() {
		TextStyle instance = TextStylePool.acquire();
		return (instance != null) ? instance : new TextStyle();
	}

	/**
	 * Returns this instance to the pool without resetting it. The support-library pool throws
	 * IllegalStateException if the same object is released while it is still pooled, and the
	 * caller must not use the object afterwards.
	 */
	public void giveBack() {
		TextStylePool.release(this);
	}


	/**
	 * getValue() equals the ordinal here, so codes 0..5 round-trip. getTextAlignment maps any
	 * other code to ALIGN_UNDEFINED.
	 */
	public enum TextAlignment{
		ALIGN_UNDEFINED(0),ALIGN_LEFT(1),ALIGN_RIGHT(2),ALIGN_CENTER(3),ALIGN_JUSTIFY(4),ALIGN_LINESTART(5);
		private int value;
		private TextAlignment(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static TextAlignment getTextAlignment(int value) {
			switch (value) {
				case 1:return TextAlignment.ALIGN_LEFT;
				case 2:return TextAlignment.ALIGN_RIGHT;
				case 3:return TextAlignment.ALIGN_CENTER;
				case 4:return TextAlignment.ALIGN_JUSTIFY;
				case 5:return TextAlignment.ALIGN_LINESTART;
				default:return TextAlignment.ALIGN_UNDEFINED;
			}
		}
	}

	/**
	 * Codes 1..11 map to one constant each. Code 0, negatives and anything above 11 fall to
	 * VerticalAlign_UNDEFINED.
	 */
	public enum VerticalAlign{
		VerticalAlign_UNDEFINED(0),Baseline(1),Sub(2),Super(3),Top(4),TextTop(5),Middle(6),Bottom(7),TextBottom(8),Length(9),Percent(10),Inherit(11);
		private int value;
		private VerticalAlign(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static VerticalAlign getVerticalAlign(int value) {
			switch (value) {
				case 1:return VerticalAlign.Baseline;
				case 2:return VerticalAlign.Sub;
				case 3:return VerticalAlign.Super;
				case 4:return VerticalAlign.Top;
				case 5:return VerticalAlign.TextTop;
				case 6:return VerticalAlign.Middle;
				case 7:return VerticalAlign.Bottom;
				case 8:return VerticalAlign.TextBottom;
				case 9:return VerticalAlign.Length;
				case 10:return VerticalAlign.Percent;
				case 11:return VerticalAlign.Inherit;
				default:return VerticalAlign.VerticalAlign_UNDEFINED;
			}
		}
	}
	/**
	 * getFloat maps unknown codes to FloatNone, the same constant as code 0, so an unknown code
	 * can't be told apart from an explicit none.
	 */
	public enum ContentFloat{
		FloatNone(0),Left(1),Right(2),Center(3);
		private int value;
		private ContentFloat(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static ContentFloat getFloat(int value) {
			switch (value) {
				case 0:return ContentFloat.FloatNone;
				case 1:return ContentFloat.Left;
				case 2:return ContentFloat.Right;
				case 3:return ContentFloat.Center;
				default:return ContentFloat.FloatNone;
			}
		}
	}

	/**
	 * Codes 0..18 map one-to-one, and unknown codes become Display_None.
	 */
	public enum Display{
		Display_None(0),
		Display_Block(1),
		Display_Inline(2),
		Display_Inline_Block(3),
		Display_List_Item(4),
		Display_Run_In(5),
		Display_Compact(6),
		Display_Marker(7),
		Display_Table(8),
		Display_Inline_Table(9),
		Display_Table_Row_group(10),
		Display_Table_Header_group(11),
		Display_Table_Footer_group(12),
		Display_Table_Row(13),
		Display_Table_Column_group(14),
		Display_Table_Column(15),
		Display_Table_Cell(16),
		Display_Table_Caption(17),
		Display_Inherit(18);

		private int value;
		private Display(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static Display getDisplay(int value) {
			switch (value) {
				case 0:return Display.Display_None;
				case 1:return Display.Display_Block;
				case 2:return Display.Display_Inline;
				case 3:return Display.Display_Inline_Block;
				case 4:return Display.Display_List_Item;
				case 5:return Display.Display_Run_In;
				case 6:return Display.Display_Compact;
				case 7:return Display.Display_Marker;
				case 8:return Display.Display_Table;
				case 9:return Display.Display_Inline_Table;
				case 10:return Display.Display_Table_Row_group;
				case 11:return Display.Display_Table_Header_group;
				case 12:return Display.Display_Table_Footer_group;
				case 13:return Display.Display_Table_Row;
				case 14:return Display.Display_Table_Column_group;
				case 15:return Display.Display_Table_Column;
				case 16:return Display.Display_Table_Cell;
				case 17:return Display.Display_Table_Caption;
				case 18:return Display.Display_Inherit;
				default:return Display.Display_None;
			}
		}
	}
	public enum ListStyleType{
		ListStyleType_UNDEFINED(0),
		ListStyleType_None(1),
		Disc(2),
		Circle(3),
		Square(4),
		Decimal(5),
		Decimal_leading_zero(6),
		Lower_roman(7),
		Upper_roman(8),
		Lower_alpha(9),
		Upper_alpha(10),
		Lower_greek(11),
		Lower_latin(12),
		Upper_latin(13),
		Hebrew(14),
		Armenian(15),
		Georgian(16),
		Cjk_ideographic(17),
		Hiragana(18),
		Katakana(19),
		Hiragana_iroha(20),
		Katakana_iroha(21);
		private int value;
		private ListStyleType(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static ListStyleType getListStyleType(int value) {
			switch (value) {
				case 0:return ListStyleType.ListStyleType_UNDEFINED;
				case 1:return ListStyleType.ListStyleType_None;
				case 2:return ListStyleType.Disc;
				case 3:return ListStyleType.Circle;
				case 4:return ListStyleType.Square;
				case 5:return ListStyleType.Decimal;
				case 6:return ListStyleType.Decimal_leading_zero;
				case 7:return ListStyleType.Lower_roman;
				case 8:return ListStyleType.Upper_roman;
				case 9:return ListStyleType.Lower_alpha;
				case 10:return ListStyleType.Upper_alpha;
				case 11:return ListStyleType.Lower_greek;
				case 12:return ListStyleType.Lower_latin;
				case 13:return ListStyleType.Upper_latin;
				case 14:return ListStyleType.Hebrew;
				case 15:return ListStyleType.Armenian;
				case 16:return ListStyleType.Georgian;
				case 17:return ListStyleType.Cjk_ideographic;
				case 18:return ListStyleType.Hiragana;
				case 19:return ListStyleType.Katakana;
				case 20:return ListStyleType.Hiragana_iroha;
				case 21:return ListStyleType.Katakana_iroha;
				default:return ListStyleType.ListStyleType_UNDEFINED;
			}
		}
	}
	/**
	 * Any code other than 1 yields inside.
	 */
	public enum ListStylePosition{
		inside(0),outside(1);
		private int value;
		private ListStylePosition(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static ListStylePosition getListStylePosition(int value) {
			switch (value) {
				case 0:return ListStylePosition.inside;
				case 1:return ListStylePosition.outside;
				default:return ListStylePosition.inside;
			}
		}
	}
	/**
	 * Unknown codes become BorderStyleNone, the same as code 0 and the value the constructor and
	 * clear() set.
	 */
	public enum BorderStyle{
		BorderStyleNone(0),
		Hidden(1),
		Dotted(2),
		Dashed(3),
		Solid(4),
		Double(5),
		Groove(6),
		Ridge(7),
		Inset(8),
		Outset(9),
		BorderStyleInherit(10);
		private int value;
		private BorderStyle(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static BorderStyle getBorderStyle(int value) {
			switch (value) {
				case 0:return BorderStyle.BorderStyleNone;
				case 1:return BorderStyle.Hidden;
				case 2:return BorderStyle.Dotted;
				case 3:return BorderStyle.Dashed;
				case 4:return BorderStyle.Solid;
				case 5:return BorderStyle.Double;
				case 6:return BorderStyle.Groove;
				case 7:return BorderStyle.Ridge;
				case 8:return BorderStyle.Inset;
				case 9:return BorderStyle.Outset;
				case 10:return BorderStyle.BorderStyleInherit;
				default:return BorderStyle.BorderStyleNone;
			}
		}
	}
	/**
	 * Pairs a length with its unit. Size -1 with unit None is the unset state that the no-arg
	 * constructor and clear() produce, so readers check for it before using the number. toString
	 * joins both with a dot, e.g. 12.5 with EM_100 gives "12.5.EM_100".
	 */
	public static class Size{
		public float size;
		public SizeUnit unit;
		public Size() {
			clear();
		}
		public Size(float size, SizeUnit unit) {
			this.size = size;
			this.unit = unit;
		}
		public void clear() {
			size = -1;
			unit = SizeUnit.None;
		}
		@Override
		public String toString() {
			return size + "." + unit;
		}
	}
	/**
	 * parserStyle picks a unit by array index into values(), not by getValue(). The two agree for
	 * PIXEL..CH (0..11), but None sits at index 12 while its value is 100. So an encoded unit char
	 * with code 12 yields None, and code 100 never matches.
	 */
	public enum SizeUnit{
		PIXEL(0),POINT(1),EM_100(2),REM_100(3),EX_100(4),PERCENT(5),IN(6),CM(7),MM(8),Q(9),PC(10),CH(11),None(100);
		private int value;
		private SizeUnit(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
	}
	/**
	 * Codes group by how parserStyle reads the value: 0..12 take the first value char as a small
	 * int code, 50..57 are string-valued, and 100..118 are a number plus a unit char. getStyle
	 * maps unknown keys to ALIGNMENT, so a stray key char is read as an alignment.
	 */
	public enum Style {
		ALIGNMENT(0),BOLD(1),TALIC(2),DECORATION(3),VERTICALALIGN(4),LIST_STYLE_TYPE(5),INDEX(6),
		BORDER_LEFT_STYLE(7),BORDER_TOP_STYLE(8),BORDER_RIGHT_STYLE(9),BORDER_BOTTOM_STYLE(10),Rowspan(11),Colspan(12),
		FONT_NAME(50),TEXT_COLOR(51),BACKGROUND_COLOR(52),BACKGROUND_IMAGE(53),
		BORDER_LEFT_COLOR(54),BORDER_TOP_COLOR(55),BORDER_RIGHT_COLOR(56),BORDER_BOTTOM_COLOR(57),
		PADDING(100),PADDING_LEFT(101),PADDING_TOP(102),PADDING_RIGHT(103),PADDING_BOTTOM(104),
		MARGIN(105),MARGIN_LEFT(106),MARGIN_TOP(107),MARGIN_RIGHT(108),MARGIN_BOTTOM(109),
		FONT_SIZE(110),TEXT_INDENT(111),LINE_HEIGHT(112),
		WIDTH(113),HEIGHT(114),
		BORDER_LEFT_WIDTH(115),BORDER_TOP_WIDTH(116),BORDER_RIGHT_WIDTH(117),BORDER_BOTTOM_WIDTH(118);

		private int value;
		private Style(int value) {
			this.value = value;
		}
		public int getValue() {
			return this.value;
		}
		public static Style getStyle(int key) {
			switch (key) {
				case 0:return Style.ALIGNMENT;
				case 1:return Style.BOLD;
				case 2:return Style.TALIC;
				case 3:return Style.DECORATION;
				case 4:return Style.VERTICALALIGN;
				case 5:return Style.LIST_STYLE_TYPE;
				case 6:return Style.INDEX;
				case 7:return Style.BORDER_LEFT_STYLE;
				case 8:return Style.BORDER_TOP_STYLE;
				case 9:return Style.BORDER_RIGHT_STYLE;
				case 10:return Style.BORDER_BOTTOM_STYLE;
				case 11:return Style.Rowspan;
				case 12:return Style.Colspan;

				case 50:return Style.FONT_NAME;
				case 51:return Style.TEXT_COLOR;
				case 52:return Style.BACKGROUND_COLOR;
				case 53:return Style.BACKGROUND_IMAGE;
				case 54:return Style.BORDER_LEFT_COLOR;
				case 55:return Style.BORDER_TOP_COLOR;
				case 56:return Style.BORDER_RIGHT_COLOR;
				case 57:return Style.BORDER_BOTTOM_COLOR;

				case 100:return Style.PADDING;
				case 101:return Style.PADDING_LEFT;
				case 102:return Style.PADDING_TOP;
				case 103:return Style.PADDING_RIGHT;
				case 104:return Style.PADDING_BOTTOM;

				case 105:return Style.MARGIN;
				case 106:return Style.MARGIN_LEFT;
				case 107:return Style.MARGIN_TOP;
				case 108:return Style.MARGIN_RIGHT;
				case 109:return Style.MARGIN_BOTTOM;

				case 110:return Style.FONT_SIZE;
				case 111:return Style.TEXT_INDENT;
				case 112:return Style.LINE_HEIGHT;

				case 113:return Style.WIDTH;
				case 114:return Style.HEIGHT;

				case 115:return Style.BORDER_LEFT_WIDTH;
				case 116:return Style.BORDER_TOP_WIDTH;
				case 117:return Style.BORDER_RIGHT_WIDTH;
				case 118:return Style.BORDER_BOTTOM_WIDTH;

				default:return Style.ALIGNMENT;
			}
		}
	}
	/**
	 * The constructor replaces each Size with a fresh instance. Later writes change these objects
	 * in place, so a reference taken from a field sees later init() and clear() updates.
	 */
	public Size width = null;
	public Size heigt = null;
	public Size paddingLeft = null;
	public Size paddingTop = null;
	public Size paddingRight = null;
	public Size paddingBottom = null;
	public Size marginLeft = null;
	public Size marginTop = null;
	public Size marginRight = null;
	public Size marginBottom = null;
	public Size fontSize = null;
	public Size textIndent = null;
	public Size lineHeight = null;
	public Size borderLeftWidth = null;
	public Size borderTopWidth = null;
	public Size borderRightWidth = null;
	public Size borderBottomWidth = null;

	/**
	 * No method here reads or writes it, and clear() leaves it as is.
	 */
	public boolean strikeThrought;

	/**
	 * Created once and reset in place by clear(). parseColor writes into them through Color.init.
	 */
	public Color color = new Color();
	public Color backgroundColor = new Color();
	/**
	 * Grows by append in setStringValue and setBackgroundImage. Only clear() empties it, so two
	 * calls with no clear between them concatenate the paths.
	 */
	public StringBuffer backgroundImage = new StringBuffer("");

	public TextAlignment myAlignmentType = TextAlignment.ALIGN_LEFT;
	public VerticalAlign verticalAlign = VerticalAlign.VerticalAlign_UNDEFINED;
	public ListStyleType listStyleType = ListStyleType.ListStyleType_UNDEFINED;

	/**
	 * The constructor and clear() set these to BorderStyleNone. parserStyle changes them from keys
	 * 7..10.
	 */
	public BorderStyle borderLeftStyle;
	public BorderStyle borderTopStyle;
	public BorderStyle borderRightStyle;
	public BorderStyle borderBottomStyle;

	public Color borderLeftColor;
	public Color borderTopColor;
	public Color borderRightColor;
	public Color borderBottomColor;

	/**
	 * clear() does not touch this, so a pooled instance keeps its font name across reuse.
	 */
	public String fontName = "";
	public int colspan = 0;
	public int rowspan = 0;
	public int index = 0;

	public boolean fontBold = false;
	public boolean fontItalic = false;
	public boolean fontUnderLine = false;

	/**
	 * Allocates every Size and border Color, so no field that init(), the setters or clear()
	 * dereference is null.
	 */
	public TextStyle() {
		width = new Size();
		heigt = new Size();
		paddingLeft = new Size();
		paddingTop = new Size();
		paddingRight = new Size();
		paddingBottom = new Size();
		marginLeft = new Size();
		marginTop = new Size();
		marginRight = new Size();
		marginBottom = new Size();
		fontSize = new Size();

		textIndent = new Size();
		lineHeight = new Size();
		borderLeftWidth = new Size();
		borderTopWidth = new Size();
		borderRightWidth = new Size();
		borderBottomWidth = new Size();

		borderLeftStyle = BorderStyle.BorderStyleNone;
		borderTopStyle = BorderStyle.BorderStyleNone;
		borderRightStyle = BorderStyle.BorderStyleNone;
		borderBottomStyle = BorderStyle.BorderStyleNone;

		borderLeftColor = new Color();
		borderTopColor = new Color();
		borderRightColor = new Color();
		borderBottomColor = new Color();
	}

	/**
	 * Applies only the keys present in the data over the current fields. It does not clear first,
	 * and a len of 0 changes nothing.
	 */
	public void init(char[] data, int offset, int len) {
		parserStyle(data, offset, len);
	}
	/**
	 * Works in two passes: first it splits the run into a map from key char to value text, then it
	 * applies each entry. The HashMap keeps only the last value for a repeated key and is walked
	 * in its own order. That order matters only when an unknown key, read as ALIGNMENT, sits
	 * beside a real alignment key.
	 */
	private void parserStyle(char[] data, int offset, int len) {
		Map<Character, StringBuilder> styleValues = new HashMap<Character, StringBuilder>();
		int maxi = offset+len;
		int i = offset;
		// each entry: style key char, one skipped char, then the value up to ';'
		while(i < maxi){
			// The run must hold at least a key char and the skipped char for each entry before
			// maxi, because these two reads don't check maxi.
			char styleType = data[i++];
			char state = data[i++];
			StringBuilder str = new StringBuilder();
			while (i < maxi && (data[i] != ';')){
				str.append(data[i++]);
			}

			styleValues.put(styleType, str);
			// Steps over the ';', or past maxi for a last entry with no ';', which ends the loop.
			i++;
		}

		Set<Character> keys = styleValues.keySet();
		StringBuilder styleValue = null;
		char c = ' ';
		for(Character key:keys) {
			styleValue = styleValues.get(key);
			// The key char widens to its code. So the char with code 5 gives LIST_STYLE_TYPE,
			// while the digit '5' (code 53) gives BACKGROUND_IMAGE.
			Style style = Style.getStyle(key);
			if ( style == Style.ALIGNMENT) {
				if (styleValue.length() > 0) {
					// The value char's code is the alignment code. Code 3 gives ALIGN_CENTER,
					// while the digit '3' (code 51) falls to ALIGN_UNDEFINED.
					c = styleValue.charAt(0);
					myAlignmentType = TextAlignment.getTextAlignment(c);
				}

			} else if ((style.getValue() > 0) && (style.getValue() < 4)) {
				// Codes 1..3 are BOLD, TALIC and DECORATION. Any value char except the one with
				// code 0 turns the flag on.
				if (styleValue.length() > 0) {
					c = styleValue.charAt(0);
					initFontBooleanValue(style, c > 0);
				}

			} else if ( style == Style.VERTICALALIGN ) {
				if (styleValue.length() > 0) {
					c = styleValue.charAt(0);
					verticalAlign = VerticalAlign.getVerticalAlign(c);
				}

			} else if ( style == Style.LIST_STYLE_TYPE ) {
				if (styleValue.length() > 0) {
					c = styleValue.charAt(0);
					listStyleType = ListStyleType.getListStyleType(c);
				}

			} else if ( style == Style.INDEX ) {
				if (styleValue.length() > 0) {
					c = styleValue.charAt(0);
					// index stores the char code itself, so it ranges over 0..65535.
					index = c;
				}

			} else if ( style.getValue() >= Style.BORDER_LEFT_STYLE.getValue()
					&& style.getValue() <= Style.BORDER_BOTTOM_STYLE.getValue()) {
				if (styleValue.length() == 0) {

				} else {
					c = styleValue.charAt(0);
					if ( style == Style.BORDER_LEFT_STYLE ) {
						borderLeftStyle = BorderStyle.getBorderStyle(c);
					} else if ( style == Style.BORDER_TOP_STYLE ) {
						borderTopStyle = BorderStyle.getBorderStyle(c);
					} else if ( style == Style.BORDER_RIGHT_STYLE ) {
						borderRightStyle = BorderStyle.getBorderStyle(c);
					} else if ( style == Style.BORDER_BOTTOM_STYLE ) {
						borderBottomStyle = BorderStyle.getBorderStyle(c);
					}
				}
			}else if ( style == Style.Colspan ) {
				if (styleValue.length() > 0) {
					c = styleValue.charAt(0);
					// Span counts are the raw char code: a value char with code 2 means colspan 2.
					// Rowspan below follows the same rule.
					colspan = c;
				}
			}else if ( style == Style.Rowspan ) {
				if (styleValue.length() > 0) {
					c = styleValue.charAt(0);
					rowspan = c;
				}
			} else if ( style.getValue() >= 50 && style.getValue() < 100 ) {
			}else if (styleValue.length() > 0) {
				// For number-with-unit keys (100..118), the last char is the unit code and the
				// rest is the number. For example, the chars '1','2','.','5' plus the char with
				// code 2 parse to 12.5 in EM_100.
				String t = styleValue.toString();
				int unit = styleValue.charAt(t.length()-1);
				t = t.substring(0, t.length() - 1);
				t.trim();
				float k = 0;
				try {
					// Float.parseFloat trims surrounding whitespace itself. Text that still does
					// not parse leaves k at 0, and the style is applied as 0 in the given unit.
					k = Float.parseFloat(t);
				} catch (NumberFormatException e) {
					k = 0;
					e.printStackTrace();
				}
				SizeUnit[] values = SizeUnit.values();
				// Unit codes 13 and above select no SizeUnit, and the entry is dropped. PADDING
				// (100) and MARGIN (105) also reach this point, but initFeatureValue has no case
				// for them, so they change nothing.
				if (unit < values.length) {
					SizeUnit sizeUnit = values[unit];
					initFeatureValue(style, k, sizeUnit);
				}
			}
		}
	}
	/**
	 * Routes a string value for keys 50..57 to its field. FONT_NAME is stored as given, colors go
	 * through parseColor, and other styles are ignored.
	 */
	private void initFontStringValue(Style style,String c){
		switch(style){
			case FONT_NAME:fontName = c;break;
			case TEXT_COLOR:
				parseColor(c, color);
				break;
			case BACKGROUND_COLOR:
				parseColor(c, backgroundColor);
				break;

			case BORDER_LEFT_COLOR:
				parseColor(c, borderLeftColor);
				break;
			case BORDER_TOP_COLOR:
				parseColor(c, borderTopColor);
				break;
			case BORDER_RIGHT_COLOR:
				parseColor(c, borderRightColor);
				break;
			case BORDER_BOTTOM_COLOR:
				parseColor(c, borderBottomColor);
				break;
		}
	}
	/**
	 * Accepts "transparent", which clears the target, or '#' followed by hex; any other text, null
	 * included, leaves the color unchanged. Three hex digits expand first, so "#f80" becomes
	 * "ff8800" and init gets 0xFF8800. Parsing into an int means eight digits above 7fffffff
	 * throw, and the exception is only logged.
	 */
	private void parseColor(String c, Color colorHandler) {
		if("transparent".equals(c)){

			colorHandler.clear();
		} else if (c != null && c.startsWith("#")) {
			String color = c.substring(1);
			if (color.length() == 3) {
				color = simpleToAllColorValue(color);
			}

			try {
				final int iter = Integer.parseInt(color, 16);
				colorHandler.init(iter);
			} catch (NumberFormatException e) {
				Log.d("initFontStringValue", "initFontStringValue " +
						"BACKGROUND_COLOR : " + color);
				e.printStackTrace();
			}
		}
	}
	/**
	 * Doubles each of the first three chars, so the input needs at least three.
	 */
	private String simpleToAllColorValue(String s) {
		StringBuffer buffer = new StringBuffer();
		char k = 0;
		for (int i = 0; i < 3; i++) {
			k = s.charAt(i);
			buffer.append(k);
			buffer.append(k);
		}
		return buffer.toString();
	}
	/**
	 * Styles other than the three font flags are ignored.
	 */
	private void initFontBooleanValue(Style style,boolean b){
		switch(style){
			case BOLD:fontBold = b;break;
			case TALIC:fontItalic = b;break;
			case DECORATION:fontUnderLine = b;break;
		}
	}
	/**
	 * Writes into the existing Size objects rather than replacing them. Styles with no case here,
	 * such as PADDING and MARGIN, are dropped.
	 */
	private void initFeatureValue(Style style, float size,SizeUnit unitValue){

		switch(style){
			case WIDTH:width.size = size;width.unit=unitValue;break;
			case HEIGHT:heigt.size = size;heigt.unit=unitValue;break;
			case PADDING_LEFT:paddingLeft.size = size;paddingLeft.unit=unitValue;break;
			case PADDING_TOP:paddingTop.size = size;paddingTop.unit=unitValue;break;
			case PADDING_RIGHT:paddingRight.size = size;paddingRight.unit=unitValue;break;
			case PADDING_BOTTOM:paddingBottom.size = size;paddingBottom.unit=unitValue;break;
			case MARGIN_LEFT:marginLeft.size = size;marginLeft.unit=unitValue;break;
			case MARGIN_TOP:marginTop.size = size;marginTop.unit=unitValue;break;
			case MARGIN_RIGHT:marginRight.size = size;marginRight.unit=unitValue;break;
			case MARGIN_BOTTOM:marginBottom.size = size;marginBottom.unit=unitValue;break;
			case FONT_SIZE:fontSize.size = size;fontSize.unit = unitValue;break;
			case TEXT_INDENT:textIndent.size = size;textIndent.unit = unitValue;break;
			case LINE_HEIGHT:lineHeight.size = size;lineHeight.unit = unitValue;break;
			case BORDER_LEFT_WIDTH: borderLeftWidth.size = size; borderLeftWidth.unit = unitValue;break;
			case BORDER_TOP_WIDTH:borderTopWidth.size = size;borderTopWidth.unit = unitValue;break;
			case BORDER_RIGHT_WIDTH:borderRightWidth.size = size;borderRightWidth.unit = unitValue;break;
			case BORDER_BOTTOM_WIDTH:borderBottomWidth.size = size;borderBottomWidth.unit = unitValue;break;
		}
	}

	/**
	 * key indexes Style.values() by position, which equals the code only for 0..12. Keys 13..39
	 * land on later constants that have no case here and are ignored. Keys of 40 and above, and
	 * negatives, throw ArrayIndexOutOfBoundsException.
	 */
	public void setIntValue(int key,int value){
		Style style = Style.values()[key];
		switch (style) {
			case BOLD:fontBold = value > 0; break;
			case TALIC:fontItalic = value > 0; break;
			case DECORATION:fontUnderLine = value > 0; break;
			// The alignment value is also a position, so 0..5 work and any other value throws,
			// unlike getTextAlignment, which defaults.
			case ALIGNMENT: myAlignmentType = TextAlignment.values()[value];break;
			case VERTICALALIGN:
				VerticalAlign verticalAlign = VerticalAlign.getVerticalAlign(value);this.verticalAlign = verticalAlign;break;
		}
	}
	/**
	 * Looks up by code through getStyle, so unknown keys fall to ALIGNMENT, which has no case here
	 * and does nothing. Only the two colors and the background image are handled, and the image
	 * text is appended to what is already there.
	 */
	public void setStringValue(int key,String c){
		Style style = Style.getStyle(key);
		switch (style) {
			case TEXT_COLOR:
			case BACKGROUND_COLOR:
				initFontStringValue(style, c);
				break;
			case BACKGROUND_IMAGE:
				backgroundImage.append(c);
				break;
		}
	}
	public void setSizeUnitValue(int key, float value, int sizeType) {
	}
	public final void setAlignmentType(TextAlignment type){
		myAlignmentType = type;
	}
	public final TextAlignment getAlignmentType(){
		return myAlignmentType;
	}

	public final void setVerticalAlignCode(VerticalAlign type){
		verticalAlign = type;
	}
	public final VerticalAlign getVerticalAlignCode(){
		return verticalAlign;
	}

	public Color getColor() {
		return color;
	}

	public void setBackgroundImage(String imagePath) {
		backgroundImage.append(imagePath);
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Restores the constructor's alignment, list, span, flag, size and border-style defaults by
	 * mutating the held Size and Color objects in place. Colors go through Color.clear(). fontName
	 * and strikeThrought are left as they are.
	 */
	public void clear() {
		color.clear();
		backgroundColor.clear();
		backgroundImage.setLength(0);
		myAlignmentType = TextAlignment.ALIGN_LEFT;
		verticalAlign = VerticalAlign.VerticalAlign_UNDEFINED;
		listStyleType = ListStyleType.ListStyleType_UNDEFINED;

		colspan = 0;
		rowspan = 0;
		index = 0;

		fontBold = false;
		fontItalic = false;
		fontUnderLine = false;

		width.clear();
		heigt.clear();
		paddingLeft.clear();
		paddingTop.clear();
		paddingRight.clear();
		paddingBottom.clear();
		marginLeft.clear();
		marginTop.clear();
		marginRight.clear();
		marginBottom.clear();
		fontSize.clear();
		textIndent.clear();
		lineHeight.clear();
		borderLeftWidth.clear();
		borderTopWidth.clear();
		borderRightWidth.clear();
		borderBottomWidth.clear();

		borderLeftStyle = BorderStyle.BorderStyleNone;
		borderTopStyle = BorderStyle.BorderStyleNone;
		borderRightStyle = BorderStyle.BorderStyleNone;
		borderBottomStyle = BorderStyle.BorderStyleNone;

		borderLeftColor.clear();
		borderTopColor.clear();
		borderRightColor.clear();
		borderBottomColor.clear();
	}
}
