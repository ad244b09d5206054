package shared;

/**
 * desc   : 提供参与共享元素转场的 View（发送方与接收方各自提供同 id 的 View）
 */
public interface ViewsProvider {

    SharedView[] provideViews();
}
