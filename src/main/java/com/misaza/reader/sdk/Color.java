/*
 * Holds an RGB colour as three ints in 0–255, where -1 in all three means unset (set by clear()
 * and the no-arg constructor). Constructors and init mask their input to 8 bits per channel.
 * intValue, rgb and rgba pack the channels and return -1 when the colour is unset. toColor parses
 * "0x" or "#" hex strings and expands three-digit "#" forms through simpleToAllColorValue.
 */
package com.misaza.reader.sdk;

public final class Color {

    /**
     * Built from 0, so all channels are 0 and intValue() returns 0, which differs from the unset
     * value -1.
     */
    public static final Color ColorBlack = new Color(0);

    public int red;
    public int green;
    public int blue;

    public Color() {
        this.clear();
    }

    /**
     * 初始化颜色
     *
     * @param red
     *            0 - 255
     * @param green
     *            0 - 255
     * @param blue
     *            0 - 255
     */
    public Color(final int red, final int green, final int blue) {
        this.init(red, green, blue);
    }

    /**
     * 初始化颜色
     *
     * @param color
     *            xxRRGGBB 其中xx一般是无效值
     */
    public Color(final int color) {
        this.init(color);
    }

    /**
     * 初始化颜色
     *
     * @param color
     *            xxRRGGBB 其中xx一般是无效值
     */
    public void init(final int color) {
        // Only the low 24 bits are used. For example, 0x12345678 gives red 0x34 (52), green 0x56
        // (86) and blue 0x78 (120), and the top byte is dropped.
        red = (color >> 16) & 0xff;
        green = (color >> 8) & 0xff;
        blue = color & 0xff;
    }

    /**
     * 初始化颜色
     *
     * @param red
     *            0 - 255
     * @param green
     *            0 - 255
     * @param blue
     *            0 - 255
     */
    public void init(final int red, final int green, final int blue) {
        // Masking keeps each channel in 0–255, so 256 becomes 0 and -1 becomes 255. This means
        // init can never produce the unset state.
        this.red = red & 0xff;
        this.green = green & 0xff;
        this.blue = blue & 0xff;
    }

    /**
     * 颜色无效
     */
    public void clear() {
        red = -1;
        green = -1;
        blue = -1;
    }

    /**
     * @return If red, green and blue are not set, -1 is returned
     */
    public int intValue() {
        // The colour counts as unset only when all three channels are -1. Packing red 1, green 2,
        // blue 3 gives 0x010203, which is 66051.
        if (this.red != -1 || this.green != -1 || this.blue != -1) {
            return (this.red << 16) + (this.green << 8) + this.blue;
        } else {
            return -1;
        }
    }

    public int rgba(int alpha) {
        if (this.red != -1 || this.green != -1 || this.blue != -1) {
            // Delegates to android.graphics.Color.argb, which places alpha in the top byte above
            // the three channels.
            return android.graphics.Color.argb(alpha, this.red, this.green,
                    this.blue);
        } else {
            return -1;
        }
    }

    public int rgb() {
        if (this.red != -1 || this.green != -1 || this.blue != -1) {
            return android.graphics.Color.rgb(this.red, this.green, this.blue);
        } else {
            return -1;
        }
    }


    /**
     * These static forms apply the same unset test and packing to the colour passed in rather than
     * to this instance.
     */
    public static int rgba(final Color color, final int alpha) {
        if (color.red != -1 || color.green != -1 || color.blue != -1) {
            return android.graphics.Color.argb(alpha, color.red, color.green,
                    color.blue);
        } else
            return -1;
    }

    public static int rgb(final Color color) {
        if (color.red != -1 || color.green != -1 || color.blue != -1) {
            return android.graphics.Color.rgb(color.red, color.green,
                    color.blue);
        } else {
            return -1;
        }
    }


    public static Color toColor(String strColor){
   	 	Color r=null;
   	 
   	 	try {
   	 	// Returns null when the string is null, has neither prefix, or fails hex parsing; the
   	 	// NumberFormatException is caught and printed. For example, "#abc" expands to "aabbcc",
   	 	// giving red 170, green 187 and blue 204. "0x" strings are never expanded, and eight-digit
   	 	// values above 7fffffff fail to parse and give null.
   	 	if(strColor!=null&&strColor.startsWith("0x")){
   	 		int color;
   	 		String t=strColor.substring(2);
   	 		color=Integer.parseInt(t,16);
   	 		r=new Color(color);
   	 	}else if(strColor!=null&&strColor.startsWith("#")){
   	 		int color;
   	 		String t=strColor.substring(1);
   	 		if(t.length()==3){
   	 			t=simpleToAllColorValue(t);
   	 		}
   	 		color=Integer.parseInt(t,16);
   	 		r=new Color(color);
   	 	}
    } catch (NumberFormatException e) {
        e.printStackTrace();
    }
   	 	return r;
	}
    
    // 将三位简写颜色值展开为六位（如 "abc" -> "aabbcc"）
    private static String simpleToAllColorValue(String value){
   	 	// Needs at least three characters and doubles only the first three, so "abc" becomes
   	 	// "aabbcc".
   	 	StringBuffer sb=new StringBuffer();
   
   	 	char k;
   	 	for(int i=0;i< 3;i++){
   		 k=value.charAt(i);
   		 sb.append(k);
   		 sb.append(k);
   	 }
   	 	return sb.toString();
	}
    
    
}
