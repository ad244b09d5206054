package app.action;

import com.org.cqxzch.tiktok.R;

/**
 *    desc   : 动画样式
 */
public interface AnimAction {

    /** 底部弹出动画 */
    int ANIM_BOTTOM = R.style.BottomAnimStyle;
}
