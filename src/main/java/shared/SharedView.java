package shared;

import android.view.View;

/**
 * desc   : 参与共享元素转场的 View；转场名取自 View 的 id，所以两个界面中同 id 的 View 互相对应
 */
public final class SharedView<V extends View> {

    private final V mView;

    public SharedView(V view) {
        mView = view;
    }

    public V getView() {
        return mView;
    }

    public String getTransitionName() {
        return "shared_" + mView.getId();
    }
}
