package app.image;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片来源接口
 */
public interface ImageSource {

    /**
     * 内容输入
     *
     * @return 输入流
     * @throws IOException 异常
     */
    InputStream open() throws IOException;

    /**
     * 实际路径
     *
     * @return 路径
     */
    String getPath();
}
