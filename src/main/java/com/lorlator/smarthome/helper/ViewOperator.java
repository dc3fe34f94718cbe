/*
 * Wraps one root view and offers chainable setters that reach its descendants by id, for list
 * items, pages or inflated layouts. The class is itself a SparseArray used as a cache from view id
 * to view. getView() and its variants check the cache, fall back to findViewById on the root and
 * store the result, so each setter pays for the tree search once. The root gets this object as its
 * tag, so code holding only the view can recover the operator. renderByIndex() hands the operator,
 * index and data to a root that implements GroupItem.
 */
package com.lorlator.smarthome.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextWatcher;
import android.text.method.MovementMethod;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lorlator.smarthome.utils.A;
import com.lorlator.smarthome.utils.lorlator_http.SmartMap;

public class ViewOperator extends SparseArray<View> {
    /**
     * Root of every lookup; every id-based method searches only below this view.
     */
    private final View itemView;
    /**
     * Position set by setIndex() or renderByIndex(); stays -1 until one of them is called.
     */
    private int index;

    public View getItemView() {
        return itemView;
    }

    public ViewOperator(View itemView) {
        this.index = -1;
        if (itemView == null) {
            throw new IllegalArgumentException("itemView may not be null");
        }
        this.itemView = itemView;
        // Replaces any tag the view already had, so other users of the root's plain tag would
        // clash with this.
        this.itemView.setTag(this);
    }

    public ViewOperator(@LayoutRes int layoutResId) {
        // Inflated with no parent, so the root has no LayoutParams yet and its XML layout_
        // attributes are not applied until it is added to a parent.
        this(LayoutInflater.from(A.getApp()).inflate(layoutResId, null));
    }

    public ViewOperator(@LayoutRes int layoutResId, Context context) {
        this(LayoutInflater.from(context).inflate(layoutResId, null));
    }

    public static ViewOperator Create(@LayoutRes int layoutResId, Context context) {
        return new ViewOperator(layoutResId, context);
    }

    public static ViewOperator Create(@LayoutRes int layoutResId) {
        return new ViewOperator(layoutResId);
    }

    public static ViewOperator Create(View v) {
        return new ViewOperator(v);
    }

    public int getIndex() {
        return this.index;
    }

    public ViewOperator setIndex(int index) {
        this.index = index;
        return this;
    }

    /**
     * 根据数组序列号渲染当前itemView
     *
     * @param index   当前实体的序列号
     * @param item    当前实体对象
     */
    public ViewOperator renderByIndex(int index, SmartMap item) {
        // Roots that do not implement GroupItem are left unchanged, though the index is then not
        // stored either.
        if (this.itemView instanceof GroupItem) {
            ((GroupItem) this.itemView).render(this.setIndex(index), index, item);
        }
        return this;
    }

    public <T extends View> T addView(@LayoutRes int layoutResId) {
        // Passing the root as parent with attachToRoot false gives the child LayoutParams from its
        // XML; the next line attaches it and the child itself is returned. The root must be a
        // ViewGroup or the casts throw ClassCastException.
        View view = LayoutInflater.from(this.itemView.getContext()).inflate(layoutResId, (ViewGroup) this.itemView, false);
        ((ViewGroup) this.itemView).addView(view);
        return (T) view;
    }

    public ViewOperator addChild(@LayoutRes int layoutResId) {
        // Here inflate attaches the new views to the root itself, and the operator is returned
        // rather than the inflated view.
        LayoutInflater.from(this.itemView.getContext()).inflate(layoutResId, ((ViewGroup) this.itemView));
        return this;
    }

    public ViewOperator addChild(View view) {
        ((ViewGroup) this.itemView).addView(view);
        return this;
    }

    public ViewOperator addChild(View view, int idx) {
        ((ViewGroup) this.itemView).addView(view, idx);
        return this;
    }

    /**
     * 在当前 ViewOperator中添加一个指定宽高的view。
     */
    public ViewOperator addView(View view, int width, int height) {
        ((ViewGroup) this.itemView).addView(view, width, height);
        return this;
    }

    public ViewOperator addView(View view, ViewGroup.LayoutParams layoutParams) {
        ((ViewGroup) this.itemView).addView(view, layoutParams);
        return this;
    }


    public ViewOperator requestLayout(@IdRes int viewId) {
        getView(viewId).requestLayout();
        return this;
    }

    public ViewOperator setText(@IdRes int viewId, CharSequence text) {
        // A null CharSequence is shown as empty text; a plain null argument resolves to this
        // overload rather than the Object one, since CharSequence is more specific.
        text = text == null ? "" : text;
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public ViewOperator setText(@IdRes int viewId, Object text) {
        // String.valueOf turns a null Object into the text "null" and numbers into their decimal
        // form, e.g. 42 becomes "42".
        return setText(viewId, String.valueOf(text));
    }

    public ViewOperator setHint(@IdRes int viewId, CharSequence hint) {
        TextView textView = getView(viewId);
        textView.setHint(hint);
        return this;
    }

    public ViewOperator setStringId(@IdRes int viewId, @StringRes int stringId) {
        TextView textView = getView(viewId);
        textView.setText(stringId);
        return this;
    }

    public ViewOperator setCneterLine(@IdRes int viewId) {
        TextView textView = getView(viewId);
        // OR keeps the existing paint flags and only adds strike-through; seNoLine() removes it
        // again.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        return this;
    }

    public ViewOperator setUnderLine(@IdRes int viewId) {
        TextView textView = getView(viewId);
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        return this;
    }

    public ViewOperator seNoLine(@IdRes int viewId) {
        TextView textView = getView(viewId);
        // Clears both underline and strike-through while keeping every other paint flag.
        textView.setPaintFlags(textView.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG));
        return this;
    }

    public ViewOperator setEnabled(@IdRes int viewId, boolean enabled) {
        View view = getView(viewId);
        view.setEnabled(enabled);
        return this;
    }

    public ViewOperator setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        TextView textView = getView(viewId);
        textView.setTextColor(textColor);
        return this;
    }

    public ViewOperator setCursorVisible(@IdRes int viewId, boolean visible) {
        TextView textView = getView(viewId);
        textView.setCursorVisible(visible);
        return this;
    }

    public ViewOperator addTextChangedListener(@IdRes int viewId, TextWatcher watcher) {
        TextView textView = getView(viewId);
        textView.addTextChangedListener(watcher);
        return this;
    }

    public ViewOperator setOnEditorActionListener(@IdRes int viewId, TextView.OnEditorActionListener editorActionListener) {
        TextView textView = getView(viewId);
        textView.setOnEditorActionListener(editorActionListener);
        return this;
    }

    public ViewOperator setMovementMethod(@IdRes int viewId, MovementMethod method) {
        TextView textView = getView(viewId);
        textView.setMovementMethod(method);
        return this;
    }

    public CharSequence getText(@IdRes int viewId) {
        return ((TextView) this.getView(viewId)).getText();
    }

    public String getTrim(@IdRes int viewId) {
        // Assumes getText() is non-null; the result has leading and trailing whitespace removed.
        return ((TextView) this.getView(viewId)).getText().toString().trim();
    }

    public ViewOperator setSelection(@IdRes int viewId, int selection) {
        EditText editText = getView(viewId);
        editText.setSelection(selection);
        return this;
    }

    public ViewOperator setImageResource(@IdRes int viewId, @DrawableRes int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }

    public ViewOperator setBackgroundColor(@IdRes int viewId, @ColorInt int color) {
        View view = getView(viewId);
        view.setBackgroundColor(color);
        return this;
    }


    public ViewOperator setBackgroundColor(@ColorInt int color) {
        View view = this.itemView;
        view.setBackgroundColor(color);
        return this;
    }

    public ViewOperator setBackgroundRes(@IdRes int viewId, @DrawableRes int backgroundRes) {
        View view = getView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    public ViewOperator setImageDrawable(@IdRes int viewId, Drawable drawable) {
        ImageView view = getView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    public ViewOperator setImageBitmap(@IdRes int viewId, Bitmap bitmap) {
        ImageView view = getView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    public ViewOperator setAlpha(@IdRes int viewId, float value) {
        // API 11 and above set alpha directly; below that, a zero-length animation held with
        // fillAfter makes the view look faded without changing its real alpha.
        if (Build.VERSION.SDK_INT >= 11) {
            this.getView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0);
            alpha.setFillAfter(true);
            this.getView(viewId).startAnimation(alpha);
        }
        return this;
    }

    public ViewOperator setFocusable(@IdRes int viewId, boolean focusable) {
        View view = getView(viewId);
        view.setFocusable(focusable);
        return this;
    }

    public ViewOperator requestFocus(@IdRes int viewId) {
        View view = getView(viewId);
        view.requestFocus();
        return this;
    }

    public ViewOperator clearFocus(@IdRes int viewId) {
        View view = getView(viewId);
        view.clearFocus();
        return this;
    }

    public ViewOperator setFocusableInTouchMode(@IdRes int viewId, boolean focusableInTouchMode) {
        View view = getView(viewId);
        view.setFocusableInTouchMode(focusableInTouchMode);
        return this;
    }

    public ViewOperator setGone(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        // GONE removes the view from layout, unlike setVisible(), which uses INVISIBLE and keeps
        // its space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewOperator setGone(boolean visible) {
        View view = this.itemView;
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public ViewOperator setGoneDelay(@IdRes int viewId, int delay, final boolean visible) {
        // The view is looked up now, so the delayed Runnable changes this exact view even if the
        // cache changes first; delay is in milliseconds.
        final View view = getView(viewId);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }, delay);
        return this;
    }

    public ViewOperator setVisible(@IdRes int viewId, boolean visible) {
        View view = getView(viewId);
        view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        return this;
    }

    public ViewOperator setVisibleDelay(@IdRes int viewId, int delay, final boolean visible) {
        final View view = getView(viewId);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }, delay);
        return this;
    }

    public ViewOperator linkify(@IdRes int viewId) {
        TextView view = getView(viewId);
        Linkify.addLinks(view, Linkify.ALL);
        return this;
    }

    public ViewOperator setTypeface(@IdRes int viewId, Typeface typeface) {
        TextView view = getView(viewId);
        view.setTypeface(typeface);
        // Subpixel positioning is added next to the typeface change, keeping the other paint
        // flags.
        view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        return this;
    }

    public ViewOperator setTypeface(Typeface typeface, int... viewIds) {
        for (int viewId : viewIds) {
            TextView view = getView(viewId);
            view.setTypeface(typeface);
            view.setPaintFlags(view.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
        }
        return this;
    }

    public ViewOperator setProgress(@IdRes int viewId, int progress) {
        ProgressBar view = getView(viewId);
        view.setProgress(progress);
        return this;
    }

    public ViewOperator setProgress(@IdRes int viewId, int progress, int max) {
        ProgressBar view = getView(viewId);
        // Max is set before progress because ProgressBar clamps progress to the current max: with
        // max 100, setProgress(id, 150, 200) would otherwise briefly clamp 150 to 100.
        view.setMax(max);
        view.setProgress(progress);
        return this;
    }

    public ViewOperator setMax(@IdRes int viewId, int max) {
        ProgressBar view = getView(viewId);
        view.setMax(max);
        return this;
    }

    public ViewOperator setRating(@IdRes int viewId, float rating) {
        RatingBar view = getView(viewId);
        view.setRating(rating);
        return this;
    }

    public ViewOperator setRating(@IdRes int viewId, float rating, int max) {
        RatingBar view = getView(viewId);
        // Same ordering as setProgress(): the max goes in first so the rating is not limited by
        // the old max.
        view.setMax(max);
        view.setRating(rating);
        return this;
    }

    public ViewOperator setOnClickListener(@IdRes int viewId, View.OnClickListener listener) {
        View view = getView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public ViewOperator setOnClickListener(View.OnClickListener listener) {
        View view = this.itemView;
        view.setOnClickListener(listener);
        return this;
    }


    public ViewOperator setOnTouchListener(@IdRes int viewId, View.OnTouchListener listener) {
        View view = getView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    public ViewOperator setOnLongClickListener(@IdRes int viewId, View.OnLongClickListener listener) {
        View view = getView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

    @Deprecated
    public ViewOperator setOnItemClickListener(@IdRes int viewId, AdapterView.OnItemClickListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemClickListener(listener);
        return this;
    }

    public ViewOperator setOnItemLongClickListener(@IdRes int viewId, AdapterView.OnItemLongClickListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemLongClickListener(listener);
        return this;
    }

    public ViewOperator setOnItemSelectedClickListener(@IdRes int viewId, AdapterView.OnItemSelectedListener listener) {
        AdapterView view = getView(viewId);
        view.setOnItemSelectedListener(listener);
        return this;
    }

    public ViewOperator setOnCheckedChangeListener(@IdRes int viewId, CompoundButton.OnCheckedChangeListener listener) {
        CompoundButton view = getView(viewId);
        view.setOnCheckedChangeListener(listener);
        return this;
    }

    public ViewOperator setTag(@IdRes int viewId, Object tag) {
        View view = getView(viewId);
        view.setTag(tag);
        return this;
    }

    public ViewOperator setTag(@IdRes int viewId, int key, Object tag) {
        View view = getView(viewId);
        view.setTag(key, tag);
        return this;
    }

    public ViewOperator setOnFocusChangeListener(@IdRes int viewId, View.OnFocusChangeListener listener) {
        View view = getView(viewId);
        view.setOnFocusChangeListener(listener);
        return this;
    }

    public ViewOperator setChecked(@IdRes int viewId, boolean checked) {
        View view = getView(viewId);
        // Views that do not implement Checkable are silently left alone.
        if (view instanceof Checkable) {
            ((Checkable) view).setChecked(checked);
        }
        return this;
    }

    public boolean isChecked(@IdRes int viewId) {
        View view = getView(viewId);
        // A view that is not Checkable counts as unchecked.
        return view instanceof Checkable && ((Checkable) view).isChecked();
    }


    public ViewOperator setSelected(@IdRes int viewId, boolean selected) {
        View view = getView(viewId);
        view.setSelected(selected);
        return this;
    }

    public ViewOperator setPadding(@IdRes int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        view.setPadding(left, top, right, bottom);
        return this;
    }

    public ViewOperator setMargin(@IdRes int viewId, int margin) {
        return this.setMargin(viewId, margin, margin, margin, margin);
    }

    public ViewOperator setMargin(@IdRes int viewId, int left, int top, int right, int bottom) {
        View view = getView(viewId);
        // The cast needs LayoutParams that support margins, which depends on the parent type; a
        // view with no LayoutParams fails here.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMargins(left, top, right, bottom);
        // Setting the params back makes the view request a new layout; setMargins alone only
        // changes the fields.
        view.setLayoutParams(layoutParams);
        return this;
    }

    public ViewOperator setHeight(@IdRes int viewId, int height) {
        View view = getView(viewId);
        // Writing the field directly does not trigger layout, hence the explicit requestLayout();
        // the view must already have LayoutParams.
        view.getLayoutParams().height = height;
        view.requestLayout();
        return this;
    }

    public ViewOperator setWidth(@IdRes int viewId, int width) {
        View view = getView(viewId);
        view.getLayoutParams().width = width;
        view.requestLayout();
        return this;
    }

    public ViewOperator setCompoundDrawables(@IdRes int viewId, @Nullable Drawable left, @Nullable
            Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        TextView view = getView(viewId);
        view.setCompoundDrawables(left, top, right, bottom);
        return this;
    }

    public ViewOperator setCompoundDrawablesWithIntrinsicBounds(@IdRes int viewId, @DrawableRes int left, @DrawableRes int top, @DrawableRes int right, @DrawableRes int bottom) {
        TextView view = getView(viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
        return this;
    }

    public ViewOperator setCompoundDrawablesRelativeWithIntrinsicBounds(@IdRes int viewId, @DrawableRes int start, @DrawableRes int top, @DrawableRes int end, @DrawableRes int bottom) {
        TextView view = getView(viewId);
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom);
        return this;
    }

    public ViewOperator setAdapter(@IdRes int viewId, Adapter adapter) {
        AdapterView view = getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public ViewOperator setRecyclerViewAdapter(@IdRes int viewId, RecyclerView.Adapter adapter) {
        RecyclerView view = getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public ViewOperator setLayoutManager(@IdRes int viewId, RecyclerView.LayoutManager manager) {
        RecyclerView view = getView(viewId);
        view.setLayoutManager(manager);
        return this;
    }

    public ViewOperator addItemDecoration(@IdRes int viewId, RecyclerView.ItemDecoration decoration) {
        RecyclerView view = getView(viewId);
        view.addItemDecoration(decoration);
        return this;
    }

    public ViewOperator setOnRefreshListener(@IdRes int viewId, @Nullable SwipeRefreshLayout.OnRefreshListener listener) {
        SwipeRefreshLayout view = getView(viewId);
        view.setOnRefreshListener(listener);
        return this;
    }

    public ViewOperator setRefreshing(@IdRes int viewId, boolean refreshing) {
        SwipeRefreshLayout view = getView(viewId);
        view.setRefreshing(refreshing);
        return this;
    }

    public ViewOperator setPageAdapter(@IdRes int viewId, PagerAdapter adapter) {
        ViewPager view = this.getView(viewId);
        view.setAdapter(adapter);
        return this;
    }

    public ViewOperator addOnPageChangeListener(@IdRes int viewId, ViewPager.OnPageChangeListener listener) {
        ViewPager view = this.getView(viewId);
        view.addOnPageChangeListener(listener);
        return this;
    }

    public ViewOperator setCurrentItem(@IdRes int viewId, int item) {
        ViewPager view = this.getView(viewId);
        view.setCurrentItem(item);
        return this;
    }

    public ViewOperator setCurrentItemWithScroll(@IdRes int viewId, int item) {
        ViewPager view = this.getView(viewId);
        // Passes false, so the pager jumps to the page without a smooth scroll animation, unlike
        // setCurrentItem().
        view.setCurrentItem(item, false);
        return this;
    }

    public ViewOperator setOffscreenPageLimit(@IdRes int viewId, int limit) {
        ViewPager view = getView(viewId);
        view.setOffscreenPageLimit(limit);
        return this;
    }

    public ViewOperator setDrawerLockMode(@IdRes int viewId, int lockMode) {
        DrawerLayout drawerLayout = getView(viewId);
        drawerLayout.setDrawerLockMode(lockMode);
        return this;
    }

    public ViewOperator closeDrawer(@IdRes int viewId, int drawerGravity) {
        DrawerLayout drawerLayout = getView(viewId);
        drawerLayout.closeDrawer(drawerGravity);
        return this;
    }

    public ViewOperator openDrawer(@IdRes int viewId, int drawerGravity) {
        DrawerLayout drawerLayout = getView(viewId);
        drawerLayout.openDrawer(drawerGravity);
        return this;
    }

    /**
     * 传入一个id，查找该id对应的view并返回。
     * 如果找不到这个ID，会打印异常信息并返回null。
     * 返回的view会自动转换成你需要的类型，
     * 因此，在view赋值的时候，你需要注意要引用正确的对象。
     */
    public <T> T got(@IdRes int id) {
        // A cached null reads back as missing, so an id that was not found is searched for again
        // on every call.
        View view = this.get(id);
        if (view == null) {
            view = this.itemView.findViewById(id);
            if (view == null) {
                try {
                    // A missing id only prints a stack trace; the null is still returned, and the
                    // caller's cast or method call fails later.
                    throw new IllegalAccessException("找不到IdRes=" + id + "所对应的view");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            this.put(id, view);
        }
        return (T) view;
    }

    public <T extends View> T getView(@IdRes int viewId) {
        // Same cache-then-search path as got(), but bounded to View subtypes; every setter in this
        // class goes through it, so a wrong id surfaces as a NullPointerException and a wrong type
        // as a ClassCastException at the call site.
        View view = this.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            if (view == null) {
                try {
                    throw new IllegalAccessException("找不到IdRes=" + viewId + "所对应的view");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
            this.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 获取对应id的view。
     * 如果不存在，则返回null
     */
    public <T extends View> T getViewOrNull(@IdRes int viewId) {
        View view = this.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            // Unlike getView(), a missing id is returned as null without any logging.
            this.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * 获取当前view对应的visiable。
     * 如果对应的view不存在，则返回 -1
     */
    public int getVisibility(@IdRes int viewId) {
        View view = this.get(viewId);
        if (view == null) {
            view = this.itemView.findViewById(viewId);
            this.put(viewId, view);
        }
        // -1 cannot collide with VISIBLE (0), INVISIBLE (4) or GONE (8), so callers can tell a
        // missing view apart.
        if (view == null)
            return -1;
        return view.getVisibility();
    }

    /**
     * 获取当前view是否显示。
     * 如果对应的view不存在，则返回false
     */
    public boolean isVisible(@IdRes int viewId) {
        // A missing view gives -1 here and so counts as not visible.
        return this.getVisibility(viewId) == View.VISIBLE;
    }

    public boolean isSelected(@IdRes int viewId) {
        View view = this.getView(viewId);
        return view.isSelected();
    }

    /**
     * 将传入的 html 字符串解析，并渲染
     */
    public ViewOperator setData(@IdRes int viewId, String htmlData) {
        WebView view = this.getView(viewId);
        view.getSettings().setDefaultTextEncodingName("UTF-8");
        // A null base URL loads the HTML as a standalone page; relative links or image paths in it
        // do not resolve against any site.
        view.loadDataWithBaseURL(null, htmlData, "text/html", "utf-8", null);
        return this;
    }

    public ViewOperator post(Runnable runnable) {
        View view = getItemView();
        // The Runnable runs on the UI thread once the root view is attached and has been laid out
        // in its queue.
        view.post(runnable);
        return this;
    }

    /**
     * 根据序列号，传入当前对象应该渲染的list對象，並返回。
     */
    public interface GroupItem {
        void render(ViewOperator viewOperator, int index, SmartMap smartMap);
    }
}
