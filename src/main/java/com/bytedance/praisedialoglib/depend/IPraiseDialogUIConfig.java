/*
 * Supplies the dialog's appearance: three alternative middle image resource ids, then text, color
 * and size for a main and a second title, then text, resource id, text color and text size for a
 * positive and a negative button, and finally a main background resource id. Colors are returned
 * as strings, while sizes and resource ids are ints.
 */
package com.bytedance.praisedialoglib.depend;

public interface IPraiseDialogUIConfig {
    // dialog 中间图片
    public int getMiddleImageResId();

    public int getMiddleImageStyle2ResId();

    public int getMiddleImageStyle3ResId();

    /**
     * 主标题
     */
    public String getMainTitleString();

    public String getMainTitleStrColor();

    public int getMainTitleStrSize();

    public String getSecondTitleString();

    public String getSecondTitleStrColor();

    public int getSecondTitleStrSize();

    // dialog button 好评
    public String getPositiveBtnText();

    public int getPositiveBtnResId();

    public String getPositiveBtnTextColor();

    public int getPositiveBtnTextSize();

    // dialog button 吐槽
    public String getNegativeBtnText();

    public int getNegativeBtnResId();

    public String getNegativeBtnTextColor();

    public int getNegativeBtnTextSize();
    // dialog main bg
    public int getMainBackgroundResId();
}
