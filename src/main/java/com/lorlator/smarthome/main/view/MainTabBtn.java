/*
 * Tab button whose icon and label colour follow its selected state. The chained setters store a
 * drawable and a colour for each state, plus the label text, and setSelected pushes the matching
 * pair into the iv and tv child views through helper.
 */
package com.lorlator.smarthome.main.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.lorlator.smarthome.R;
import com.lorlator.smarthome.base.weight.BaseFrameLayout;
import com.lorlator.smarthome.utils.A;

public class MainTabBtn extends BaseFrameLayout
{
    /**
     * Both drawables default to the launcher icon, so a tab with no setter calls looks the same
     * whether selected or not.
     */
    @DrawableRes private int validDrawable = R.mipmap.icon_launcher;
    @DrawableRes private int invalidDrawable = R.mipmap.icon_launcher;
    @ColorInt private int validColor = A.getColor(R.color.main1_1479ff);
    @ColorInt private int invalidColor = A.getColor(R.color.gray2_333333);

    public MainTabBtn(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MainTabBtn setValidDrawable(@DrawableRes int validDrawable)
    {
        this.validDrawable = validDrawable;
        return this;
    }

    public MainTabBtn setInvalidDrawable(@DrawableRes int invalidDrawable)
    {
        this.invalidDrawable = invalidDrawable;
        return this;
    }

    /**
     * Unlike the drawable setters, this passes the argument through A.getColor and stores the
     * result, the same way the field defaults are built.
     */
    public MainTabBtn setValidColor(int color){
        this.validColor = A.getColor(color);
        return this;
    }

    public MainTabBtn setInvalidColor(int color)
    {
        this.invalidColor = A.getColor(color);
        return this;
    }

    public MainTabBtn setText(String text)
    {
        helper.setText(R.id.tv, text);
        return this;
    }

    /**
     * Stored drawables and colours reach the views only here. Setters called afterwards show
     * nothing until setSelected runs again; for example, calling setValidColor after
     * setSelected(true) leaves the old colour on screen.
     */
    @Override public void setSelected(boolean selected)
    {
        super.setSelected(selected);
        helper.setImageResource(R.id.iv, selected ? validDrawable : invalidDrawable);
        helper.setTextColor(R.id.tv, selected ? validColor : invalidColor);
    }
}
