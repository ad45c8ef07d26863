package pelnefen.toutiao;

/**
 * sdk组件的标记接口
 */
public interface SdkComponent {

}
