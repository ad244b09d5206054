/*
 * Builds an anchored drop-down menu from R.layout.popup_menu. The constructor inflates the layout
 * and wraps it in a window sized to its content. setOnClickListener reveals and wires the chosen
 * rows, and showAsDropDown places the window under an anchor view. All calls on one Builder act on
 * its single window, so width, height and listeners set before showing apply to that show, and
 * dismiss closes the same window.
 */
package popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.IdRes;

import com.org.cqxzch.tiktok.R;

/**
 *    desc   : 更多操作弹窗（分享、举报、删除、取消）
 */
public final class MorePopup {

    /**
     * A popup window on {@code R.layout.popup_menu}, whose rows all start gone: it shows only the
     * rows handed to {@link #setOnClickListener(View.OnClickListener, int...)}.
     */
    public static final class Builder {

        private final View mContentView;
        private final PopupWindow mPopupWindow;

        public Builder(Context context) {
            mContentView = LayoutInflater.from(context).inflate(R.layout.popup_menu, null);
            // The last argument makes the window focusable, so it takes key events such as back
            // while it is shown.
            mPopupWindow = new PopupWindow(mContentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // a background lets a touch outside or back dismiss the popup
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
        }

        public Builder setWidth(int width) {
            mPopupWindow.setWidth(width);
            return this;
        }

        public Builder setHeight(int height) {
            mPopupWindow.setHeight(height);
            return this;
        }

        /**
         * Each id must name a view inside popup_menu. The one listener goes on every given row, so
         * it has to tell rows apart by the clicked view's id.
         */
        public Builder setOnClickListener(View.OnClickListener listener, @IdRes int... ids) {
            for (int id : ids) {
                View view = mContentView.findViewById(id);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(listener);
            }
            return this;
        }

        public void showAsDropDown(View anchor) {
            mPopupWindow.showAsDropDown(anchor);
        }

        public void dismiss() {
            mPopupWindow.dismiss();
        }
    }
}
